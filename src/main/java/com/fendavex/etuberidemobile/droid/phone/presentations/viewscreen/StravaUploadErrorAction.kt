/*
 * Shows the Strava upload failure dialog with an OK button. Leaving it through that button starts
 * the ride log viewer from the fragment.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

internal class StravaUploadErrorAction(private val fragment: ViewScreenFragment) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        val title = fragment.getString(R.string.message_ride_log_upload_to_strava_failed)
        val message = fragment.getString(R.string.ok)
        // OK is the negative button label here, which is why the negative listener, not the
        // positive one, starts the viewer.
        val dialog = CommonAlertDialogFragment.newInstance("", title, "", message)
        dialog.setOnNegativeButtonClickListener { _, _ ->
            fragment.startActivity(fragment.startRideLogViewerIntent)
        }
        dialog.show(fragment.childFragmentManager, "strava_upload_error_dialog")
    }
}
