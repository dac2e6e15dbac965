/*
 * Shows a fixed-size dialog built from the success layout on a transparent window background.
 * newInstance sets cancelability and an optional dim amount. onCreateDialog builds the dialog, and
 * onActivityCreated then applies the dim amount and a 270 by 195 dp size to the window attributes.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue

import androidx.fragment.app.DialogFragment

import com.fendavex.etuberidemobile.droid.phone.R

class SuccessDialogFragment: DialogFragment() {

    companion object {
        private const val DIM_AMOUNT = 0.1f

        const val TAG = "SuccessDialogFragment"

        fun newInstance(isCancelable: Boolean = true, dimAmount: Float? = DIM_AMOUNT): SuccessDialogFragment {
            val f = SuccessDialogFragment()
            f.isCancelable = isCancelable
            f.dimAmount = dimAmount
            return f
        }

    }

    /**
     * Null leaves the window's dim amount unchanged; newInstance defaults it to 0.1.
     */
    private var dimAmount: Float? = null

    /**
     * Converts 270 dp to pixels using the display density and truncates; for example, density 2.0
     * gives 540 px.
     */
    private fun getDialogWidthToDP(): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270f, resources.displayMetrics).toInt()

    private fun getDialogHeightToDP(): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 195f, resources.displayMetrics).toInt()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            setContentView(R.layout.fragment_success_dialog)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * ウィンドウのサイズを設定する
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.apply {
            val layoutParams = attributes
            this@SuccessDialogFragment.dimAmount?.let {
                layoutParams.dimAmount = it
            }
            layoutParams.width = getDialogWidthToDP()
            layoutParams.height = getDialogHeightToDP()
            // Assigning attributes back is what makes the window apply the modified layout
            // parameters.
            attributes = layoutParams
        }
    }
}
