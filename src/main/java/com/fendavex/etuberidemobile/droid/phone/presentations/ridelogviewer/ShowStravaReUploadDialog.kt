/*
 * Asks whether a ride log should be uploaded to Strava again, using a two-button dialog whose
 * button roles are swapped relative to their labels. Invoking the object sets the fragment's
 * isDialogDisplayed flag while the dialog is visible. Either button or a dismissal clears it
 * again. Only one of the two buttons reaches the presenter; the other closes the dialog without
 * further action.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.DialogInterface
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

internal class ShowStravaReUploadDialog(private val fragment: RideLogViewerFragment) : () -> Unit{
    override fun invoke() {
        // The positive button is labelled "no"; the negative one ("yes") triggers the re-upload.
        CommonAlertDialogFragment
               .newInstance(
                        "",
                        fragment.getString(R.string.message_strava_re_upload),
                        fragment.getString(R.string.no),
                        fragment.getString(R.string.yes)
               )
               .apply {
                  // Choosing "no" only closes the dialog and, unlike the failure dialogs, does not
                  // continue with another upload.
                  setOnPositiveButtonClickListener(DialogInterface.OnClickListener { _, _ ->
                      fragment.isDialogDisplayed = false
                  })
                  setOnNegativeButtonClickListener(DialogInterface.OnClickListener { _, _ ->
                      fragment.isDialogDisplayed = false
                      fragment.presenter.onOkClickStravaReUploadDialog()
                  })
                  setOnDismissListener { fragment.isDialogDisplayed = false }
              }
               .also {
                  fragment.isDialogDisplayed = true
                  it.show(fragment.childFragmentManager, "strava_re_upload")
              }
    }
}
