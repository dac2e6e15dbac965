/*
 * Shows a reusable alert dialog. The title, message, button labels and cancelable flag travel in
 * the fragment's arguments Bundle, while the click and dismiss callbacks live in plain fields that
 * callers set after construction. newInstance fills the Bundle, and onCreateDialog reads it back
 * into an AlertDialog together with whichever listeners are set at that moment. onPause closes the
 * dialog and then notifies the dismiss callback. The two preset factories add a localized message
 * and an OK label on top of newInstance.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.fendavex.etuberidemobile.droid.phone.R

/**
 * アラートダイアログのFragment
 */
class CommonAlertDialogFragment : DialogFragment() {
    /**
     * Each of the four properties renames its JVM setter because the explicit setOn…Listener
     * methods below have the same JVM signature and would otherwise clash with it.
     */
    @set:JvmName("assignOnPositiveButtonClickListener")
    var onPositiveButtonClickListener: DialogInterface.OnClickListener? = null
    @set:JvmName("assignOnNegativeButtonClickListener")
    var onNegativeButtonClickListener: DialogInterface.OnClickListener? = null
    @set:JvmName("assignOnNeutralButtonClickListener")
    var onNeutralButtonClickListener: DialogInterface.OnClickListener? = null
    @set:JvmName("assignOnDismissListener")
    var onDismissListener: (() -> Unit)? = null

    /**
     * This only stores the listener, which is read in onCreateDialog. Assigning it after the
     * dialog is built leaves the existing buttons unchanged.
     */
    fun setOnPositiveButtonClickListener(listener: DialogInterface.OnClickListener?) {
        onPositiveButtonClickListener = listener
    }

    fun setOnNegativeButtonClickListener(listener: DialogInterface.OnClickListener?) {
        onNegativeButtonClickListener = listener
    }

    fun setOnNeutralButtonClickListener(listener: DialogInterface.OnClickListener?) {
        onNeutralButtonClickListener = listener
    }

    /**
     * This callback runs only from onPause, not when a button press closes the dialog.
     */
    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismissListener = listener
    }

    /**
     * The texts are re-read from arguments on every creation. Without arguments, the title,
     * message and button labels are all null.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(arguments?.getString(ARG_TITLE))
            .setMessage(arguments?.getString(ARG_MESSAGE))
            .setPositiveButton(
                arguments?.getString(ARG_POSITIVE_BUTTON_TITLE),
                onPositiveButtonClickListener
            )
            .setNegativeButton(
                arguments?.getString(ARG_NEGATIVE_BUTTON_TITLE),
                onNegativeButtonClickListener
            )
        // newInstance stores the neutral title only when it is non-null, so an absent key means no
        // neutral button is added.
        arguments?.getString(ARG_NEUTRAL_BUTTON_TITLE)?.let {
            builder.setNeutralButton(
                it,
                onNeutralButtonClickListener
            )
        }
        // Bundle.getBoolean returns false for a missing key, so the true default applies only when
        // the fragment has no arguments at all. Instances built by newInstance are always
        // non-cancelable.
        isCancelable = arguments?.getBoolean(ARG_IS_CANCELABLE) ?: true
        return builder.create()
    }

    /**
     * When the host pauses, the dialog is dismissed first and then the dismiss callback fires.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
        onDismissListener?.invoke()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_POSITIVE_BUTTON_TITLE = "positiveButtonTitle"
        private const val ARG_NEGATIVE_BUTTON_TITLE = "negativeButtonTitle"
        private const val ARG_NEUTRAL_BUTTON_TITLE = "neutralButtonTitle"
        private const val ARG_IS_CANCELABLE = "isCancelable"

        const val TAG_NETWORK_ERROR_DIALOG = "network_error_dialog"

        /**
         * All texts go into the Bundle so they are available again if the fragment is recreated.
         * The cancelable flag is fixed to false here.
         */
        fun newInstance(
            title: String,
            message: String,
            positiveButtonTitle: String,
            negativeButtonTitle: String,
            neutralButtonTitle: String? = null
        ) = CommonAlertDialogFragment()
            .apply {
                @Suppress("NAME_SHADOWING")
                val args = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_POSITIVE_BUTTON_TITLE, positiveButtonTitle)
                    putString(ARG_NEGATIVE_BUTTON_TITLE, negativeButtonTitle)
                    neutralButtonTitle?.let { putString(ARG_NEUTRAL_BUTTON_TITLE, it) }
                    putBoolean(ARG_IS_CANCELABLE, false)
                }
                this.arguments = args
            }

        /**
         * This reuses newInstance with the network error message and a localized OK positive
         * button.
         */
        fun newNetworkErrorDialogInstance(context: Context): CommonAlertDialogFragment {
            val message = context.getString(R.string.title_ride_log_network_error_dialog)
            val okButtonTitle = context.getString(R.string.ok)
            return this.newInstance(
                title = "",
                message = message,
                positiveButtonTitle = okButtonTitle,
                negativeButtonTitle = ""
            )
        }

        /**
         * This is the same preset shape as the network error dialog, with the deleting-failed-data
         * message.
         */
        fun newDeletingFailedDataDialogInstance(
            context: Context
        ): CommonAlertDialogFragment {
            val message = context.getString(R.string.message_deleting_failed_data_dialog)
            val okButtonTitle = context.getString(R.string.ok)
            return this.newInstance(
                title = "",
                message = message,
                positiveButtonTitle = okButtonTitle,
                negativeButtonTitle = ""
            )
        }
    }
}
