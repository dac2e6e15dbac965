/*
 * Reports that saving the ride log failed and lets the user retry or give up. While the dialog is
 * open, touches to the activity window are blocked.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.view.WindowManager

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

internal class SaveErrorDialogAction(
    private val fragment: ViewScreenFragment,
    private val viewModel: ViewScreenViewModel
) : (Unit) -> Unit {

    override fun invoke(it: Unit) {
        val activity = fragment.requireActivity()
        // Block touches on the window until the user decides not to save
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        val title = fragment.getString(R.string.title_log_save_error_dialog)
        val positiveMessage = fragment.getString(R.string.in_item_save_retry)
        val negativeMessage = fragment.getString(R.string.in_item_do_not_save)
        // Argument order is empty string, title, positive label, negative label. Retry is
        // therefore positive and "do not save" is negative.
        val dialog = CommonAlertDialogFragment.newInstance("", title, positiveMessage, negativeMessage)
        // Deletes the logs first and only then lets the window take touches again.
        dialog.setOnNegativeButtonClickListener { _, _ ->
            viewModel.deleteLogs()
            fragment.requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        // Retry does not clear FLAG_NOT_TOUCHABLE, so the window stays untouchable while saving is
        // retried.
        dialog.setOnPositiveButtonClickListener { _, _ ->
            viewModel.retrySaving()
        }
        dialog.show(fragment.childFragmentManager, "log_save_error_dialog")
    }
}
