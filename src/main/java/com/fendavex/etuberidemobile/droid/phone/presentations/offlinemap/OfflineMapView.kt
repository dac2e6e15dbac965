/*
 * Screen contract the offline map presenter drives: list updates, dialogs for the delete,
 * re-download, error, storage and limit cases, and text for a delayed download.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.offlinemap

import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ExpiredOfflineMapMetadata

interface OfflineMapView {
    fun deleteCurrentRegion()
    fun dismissOfflineMapDownloadDialogs()
    fun showAndHideSuccessDialog()
    fun updateOfflineRegions(
        regions: List<OfflineRegion>,
        expiredOfflineMapMetadataList: List<ExpiredOfflineMapMetadata>
    )
    /**
     * The presenter passes the deletion steps as onConfirm, so the deletion runs only through this
     * callback.
     */
    fun showDeleteConfirmDialog(onConfirm: () -> Unit)
    fun showDeleteErrorDialog()
    fun showOfflineMapReDownloadDialog(position: Int)
    fun showOfflineMapReDownloadCancelDialog()
    fun showOfflineMapReDownloadDelayDialog()
    fun showOfflineMapReDownloadAlertDialog()
    fun showOfflineMapDownloadErrorDialog()
    fun showOfflineMapDownloadMemoryLimitDialog()
    /**
     * Receives the next allowed download date, already formatted for the user's language.
     */
    fun showOfflineMapDownloadMaxDialog(downloadableDate: String)
    fun showTextOfflineMapReDownloadDelay()
}
