/*
 * Asks, with Yes and No buttons, whether to link a Strava account, and is shown by invoking this
 * object from the ride log viewer. Yes hands off to the presenter's Strava login, and No moves on
 * to the next pending upload. The fragment's isDialogDisplayed flag is raised just before the
 * dialog is shown and is cleared by either button and by dismissal.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.DialogInterface
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

internal class ShowStravaLoginDialog(private val fragment: RideLogViewerFragment) : () -> Unit{
    override fun invoke() {
        CommonAlertDialogFragment
               .newInstance(
                        "",
                        fragment.getString(R.string.message_strava_linkage_comfimation),
                        fragment.getString(R.string.yes),
                        fragment.getString(R.string.no)
               )
               .apply {
                  setOnPositiveButtonClickListener(DialogInterface.OnClickListener { _, _ ->
                      fragment.isDialogDisplayed = false
                      fragment.presenter.showStravaLogin()
                  })
                  setOnNegativeButtonClickListener(DialogInterface.OnClickListener { _, _ ->
                      fragment.isDialogDisplayed = false
                      // Declining skips only the Strava step and keeps the presenter moving to the
                      // next upload.
                      fragment.presenter.uploadIfHasNext()
                  })
                  setOnDismissListener { fragment.isDialogDisplayed = false }
              }
               .also {
                  fragment.isDialogDisplayed = true
                  it.show(fragment.childFragmentManager, "strava_login")
              }
    }
}
