/*
 * Shows a web page's JavaScript alert or confirm message as a dialog the user can't dismiss
 * without a button. createInstance puts the message and dialog type in the arguments bundle and
 * keeps the JsResult in a field. onCreateDialog reads the arguments back to give either one OK
 * button or OK plus Cancel. Button clicks only call the caller-set listeners, leaving the JsResult
 * for the caller to answer, while cancelAlert answers it with cancel directly.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.idportal

import android.app.Dialog
import android.os.Bundle
import android.webkit.JsResult
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.fendavex.etuberidemobile.droid.phone.R

class WebDialogFragment: DialogFragment() {
    enum class DialogType {
        ALERT,
        CONFIRM
    }

    /**
     * Called from the OK button of either dialog type; when null, the click only dismisses the
     * dialog.
     */
    var onPositiveButtonClickListener: (() -> Unit)? = null
    /**
     * Only reached for CONFIRM, the one type that gets a Cancel button.
     */
    var onNegativeButtonClickListener: (() -> Unit)? = null

    companion object {
        private const val ARGUMENT_MESSAGE = "argument_message"
        private const val ARGUMENT_DIALOG_TYPE = "dialog_type"

        fun createInstance(message: String, dialogType: DialogType, jsResult: JsResult): WebDialogFragment
            = WebDialogFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString(ARGUMENT_MESSAGE, message)
                        putSerializable(ARGUMENT_DIALOG_TYPE, dialogType)
                    }

                    this.jsResult = jsResult
                    // With isCancelable false, a back press or outside touch doesn't dismiss the
                    // dialog, so a button or cancelAlert must end the prompt.
                    isCancelable = false
                }
    }

    /**
     * Set only by createInstance; calling cancelAlert before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var jsResult: JsResult

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getString(ARGUMENT_MESSAGE))

        // The cast relies on createInstance having stored a DialogType under this key.
        when (requireArguments().getSerializable(ARGUMENT_DIALOG_TYPE) as DialogType) {
            DialogType.ALERT -> {
                builder.setPositiveButton(R.string.ok) { _, _ ->
                    onPositiveButtonClickListener?.invoke()
                }
            }
            DialogType.CONFIRM -> {
                builder.setPositiveButton(R.string.ok) { _, _ ->
                    onPositiveButtonClickListener?.invoke()
                }

                builder.setNegativeButton(R.string.cancel) { _, _ ->
                    onNegativeButtonClickListener?.invoke()
                }
            }
        }

        builder.setCancelable(false)

        // Create the AlertDialog object and return it
        return builder.create()
    }

    fun cancelAlert() {
        jsResult.cancel()
    }
}
