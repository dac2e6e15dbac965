/*
 * A list-preference dialog in which tapping an item only records a choice, and the value is
 * written only when Confirm is pressed. The chosen index lives in a field that starts from the
 * preference's current value and survives recreation through the saved-state bundle. When the
 * dialog closes, that index is read and the preference's change listener is asked before the value
 * is stored.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.ListPreferenceDialogFragmentCompat
import com.fendavex.etuberidemobile.droid.phone.R

class OkCancelPreferenceDialogFragment : ListPreferenceDialogFragmentCompat() {
    private var clickedDialogEntryIndex = 0

    companion object {
        private const val STATE_CLICKED_DIALOG_ENTRY_INDEX = "clickedDialogEntryIndex"

        fun newInstance(key: String): OkCancelPreferenceDialogFragment {
            val fragment = OkCancelPreferenceDialogFragment()
            val bundle = Bundle(1)
            // The key goes under "key", the argument the base dialog fragment uses to look up its
            // preference.
            bundle.putString("key", key)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The cast throws if the dialog is attached to a preference that is not a ListPreference.
     */
    private val listPreference: ListPreference
        get() = preference as ListPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clickedDialogEntryIndex = if (savedInstanceState == null) {
            // findIndexOfValue gives -1 when the current value is null or not among the entry
            // values, so no item starts checked.
            listPreference.findIndexOfValue(listPreference.value)
        } else {
            savedInstanceState.getInt(STATE_CLICKED_DIALOG_ENTRY_INDEX, 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(
            STATE_CLICKED_DIALOG_ENTRY_INDEX, clickedDialogEntryIndex
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Turns off dismissal on a tap outside the dialog, so a choice is only left through a
        // button.
        return super.onCreateDialog(savedInstanceState).apply { setCanceledOnTouchOutside(false) }
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        super.onPrepareDialogBuilder(builder)
        builder.setTitle(preference.dialogTitle)
        // Replaces the base items with a listener that only records the tapped index, so the
        // dialog stays open until a button is pressed.
        builder.setSingleChoiceItems(
            listPreference.entries, clickedDialogEntryIndex
        ) { _, which -> clickedDialogEntryIndex = which }
        with(builder) {
            // The fragment itself is the button listener, which lets the base class record whether
            // the positive button closed the dialog.
            setNegativeButton(R.string.cancel, this@OkCancelPreferenceDialogFragment)
            setPositiveButton(R.string.confirm, this@OkCancelPreferenceDialogFragment)
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        super.onDialogClosed(positiveResult)
        // With entryValues ["a", "b"], tapping index 1 and pressing Confirm stores "b" if the
        // change listener accepts it. Cancel, or an index of -1, leaves the value unchanged.
        if (positiveResult && clickedDialogEntryIndex >= 0) {
            val value = listPreference.entryValues[clickedDialogEntryIndex].toString()
            if (listPreference.callChangeListener(value)) {
                listPreference.value = value
            }
        }
    }
}
