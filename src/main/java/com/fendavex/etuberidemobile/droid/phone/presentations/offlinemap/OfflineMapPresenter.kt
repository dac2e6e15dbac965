/*
 * Presents the offline map screen, listing downloaded regions and expired map entries and handling
 * deletion and re-download of expired maps. It registers itself as a download callback with the
 * shared OfflineMapDownloader in onCreate and must unregister in onDestroy. Each download status
 * update runs on the main dispatcher, is recorded on the matching expired entry, and is then
 * pushed to the view along with the region lists. The regions, expired list and current position
 * are shared between the click handlers and those status updates.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.offlinemap

import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ExpiredOfflineMapMetadata
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloadCallback
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloadStatus
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloader
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Date

class OfflineMapPresenter(private val view: OfflineMapView, private val connectivityManager: ConnectivityManager) :
    CoroutinePresenter(Dispatchers.Main), OfflineMapDownloadCallback {

    private var regions: MutableList<OfflineRegion> = mutableListOf()
    var expiredOfflineMapMetadataList: MutableList<ExpiredOfflineMapMetadata> = mutableListOf()
    /**
     * Index into expiredOfflineMapMetadataList of the map being re-downloaded; null when no
     * re-download is running.
     */
    var currentDownloadingMapPosition: Int? = null

    // region LifeCycle
    fun onCreate() {
        OfflineMapDownloader.addCallback(this)
    }

    fun onResume() {
        launch {
            loadOfflineRegions()
        }
        // Replays the downloader's current status, if any, so a download still running shows its
        // state when the screen comes back.
        OfflineMapDownloader.offlineMapDownloadStatus?.let {
            onUpdateStatus(it)
        }
    }

    fun onDestroy() {
        OfflineMapDownloader.removeCallback(this)
    }
    // endregion

    // region DeleteOfflineRegion
    fun onClickDeleteButton(region: OfflineRegion) {
        view.showDeleteConfirmDialog {
            launch {
                val isDeleted = OfflineMapDownloader.delete(region)
                if (isDeleted) {
                    // Deletes from the list only after the downloader confirms the removal, so the
                    // view never drops a region that still exists.
                    regions.remove(region)
                    view.updateOfflineRegions(regions, expiredOfflineMapMetadataList)
                } else {
                    view.showDeleteErrorDialog()
                }
            }
        }
    }
    // endregion

    // region LoadOfflineRegions
    private suspend fun loadOfflineRegions() {
        // asReversed gives a reversed view over the fresh list, so removing from regions also
        // removes from that backing list.
        regions = OfflineMapDownloader.loadDownloadedOfflineRegions().toMutableList().asReversed()
        expiredOfflineMapMetadataList = OfflineMapDownloader.loadExpiredOfflineMapMetadata().toMutableList().asReversed()
        view.updateOfflineRegions(regions, expiredOfflineMapMetadataList)
    }
    // endregion

    // region ExpiredMap
    fun onClickExpiredMapDeleteButton(expiredOfflineMapMetadata: ExpiredOfflineMapMetadata) {
        view.showDeleteConfirmDialog {
            // reset download state
            OfflineMapDownloader.updateDownloadState(OfflineRegion.STATE_INACTIVE)
            // delete expiredOfflineMapRegion
            view.deleteCurrentRegion()
            // delete expiredOfflineMapRegionMetadata
            OfflineMapDownloader.deleteExpiredOfflineMapMetadata(expiredOfflineMapMetadata)
            expiredOfflineMapMetadataList.remove(expiredOfflineMapMetadata)
            view.updateOfflineRegions(regions, expiredOfflineMapMetadataList)
        }
    }
    fun onClickOfflineMapReDownload(position: Int) {
        // Check the download status
        if (OfflineMapDownloader.offlineMapDownloadStatus != null) {
            view.showOfflineMapReDownloadAlertDialog()
            return
        }
        // Check last download date 30 days
        SettingsUtil.getLastOfflineMapDownloadDate()?.time?.let { lastUpdatedTime ->
            val currentTime = Date().time
            val diff: Long = currentTime - lastUpdatedTime
            // Milliseconds are divided by 86,400,000 and truncated to whole days. For example, a
            // download 10.5 days ago gives diffDays 10, so the date shown is now plus 20 days.
            val diffDays = diff / (24 * 60 * 60 * 1000)
            if (diffDays < 30) {
                // Next downloadable date
                val currentDownloadableTime = Date(Date().time + (30 - diffDays) * (24 * 60 * 60 * 1000))
                val dateFormat = DateFormat.getDateInstance(
                    DateFormat.MEDIUM, SettingsUtil.getLanguage().locale
                )
                val currentDownloadableDate = dateFormat.format(currentDownloadableTime)
                view.showOfflineMapDownloadMaxDialog(currentDownloadableDate)
                return
            }
        }
        // Check the space for downloaded offline map
        if (ETubeRideApplication.instance.isCapacityLack) {
            view.showOfflineMapDownloadMemoryLimitDialog()
            return
        }
            // Show download dialog
        view.showOfflineMapReDownloadDialog(position)
    }

    fun onClickOfflineMapReDownloadCancel() {
        view.showOfflineMapReDownloadCancelDialog()
    }
    fun onClickDelayedOfflineMapReDownloadCancel() {
        view.showOfflineMapReDownloadDelayDialog()
    }
    fun checkNetworkConnection() {
        if (!isNetworkConnected()) {
            view.showOfflineMapDownloadErrorDialog()
        }
    }
    fun startOfflineMapDownloadIfNeeded(position: Int, displayMetrics: Float) {
        if (!isNetworkConnected()) {
            view.showOfflineMapDownloadErrorDialog()
            return
        }
        currentDownloadingMapPosition = position
        // Throws if position is outside the expired list. The downloader keeps this entry so that
        // later status callbacks can be matched back to it.
        val noneDownloadedExpiredOfflineMapRegionMetadata = expiredOfflineMapMetadataList[position]
        OfflineMapDownloader.setExpiredOfflineMapMetadata(noneDownloadedExpiredOfflineMapRegionMetadata)
        OfflineMapDownloader.startOfflineMapDownload(
            LatLng(
                expiredOfflineMapMetadataList[position].latitude, expiredOfflineMapMetadataList[position].longitude
            ), displayMetrics, expiredOfflineMapMetadataList[position].metadata.locality, true
        )
    }
    fun isDownloadStateDelayed(): Boolean {
        // Delayed only counts while a re-download is active, not a plain download that reports the
        // same status.
        return (OfflineMapDownloader.isReDownload &&
                (OfflineMapDownloader.offlineMapDownloadStatus == OfflineMapDownloadStatus.EXPIRED_DOWNLOAD_DELAYED))
    }

    override fun onUpdateStatus(status: OfflineMapDownloadStatus) {
        launch {
            // A completed normal download has no expired entry to update, so it only refreshes the
            // lists.
            if (!OfflineMapDownloader.isReDownload &&
                status == OfflineMapDownloadStatus.COMPLETE
            ) {
                view.dismissOfflineMapDownloadDialogs()
                view.showAndHideSuccessDialog()
                loadOfflineRegions()
                return@launch
            }
            // Lookup uses equals. It returns -1 when the downloader's entry is no longer in the
            // list, for example after it was deleted or the lists were reloaded.
            val index = expiredOfflineMapMetadataList.indexOf(OfflineMapDownloader.expiredOfflineMapMetadata)
            if (index == -1) {
                return@launch
            }
            // Check the current status to avoid duplicate updating
            if (expiredOfflineMapMetadataList[index].offlineMapDownloadStatus == status) {
                return@launch
            } else {
                // Save a current expired state
                expiredOfflineMapMetadataList[index].offlineMapDownloadStatus = status
            }
            when (status) {
                OfflineMapDownloadStatus.DOWNLOAD_ERROR -> {
                    // Clearing the stored status after an error lets a later error for a retry
                    // pass the duplicate check.
                    expiredOfflineMapMetadataList[index].offlineMapDownloadStatus = null
                    currentDownloadingMapPosition = null
                    // delete expiredOfflineMapRegion
                    view.deleteCurrentRegion()
                    view.dismissOfflineMapDownloadDialogs()
                    view.showOfflineMapDownloadErrorDialog()
                }

                OfflineMapDownloadStatus.EXPIRED_DOWNLOAD_DELAYED -> {
                    view.showTextOfflineMapReDownloadDelay()
                }

                OfflineMapDownloadStatus.COMPLETE -> {
                    expiredOfflineMapMetadataList[index].apply {
                        offlineMapDownloadStatus = null
                        // A finished re-download replaces the expired map, so its metadata is
                        // removed before the lists are reloaded.
                        OfflineMapDownloader.deleteExpiredOfflineMapMetadata(this)
                    }
                    currentDownloadingMapPosition = null
                    view.dismissOfflineMapDownloadDialogs()
                    view.showAndHideSuccessDialog()
                    // Restarts the 30-day window checked in onClickOfflineMapReDownload.
                    SettingsUtil.setLastOfflineMapDownloadDate(Date())
                    loadOfflineRegions()
                }

                else -> {
                    // Do Nothing
                }
            }
            // Runs after every recorded status change, including statuses that match the else
            // branch, so per-entry status changes reach the view.
            view.updateOfflineRegions(regions, expiredOfflineMapMetadataList)
        }
    }
    // endregion

    private fun isNetworkConnected(): Boolean {
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetwork?.isConnected == true
    }
}
