/*
 * Shows the dialog for failed data deletion from its dedicated factory. The fragment's
 * isDialogDisplayed flag stays true while the dialog is up.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.DialogInterface
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

class DeletingFailedDialogShower(
    private val rideLogViewerFragment: RideLogViewerFragment
) : () -> Unit {

    /**
     * Informational only: the button and dismissal both just clear isDialogDisplayed.
     */
    override fun invoke() {
        // requireContext throws if the fragment is not attached, so this must run while the
        // fragment is attached.
        val dialog = CommonAlertDialogFragment.newDeletingFailedDataDialogInstance(
            rideLogViewerFragment.requireContext()
        )
        dialog.onPositiveButtonClickListener =
            DialogInterface.OnClickListener { _, _ -> rideLogViewerFragment.isDialogDisplayed = false }
        dialog.onDismissListener = { rideLogViewerFragment.isDialogDisplayed = false }
        rideLogViewerFragment.isDialogDisplayed = true
        // Uses the child fragment manager, so the dialog is tied to this fragment rather than to
        // the activity.
        dialog.show(rideLogViewerFragment.childFragmentManager, "deleting_failed_dialog")
    }

}
