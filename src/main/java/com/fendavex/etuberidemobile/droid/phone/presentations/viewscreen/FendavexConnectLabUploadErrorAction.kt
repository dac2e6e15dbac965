/*
 * Builds and shows the failure dialog for the upload to FENDAVEX CONNECT Lab. Dismissing it
 * through its button starts the ride log viewer, as the other upload error actions do.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

/**
 * Shows the FENDAVEX CONNECT Lab upload failure with a single OK button.
 */
internal class FendavexConnectLabUploadErrorAction(private val fragment: ViewScreenFragment) :
    (Unit) -> Unit {

    override fun invoke(it: Unit) {
        val title = fragment.getString(R.string.message_ride_log_upload_to_fendavex_connect_lab_failed)
        val message = fragment.getString(R.string.ok)
        // The OK text goes into the negative button argument, so the negative click listener is
        // the one that reacts to it.
        val dialog = CommonAlertDialogFragment.newInstance("", title, "", message)
        dialog.setOnNegativeButtonClickListener { _, _ ->
            fragment.startActivity(fragment.startRideLogViewerIntent)
        }
        dialog.show(fragment.childFragmentManager, "fendavex_connect_lab_upload_error_dialog")
    }
}
