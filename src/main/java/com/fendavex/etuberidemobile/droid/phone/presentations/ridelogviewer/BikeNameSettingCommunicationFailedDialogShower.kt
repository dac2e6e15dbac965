/*
 * Shows an alert after communication for the bike name setting fails. The presenter hears nothing
 * until OK is tapped, and then it receives the bikeIndex and originalPosition given to the
 * constructor.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.DialogInterface
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

class BikeNameSettingCommunicationFailedDialogShower(
    private val rideLogViewerFragment: RideLogViewerFragment,
    private val bikeIndex: Int,
    private val originalPosition: Int
) : () -> Unit {

    override fun invoke() {
        val title = rideLogViewerFragment.getString(R.string.title_ride_log_network_error_dialog)
        val ok = rideLogViewerFragment.getString(R.string.ok)
        val dialog = CommonAlertDialogFragment.newInstance("", title, ok, "")
        dialog.onPositiveButtonClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The flag is cleared before the presenter call, so the fragment no longer counts
                // a dialog as shown when the presenter reacts.
                rideLogViewerFragment.isDialogDisplayed = false
                rideLogViewerFragment.presenter.onPositiveButtonClickBikeNameSettingCommunicationFailedDialog(bikeIndex, originalPosition)
            }
        }
        dialog.onDismissListener = {
            rideLogViewerFragment.isDialogDisplayed = false
        }
        // The flag is raised before show and cleared by OK or by dismissal.
        rideLogViewerFragment.isDialogDisplayed = true
        // Unlike the other dialogs here, this one is shown through the activity's fragment manager
        // under the generic tag "tag".
        dialog.show(rideLogViewerFragment.requireActivity().supportFragmentManager, "tag")
    }
}
