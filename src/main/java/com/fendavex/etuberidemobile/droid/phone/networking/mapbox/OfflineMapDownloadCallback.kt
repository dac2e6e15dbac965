/*
 * Lets a listener receive each new offline map download status.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

interface OfflineMapDownloadCallback {
    fun onUpdateStatus(status: OfflineMapDownloadStatus)
}
