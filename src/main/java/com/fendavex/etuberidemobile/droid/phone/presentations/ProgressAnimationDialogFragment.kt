/*
 * Shows a fixed-size, non-cancelable dialog built from the progress animation layout on a
 * transparent window. newInstance stores an optional dim level. Once the activity is created, that
 * level and the 270×195 dp size are applied to the window attributes.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.DialogFragment
import com.fendavex.etuberidemobile.droid.phone.R

/**
 * プログレスアニメーションを表示するダイアログ
 */
class ProgressAnimationDialogFragment : DialogFragment() {

    /**
     * This converts dp to pixels for the current screen. For example, at density 2.0, 270dp
     * becomes 540px. toInt truncates any fraction.
     */
    private val dialogWidthToDP: Int
        get() {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 270f, resources.displayMetrics
            ).toInt()
        }

    private val dialogHeightToDP: Int
        get() {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 195f, resources.displayMetrics
            ).toInt()
        }
    /**
     * Null means the window's own dim amount is left unchanged.
     */
    private var dimAmount: Float? = null

    companion object {

        const val TAG = "ProgressAnimationDialogFragment"

        private const val DIM_AMOUNT = 0.1f

        /**
         * [ProgressAnimationDialogFragment] のインスタンスを作成します。
         */
        fun newInstance(dimAmount: Float? = DIM_AMOUNT): ProgressAnimationDialogFragment {
            // The default dims the background to 0.1. Passing null explicitly keeps the window's
            // default dim.
            return ProgressAnimationDialogFragment().apply {
                this.dimAmount = dimAmount
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.fragment_progress_animation_dialog)
        // The transparent window background lets only the layout's own drawing show around the
        // content.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If there is no dialog or window, no size or dim is applied.
        val window = dialog?.window ?: return
        val windowLayoutParams = window.attributes.apply {
            this@ProgressAnimationDialogFragment.dimAmount?.let { this.dimAmount = it }
            width = dialogWidthToDP
            height = dialogHeightToDP
        }
        // The modified attributes are assigned back to the window so the new size and dim take
        // effect.
        window.attributes = windowLayoutParams
        // The user cannot dismiss the dialog with back or an outside touch, so the caller must
        // dismiss it.
        isCancelable = false
    }
}
