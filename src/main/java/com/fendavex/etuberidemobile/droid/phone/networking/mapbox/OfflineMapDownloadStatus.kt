/*
 * Names the states an offline map download can be in.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

enum class OfflineMapDownloadStatus {
    DOWNLOADING,
    DOWNLOAD_ERROR,
    DELAYED,
    EXPIRED_DOWNLOAD_DELAYED,
    COMPLETE
}
