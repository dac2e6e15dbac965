package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.os.Handler

import com.fendavex.etuberidemobile.droid.phone.presentations.SuccessDialogFragment

internal class RideLogUploadSuccessAction(
    private val fragment: ViewScreenFragment,
    private val viewModel: ViewScreenViewModel
) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        val dialog = SuccessDialogFragment.newInstance()
        dialog.show(fragment.childFragmentManager, "SuccessDialogFragment")
        // After 1000 ms, dismiss and finish only if the fragment is still resumed; otherwise both
        // steps are skipped.
        Handler().postDelayed({
            if (fragment.isResumed) {
                dialog.dismiss()
                viewModel.onFinishRideLogUpload()
            }
        }, 1000L)
    }
}
