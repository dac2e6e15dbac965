/*
 * Shows a success dialog after a ride log upload, then dismisses it after one second and tells the
 * view model the upload has finished. Both steps are deferred through waitResumeFragmentAction.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.os.Handler

import com.fendavex.etuberidemobile.droid.phone.extensions.waitResumeFragmentAction
import com.fendavex.etuberidemobile.droid.phone.presentations.SuccessDialogFragment

internal class RideLogUploadSuccessAction(
    private val fragment: ViewScreenFragment,
    private val viewModel: ViewScreenViewModel
) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        val dialog = SuccessDialogFragment.newInstance()
        dialog.show(fragment.childFragmentManager, "SuccessDialogFragment")
        // After 1000 ms, dismiss and finish once the fragment is resumed.
        Handler().postDelayed({
            fragment.waitResumeFragmentAction {
                dialog.dismiss()
                // Runs only after the dialog is dismissed, so the view model proceeds with the
                // success dialog already gone.
                viewModel.onFinishRideLogUpload()
            }
        }, 1000L)
    }
}
