/*
 * Asks a yes/no question about connect lab cooperation. Yes clears the flag and asks the presenter
 * to show the login. No clears the flag and asks the presenter to go on with uploadIfHasNext.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.DialogInterface
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

class FendavexConnectLabLoginDialogShower(private val rideLogViewerFragment: RideLogViewerFragment) : () -> Unit {
    override fun invoke() {
        val message = rideLogViewerFragment.getString(R.string.item_log_view_needs_connect_lab_coorperation)
        val yes = rideLogViewerFragment.getString(R.string.yes)
        val no = rideLogViewerFragment.getString(R.string.no)
        val dialog = CommonAlertDialogFragment.newInstance("", message, yes, no)
        dialog.onPositiveButtonClickListener = DialogInterface.OnClickListener { _, _ ->
            rideLogViewerFragment.isDialogDisplayed = false
            rideLogViewerFragment.presenter.showFendavexConnectLabLogin()
        }
        // Declining does not end the flow: the presenter is still asked to go on with the next
        // upload, if there is one.
        dialog.onNegativeButtonClickListener = DialogInterface.OnClickListener { _, _ ->
            rideLogViewerFragment.isDialogDisplayed = false
            rideLogViewerFragment.presenter.uploadIfHasNext()
        }
        // Dismissing without a button only clears the flag, so neither presenter call is made.
        dialog.onDismissListener = { rideLogViewerFragment.isDialogDisplayed = false }
        // The flag is raised before show, and each of the three callbacks resets it.
        rideLogViewerFragment.isDialogDisplayed = true
        dialog.show(rideLogViewerFragment.childFragmentManager, "fendavex_connect_lab_login")
    }
}
