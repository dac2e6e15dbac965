package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.DialogInterface
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

class DeletingFailedDialogShower(
    private val rideLogViewerFragment: RideLogViewerFragment
) : () -> Unit {

    /**
     * Informational only: the button and dismissal both just clear dialogDisplayed.
     */
    override fun invoke() {
        val dialog = CommonAlertDialogFragment.newDeletingFailedDataDialogInstance(
            rideLogViewerFragment.requireContext()
        )
        dialog.onPositiveButtonClickListener =
            DialogInterface.OnClickListener { _, _ -> rideLogViewerFragment.dialogDisplayed = false }
        dialog.onDismissListener = { rideLogViewerFragment.dialogDisplayed = false }
        // Raised before show so the flag is already true while the dialog is pending.
        rideLogViewerFragment.dialogDisplayed = true
        dialog.show(rideLogViewerFragment.childFragmentManager, "deleting_failed_dialog")
    }

}
