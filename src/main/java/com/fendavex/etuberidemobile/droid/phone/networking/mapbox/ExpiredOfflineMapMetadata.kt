/*
 * Pairs stored offline map metadata with a latitude and longitude.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

data class ExpiredOfflineMapMetadata(
    val metadata: OfflineMapMetadata,
    val latitude: Double,
    val longitude: Double
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it; it starts as null.
     */
    var offlineMapDownloadStatus: OfflineMapDownloadStatus? = null
}
