/*
 * Resets OfflineMapDownloader's shared state once the region being downloaded has been deleted: it
 * cancels the timer, clears the delayed flag and sets the status to null.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

/**
 * オフラインマップの現在ダウンロード中の領域を削除する時に使用するコールバック
 */
class DeleteCurrentRegionCallback internal constructor() : OfflineRegion.OfflineRegionDeleteCallback {
    override fun onDelete() {
        with(OfflineMapDownloader) {
            timer?.cancel()
            delayed = false
            offlineMapDownloadStatus = null
        }
    }

    override fun onError(error: String) {
        DebugLog.e("offline_map_downloader", error)
        // A failed delete still applies the same reset, so the downloader is left idle just as
        // after a successful delete.
        OfflineMapDownloader.apply {
            timer?.cancel()
            delayed = false
            offlineMapDownloadStatus = null
        }
    }
}
