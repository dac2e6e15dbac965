/*
 * A non-cancelable 270×195 dp progress dialog with a cancel button whose action is supplied by the
 * caller. onCreateDialog inflates the view binding and sets it as the dialog content.
 * onActivityCreated then sizes the window, blocks dismissal and wires the button. The button calls
 * whatever cancelButtonClickListener holds at click time.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.DialogFragment
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentProgressWithButtonDialogBinding

/**
 * キャンセルボタン付きのプログレスダイアログ
 */
class ProgressWithButtonDialogFragment : DialogFragment() {

    /**
     * This is assigned in onCreateDialog. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentProgressWithButtonDialogBinding

    private val dialogWidthToDP: Int
        get() {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 270f, resources.displayMetrics
            ).toInt()
        }

    /**
     * Computed on each access from the current display density, like the width.
     */
    private val dialogHeightToDP: Int
        get() {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 195f, resources.displayMetrics
            ).toInt()
        }

    /**
     * This is a no-op by default. The click handler reads this property on each click, so
     * replacing it after the dialog is shown still takes effect.
     */
    var cancelButtonClickListener: () -> Unit = {}

    companion object {
        const val TAG = "ProgressWithButtonDialogFragment"

        /**
         * [ProgressWithButtonDialogFragment] のインスタンスを作成します。
         */
        fun newInstance(): ProgressWithButtonDialogFragment {
            return ProgressWithButtonDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        binding = FragmentProgressWithButtonDialogBinding.inflate(requireActivity().layoutInflater)
        dialog.setContentView(binding.root)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window ?: return
        val windowLayoutParams = window.attributes.apply {
            width = dialogWidthToDP
            height = dialogHeightToDP
        }
        window.attributes = windowLayoutParams
        // With cancel disabled, the button listener is the only way this dialog offers to react.
        isCancelable = false
        // This must run after onCreateDialog has set binding.
        setUpCancelButtonClickListener()
    }

    private fun setUpCancelButtonClickListener() {
        binding.buttonCancel.setOnClickListener {
            // This does not dismiss the dialog itself; closing it is left to the listener.
            cancelButtonClickListener()
        }
    }
}
