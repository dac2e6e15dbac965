/*
 * Shows a non-cancelable list-picker dialog. newInstance stores a title and a string array in
 * arguments. onCreateDialog builds an AlertDialog with a bold white TextView as its custom title
 * and the array as tappable items routed to onClickListener. onPause dismisses it. The listener is
 * only read at creation, so it must be assigned before the dialog is built.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ItemsAlertDialogFragment : DialogFragment() {
    /**
     * For setItems dialogs, the `which` argument is the index of the tapped entry in the items
     * array.
     */
    var onClickListener: DialogInterface.OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val customTitleTextView = TextView(requireContext()).apply {
            text = arguments?.getString(ARG_TITLE)
            setTextColor(requireContext().getColor(android.R.color.white))
            // Padding constants are in dp and are converted per screen density. The bottom padding
            // stays 0.
            setPadding(
                convertDpToPx(CUSTOM_TITLE_HORIZONTAL_PADDING, requireContext()),
                convertDpToPx(CUSTOM_TITLE_TOP_PADDING, requireContext()),
                convertDpToPx(CUSTOM_TITLE_HORIZONTAL_PADDING, requireContext()),
                0
            )
            // The TextView textSize setter takes scaled pixels, so 18 means 18 sp.
            textSize = CUSTOM_TITLE_TEXT_SIZE
            typeface = Typeface.DEFAULT_BOLD
        }
        val dialog = AlertDialog.Builder(requireActivity())
            .setCustomTitle(customTitleTextView)
            .setItems(arguments?.getStringArray(ARG_ITEMS), onClickListener)
        // Back presses and outside touches do not close it. Tapping an item or pausing the host
        // does.
        isCancelable = false
        return dialog.create()
    }

    override fun onPause() {
        super.onPause()
        dismiss()
    }

    /**
     * The value is truncated, not rounded. For example, 25 dp at density 2.75 gives 68.75, which
     * becomes 68 px.
     */
    private fun convertDpToPx(dp: Int, context: Context): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_ITEMS = "items"

        private const val CUSTOM_TITLE_HORIZONTAL_PADDING = 25
        private const val CUSTOM_TITLE_TOP_PADDING = 20
        private const val CUSTOM_TITLE_TEXT_SIZE = 18.0f

        fun newInstance(title: String, items: Array<String>) =
            ItemsAlertDialogFragment().apply {
                @Suppress("NAME_SHADOWING")
                val args = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putStringArray(ARG_ITEMS, items)
                }
                arguments = args
            }
    }
}
