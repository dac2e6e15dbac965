/*
 * Handles an offline region error once the region's status is known. A finished download ignores
 * the error, and a timeout restarts the download. Any other error, including a null status, stops
 * the timer and records DOWNLOAD_ERROR.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.offline.OfflineRegionError
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

class OfflineRegionObserverErrorCallback internal constructor(private val error: OfflineRegionError) :
    OfflineRegion.OfflineRegionStatusCallback {
    override fun onStatus(offlineRegionStatus: OfflineRegionStatus?) {
        // ダウンロード完了済みの場合は何もしない
        if (offlineRegionStatus != null && offlineRegionStatus.isComplete) {
            return
        }

        // timeoutエラーの場合はアラートを表示しないでタイマーも停止しない
        if (error.message == "timeout") {
            // Reactivating the region keeps the download going after a timeout, while the timer
            // and status stay as they were.
            OfflineMapDownloader.offlineRegion?.setDownloadState(OfflineRegion.STATE_ACTIVE)
            return
        }
        // ダウンロードエラーとして状態を更新
        OfflineMapDownloader.timer?.cancel()
        OfflineMapDownloader.delayed = false
        OfflineMapDownloader.offlineMapDownloadStatus = OfflineMapDownloadStatus.DOWNLOAD_ERROR
    }

    override fun onError(error: String) {
        // A failed status query is only logged; the downloader state is not touched.
        DebugLog.d("OfflineRegionStatusCallback", "onError: $error")
    }
}
