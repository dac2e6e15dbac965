/*
 * Applies one offline map download status to the map fragment when run, switching between the
 * offline button, the progress frame and the delayed frame, and opening or closing the fragment's
 * dialogs. Each instance holds one fixed status. The fragment's binding must exist when run is
 * called.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import android.view.View
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloadStatus
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.util.Date

internal class OfflineMapStatusRunnable(
    private val fragment: MapFragment,
    private val status: OfflineMapDownloadStatus
) : Runnable {
    override fun run() {
        when (status) {
            OfflineMapDownloadStatus.COMPLETE -> {
                fragment.binding.buttonOffline.visibility = View.VISIBLE
                fragment.binding.frameOfflineMapDownload.visibility = View.INVISIBLE
                fragment.binding.frameOfflineMapDownloadDelayed.visibility = View.INVISIBLE

                fragment.dismissOfflineMapDownloadDialogs()
                fragment.showAndHideSuccessDialog()

                // Only this branch saves a completion time; errors and delays leave the saved date
                // unchanged.
                SettingsUtil.setLastOfflineMapDownloadDate(Date())
            }

            OfflineMapDownloadStatus.DOWNLOADING -> {
                // Repeated DOWNLOADING updates only switch views the first time, while the
                // progress frame is still INVISIBLE.
                if (fragment.binding.frameOfflineMapDownload.visibility == View.INVISIBLE) {
                    fragment.binding.buttonOffline.visibility = View.INVISIBLE
                    fragment.binding.frameOfflineMapDownload.visibility = View.VISIBLE
                }
            }

            OfflineMapDownloadStatus.DOWNLOAD_ERROR -> {
                fragment.binding.buttonOffline.visibility = View.VISIBLE
                fragment.binding.frameOfflineMapDownload.visibility = View.INVISIBLE
                fragment.binding.frameOfflineMapDownloadDelayed.visibility = View.INVISIBLE

                // On error, the current region is deleted before the dialogs are dismissed and the
                // error dialog appears.
                fragment.deleteCurrentRegion()
                fragment.dismissOfflineMapDownloadDialogs()
                fragment.showOfflineMapDownloadErrorDialog()
            }

            OfflineMapDownloadStatus.DELAYED -> {
                fragment.binding.frameOfflineMapDownload.visibility = View.INVISIBLE
                fragment.binding.frameOfflineMapDownloadDelayed.visibility = View.VISIBLE

                // EXPIRED_DOWNLOAD_DELAYED shows the same frame, but only this branch makes the
                // delayed button open the delay dialog.
                fragment.binding.buttonOfflineMapDownloadDelayed.setOnSingleClickListener {
                    fragment.showOfflineMapDownloadDelayDialog()
                }
            }

            OfflineMapDownloadStatus.EXPIRED_DOWNLOAD_DELAYED -> {
                fragment.binding.frameOfflineMapDownload.visibility = View.INVISIBLE
                fragment.binding.frameOfflineMapDownloadDelayed.visibility = View.VISIBLE
            }

            else -> {}
        }
    }
}
