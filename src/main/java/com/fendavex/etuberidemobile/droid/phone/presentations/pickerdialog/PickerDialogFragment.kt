/*
 * Shows a modal dialog with a scroll wheel over a list of strings and reports the index the user
 * confirms. newInstance packs the list, positions and flags into the fragment's arguments, and
 * onCreateDialog reads them back into fields before building the picker and the AlertDialog. Both
 * onStart and the picker's change listener call updateIsEnabledPositiveButton, so the confirm
 * button's state follows the current selection. The callbacks are plain properties and are not
 * stored in the arguments, so callers set them on each instance. Pausing dismisses the dialog and
 * then fires onDismissListener.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.pickerdialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isInvisible
import androidx.fragment.app.DialogFragment
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

class PickerDialogFragment: DialogFragment() {

    /**
     * This renames the property's JVM setter so it does not clash with the explicit
     * setOnPositiveButtonCallBack function, which has the same JVM signature.
     */
    @set:JvmName("assignOnPositiveButtonCallBack")
    var onPositiveButtonCallBack: ((Int) -> Unit)? = null
    var onNegativeButtonCallBack: (() -> Unit)? = null
    var onDismissListener: (() -> Unit)? = null

    /**
     * This is the index selected when the dialog opens; onStart uses it to set the button's first
     * state.
     */
    private var pickerDialogItemPosition = 0
    /**
     * This is the baseline for the "value not changed" check, kept apart from the starting
     * selection.
     */
    private var pickerDialogItemOriginalPosition = 0
    private var isDisableConfirmButtonIfValueNotChanged: Boolean = false
    private var disableItems = intArrayOf()
    private var shouldUseEllipse = false

    fun setOnPositiveButtonCallBack(callBack: ((Int) -> Unit)?) {
        onPositiveButtonCallBack = callBack
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If there are no arguments or no item array, control falls through to the default
        // DialogFragment dialog below.
        arguments?.let { bundle ->
            bundle.getStringArray(ARGUMENT_PICKER_ITEMS)?.also { items ->
                val title = arguments?.getString(ARGUMENT_TITLE) ?: ""
                pickerDialogItemPosition = arguments?.getInt(ARGUMENT_PICKER_ITEM_POSITION) ?: 0
                pickerDialogItemOriginalPosition = (arguments?.getInt(
                    ARGUMENT_PICKER_ITEM_ORIGINAL_POSITION) ?: pickerDialogItemPosition)
                disableItems = arguments?.getIntArray(ARGUMENT_DISABLE_ITEM_INDEXES) ?: intArrayOf()
                isDisableConfirmButtonIfValueNotChanged = arguments?.getBoolean(
                    ARGUMENT_IS_DISABLE_CONFIRM_BUTTON_IF_VALUE_NOT_CHANGED) ?: false
                shouldUseEllipse = arguments?.getBoolean(ARGUMENT_SHOULD_USE_ELLIPSE) ?: false
                val picker = NumberPicker(context).apply {
                    descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                    minValue = 0
                    // Valid indices run from 0 to size - 1, so three items give 0..2, and the
                    // starting position must fall in that range.
                    maxValue = items.size - 1
                    // The ellipsis only changes the text shown; every callback still works with
                    // indices into the full items array.
                    displayedValues = if (shouldUseEllipse) makeDisplayedValues(items) else items
                    value = pickerDialogItemPosition
                    wrapSelectorWheel = false
                    // The third lambda parameter is the new index, so the button re-evaluates on
                    // every scroll step.
                    setOnValueChangedListener { _, _, position ->
                        updateIsEnabledPositiveButton(position)
                    }
                }
                // テキストフィールドを非表示にする。
                try {
                    // The private input field is reached by reflection; if the field is missing or
                    // blocked, the exception is only logged and the picker keeps its text field.
                    val numberPickerField = NumberPicker::class.java.getDeclaredField("mInputText")
                    numberPickerField.isAccessible = true
                    (numberPickerField.get(picker) as? EditText)?.isInvisible = true
                } catch (e: Exception) {
                    DebugLog.d(TAG, e.localizedMessage ?: "")
                }
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(title)
                builder.setView(picker)
                // picker.value is an index into the original items, not into the displayed text.
                builder.setPositiveButton(R.string.confirm) { _, _ ->
                    onPositiveButtonCallBack?.invoke(picker.value)
                }
                builder.setNegativeButton(R.string.cancel) { _, _ ->
                    onNegativeButtonCallBack?.invoke()
                }

                // Backボタンと外側タップによる”キャンセル”を無効にする。
                this.isCancelable = false

                // Because let and also are inline, this return leaves onCreateDialog directly.
                return builder.create()
            }
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The button can only be looked up on the dialog that exists by now, so the first enabled
        // state is set here instead of in onCreateDialog.
        updateIsEnabledPositiveButton(pickerDialogItemPosition)
    }

    override fun onPause() {
        super.onPause()
        dismiss()
        // This fires after dismissal whichever button was pressed, including when the app merely
        // goes to the background.
        onDismissListener?.invoke()
    }

    /**
     * For example, with disableItems [2], original 1 and the flag on, index 1 or 2 disables
     * confirm and 3 enables it; with the flag off, only 2 disables it.
     */
    private fun updateIsEnabledPositiveButton(position: Int) {
        (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled =
            !disableItems.contains(position) &&
                    (!isDisableConfirmButtonIfValueNotChanged || position != pickerDialogItemOriginalPosition)
    }

    private fun makeDisplayedValues(pickerDialogItems: Array<String>): Array<String> {
        val list = pickerDialogItems.map { item -> omitString(item) }
        return list.toTypedArray()
    }

    private fun omitString(input: String): String {
        return if (input.length > MAX_VALUE_LENGTH) {
            // For example, a 25-character string becomes its first 19 characters plus "…", exactly
            // 20 characters, while a string of 20 characters stays as it is.
            input.substring(0, MAX_VALUE_LENGTH - 1) + "…"
        } else {
            input
        }
    }

    companion object {
        const val TAG: String = "PickerDialogFragment"
        private const val ARGUMENT_TITLE = "TITLE"
        private const val ARGUMENT_PICKER_ITEMS = "ARGUMENT_PICKER_ITEMS"
        private const val ARGUMENT_PICKER_ITEM_POSITION = "PICKER_ITEM_POSITION"
        private const val ARGUMENT_PICKER_ITEM_ORIGINAL_POSITION = "ARGUMENT_PICKER_ITEM_ORIGINAL_POSITION"
        private const val ARGUMENT_DISABLE_ITEM_INDEXES = "DISABLE_ITEM_INDEXES"
        private const val ARGUMENT_IS_DISABLE_CONFIRM_BUTTON_IF_VALUE_NOT_CHANGED = "IS_DISABLE_CONFIRM_BUTTON_IF_VALUE_NOT_CHANGED"
        private const val ARGUMENT_SHOULD_USE_ELLIPSE = "SHOULD_USE_ELLIPSE"
        private const val MAX_VALUE_LENGTH = 20

        /**
         * Positions and disabled indexes are all indices into pickerDialogItems; the callbacks
         * must be set on the returned fragment afterwards.
         */
        fun newInstance(
            title: String,
            pickerDialogItems: Array<String>,
            pickerDialogItemPosition: Int,
            pickerDialogItemOriginalPosition: Int,
            isDisableConfirmButtonIfValueNotChanged: Boolean,
            disableItemIndexes: IntArray = intArrayOf(),
            shouldUseEllipse: Boolean = false
        ): PickerDialogFragment {
            val fragment = PickerDialogFragment()
            val bundle = Bundle()
            bundle.apply {
                putString(ARGUMENT_TITLE, title)
                putStringArray(ARGUMENT_PICKER_ITEMS, pickerDialogItems)
                putInt(ARGUMENT_PICKER_ITEM_POSITION, pickerDialogItemPosition)
                putInt(ARGUMENT_PICKER_ITEM_ORIGINAL_POSITION, pickerDialogItemOriginalPosition)
                putBoolean(ARGUMENT_IS_DISABLE_CONFIRM_BUTTON_IF_VALUE_NOT_CHANGED,
                    isDisableConfirmButtonIfValueNotChanged)
                putIntArray(ARGUMENT_DISABLE_ITEM_INDEXES, disableItemIndexes)
                putBoolean(ARGUMENT_IS_DISABLE_CONFIRM_BUTTON_IF_VALUE_NOT_CHANGED,
                    isDisableConfirmButtonIfValueNotChanged)
                putBoolean(ARGUMENT_SHOULD_USE_ELLIPSE,
                    shouldUseEllipse)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
