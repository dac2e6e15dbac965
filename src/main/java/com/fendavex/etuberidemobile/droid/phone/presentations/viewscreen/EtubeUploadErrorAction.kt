/*
 * Shows a dialog reporting the failed ride log upload to e-tube. Leaving it through its button
 * opens the ride log viewer, so the user ends up on the same screen whether uploads succeed or
 * not.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

internal class EtubeUploadErrorAction(private val fragment: ViewScreenFragment) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        val title = fragment.getString(R.string.message_ride_log_upload_to_e_tube_failed)
        val message = fragment.getString(R.string.ok)
        // The OK label is passed in the negative slot, the same slot SaveErrorDialogAction uses
        // for its negative label, so the negative listener below handles the tap.
        val dialog = CommonAlertDialogFragment.newInstance("", title, "", message)
        dialog.setOnNegativeButtonClickListener { _, _ ->
            fragment.startActivity(fragment.startRideLogViewerIntent)
        }
        dialog.show(fragment.childFragmentManager, "etube_upload_error_dialog")
    }
}
