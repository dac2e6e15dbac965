/*
 * Shows the shared network error dialog, built by its factory from the fragment's context. The
 * fragment's isDialogDisplayed flag tracks whether it is up.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.DialogInterface
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

class NetworkErrorDialogShower(private val rideLogViewerFragment: RideLogViewerFragment) : () -> Unit {

    override fun invoke() {
        val dialog = CommonAlertDialogFragment.newNetworkErrorDialogInstance(
            rideLogViewerFragment.requireContext()
        )
        // The positive button only clears the flag, so no presenter call or retry follows.
        dialog.onPositiveButtonClickListener =
            DialogInterface.OnClickListener { _, _ -> rideLogViewerFragment.isDialogDisplayed = false }
        dialog.onDismissListener = { rideLogViewerFragment.isDialogDisplayed = false }
        rideLogViewerFragment.isDialogDisplayed = true
        dialog.show(rideLogViewerFragment.childFragmentManager, "network_error_dialog")
    }
}
