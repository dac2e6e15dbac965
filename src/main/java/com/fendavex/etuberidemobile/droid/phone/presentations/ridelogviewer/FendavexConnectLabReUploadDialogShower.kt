/*
 * Asks whether to re-upload to connect lab. Only the button labelled "yes" reaches the presenter.
 * The "no" button and dismissal just clear the fragment's isDialogDisplayed flag.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.DialogInterface
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

class FendavexConnectLabReUploadDialogShower(private val rideLogViewerFragment: RideLogViewerFragment) : () -> Unit {
    override fun invoke() {
        val message = rideLogViewerFragment.getString(R.string.item_log_view_connect_lab_re_upload)
        val no = rideLogViewerFragment.getString(R.string.no)
        val yes = rideLogViewerFragment.getString(R.string.yes)
        // The positive button is labelled "no"; the negative "yes" button triggers the re-upload.
        val dialog = CommonAlertDialogFragment.newInstance("", message, no, yes)
        // Choosing "no" closes the dialog with no presenter call.
        dialog.onPositiveButtonClickListener = DialogInterface.OnClickListener { _, _ ->
            rideLogViewerFragment.isDialogDisplayed = false
        }
        dialog.onNegativeButtonClickListener = DialogInterface.OnClickListener { _, _ ->
            rideLogViewerFragment.isDialogDisplayed = false
            // The presenter method is named for an OK click, but here it fires from the "yes"
            // label on the negative button.
            rideLogViewerFragment.presenter.onOkClickConnectLabReUploadDialog()
        }
        dialog.onDismissListener = { rideLogViewerFragment.isDialogDisplayed = false }
        // The flag is raised before show and reset by whichever callback runs.
        rideLogViewerFragment.isDialogDisplayed = true
        dialog.show(rideLogViewerFragment.childFragmentManager, "fendavex_connect_lab_re_upload")
    }
}
