/*
 * Tells the user that an upload to Strava failed, using a single OK button, and is shown by
 * invoking this object from the ride log viewer. The fragment's isDialogDisplayed flag is set
 * before the dialog is shown and cleared when it is confirmed or dismissed.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.DialogInterface
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

internal class ShowStravaUploadFailedDialog(private val fragment: RideLogViewerFragment) : () -> Unit {
    override fun invoke() {
        CommonAlertDialogFragment
               .newInstance(
                        "",
                        fragment.getString(R.string.message_strava_upload_failed),
                        fragment.getString(R.string.ok),
                        ""
               )
               .apply {
                  setOnPositiveButtonClickListener(DialogInterface.OnClickListener { _, _ ->
                      fragment.isDialogDisplayed = false
                      // OK does not retry; the presenter goes on to the next upload, if there is
                      // one.
                      fragment.presenter.uploadIfHasNext()
                  })
                  setOnDismissListener { fragment.isDialogDisplayed = false }
              }
               .also {
                  fragment.isDialogDisplayed = true
                  it.show(fragment.childFragmentManager, "strava_upload_failed")
              }
    }
}
