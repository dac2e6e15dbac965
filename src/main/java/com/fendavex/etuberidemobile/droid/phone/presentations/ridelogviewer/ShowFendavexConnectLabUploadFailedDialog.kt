/*
 * Shows a one-button alert, with the OK label, telling the user that an upload to Fendavex Connect
 * Lab failed. Invoking the object builds the dialog and ties its listeners to the fragment's
 * presenter and to its isDialogDisplayed flag. It then shows the dialog on the fragment's child
 * fragment manager.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.DialogInterface
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

internal class ShowFendavexConnectLabUploadFailedDialog(private val fragment: RideLogViewerFragment) : () -> Unit {
    override fun invoke() {
        CommonAlertDialogFragment
                .newInstance(
                        "",
                        fragment.getString(R.string.item_log_view_connect_lab_upload_failed),
                        fragment.getString(R.string.ok),
                        ""
                )
                .apply {
                    setOnPositiveButtonClickListener(DialogInterface.OnClickListener { _, _ ->
                        fragment.isDialogDisplayed = false
                        // Acknowledging the failure does not retry; it asks the presenter to go on
                        // with the next upload, if there is one.
                        fragment.presenter.uploadIfHasNext()
                    })
                    setOnDismissListener { fragment.isDialogDisplayed = false }
                }
                .also {
                    fragment.isDialogDisplayed = true
                    it.show(fragment.childFragmentManager, "fendavex_connect_lab_upload_failed")
                }
    }
}
