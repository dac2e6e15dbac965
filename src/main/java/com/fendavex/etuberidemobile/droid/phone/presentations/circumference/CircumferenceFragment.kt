/*
 * Shows a dialog for entering a circumference on two number pickers, one for the upper two digits
 * and one for the lower two. Picker changes go to the presenter, which calls back
 * updatePositiveButtonEnabled. The confirm button sends both picker values to the presenter, which
 * combines them and calls finish. finish then hands the number to the target fragment through
 * onActivityResult.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.circumference

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.fendavex.etuberidemobile.droid.phone.R

class CircumferenceFragment : DialogFragment(), CircumferenceView {

    /**
     * Set in onCreateDialog before setupNumberPicker and the button listeners read it, so reading
     * it earlier throws.
     */
    private lateinit var layout: View

    private val presenter by lazy { CircumferencePresenter(this) }

    companion object {
        const val ARG_CIRCUMFERENCE = "circumference"

        /**
         * Stores the starting value in the arguments bundle so it survives fragment recreation and
         * is read back in onCreateDialog.
         */
        fun newInstance(circumference: Int): CircumferenceFragment {
            val bundle = Bundle()
            bundle.putInt(ARG_CIRCUMFERENCE, circumference)
            return CircumferenceFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder =  AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.fragment_tire_circumference, null).also {
            layout = it
        }
        // Null only when no arguments are set; a missing key yields the Bundle default of 0.
        val circumference = arguments?.getInt(ARG_CIRCUMFERENCE)
        setupNumberPicker(circumference)
        // Back presses and outside taps cannot dismiss the dialog, so only the two buttons close
        // it.
        this.isCancelable = false

        return builder
            .setView(view)
            .setPositiveButton(getString(R.string.confirm)) { dialog, which ->
                val value1 = layout.findViewById<NumberPicker>(R.id.picker_thousand_hundred_place).value
                val value2 = layout.findViewById<NumberPicker>(R.id.picker_ten_one_place).value
                // For example, an upper pair of 26 and a lower pair of 5 become 2605 in the
                // presenter.
                presenter.onOKButtonTapped(value1, value2)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .create()
    }

    private fun setupNumberPicker(circumference: Int?) {
        layout.findViewById<NumberPicker>(R.id.picker_thousand_hundred_place).apply {
            // The upper pair spans 5 to 40, so combined values can reach 500 to 4099 before the
            // presenter's check. Turning off wrapping keeps 40 from rolling over to 5.
            maxValue = 40
            minValue = 5
            wrapSelectorWheel = false
            setOnValueChangedListener { picker, oldVal, newVal ->
                val value1 = layout.findViewById<NumberPicker>(R.id.picker_thousand_hundred_place).value
                val value2 = layout.findViewById<NumberPicker>(R.id.picker_ten_one_place).value
                presenter.canSetCircumferenceValue(value1, value2)
            }
        }

        layout.findViewById<NumberPicker>(R.id.picker_ten_one_place).apply {
            maxValue = 99
            minValue = 0
            // Shows 0 to 9 as 00 to 09 so the two pickers read as one four-digit number. The
            // picker's value stays the plain int.
            displayedValues = (0..maxValue).map {
                it.toString().padStart(2, '0')
            }.toTypedArray()
            // Wrapping lets the lower pair roll from 99 to 00 without changing the upper pair.
            wrapSelectorWheel = true
            setOnValueChangedListener { picker, oldVal, newVal ->
                val value1 = layout.findViewById<NumberPicker>(R.id.picker_thousand_hundred_place).value
                val value2 = layout.findViewById<NumberPicker>(R.id.picker_ten_one_place).value
                presenter.canSetCircumferenceValue(value1, value2)
            }
        }

        if(circumference != null) {
            // Split the four-digit value into its upper and lower two digits
            val values = circumference.toString().padStart(4, '0').chunked(2)
            // For example, 2096 splits into 20 and 96, and 950 pads to "0950", giving 9 and 50.
            layout.findViewById<NumberPicker>(R.id.picker_thousand_hundred_place).value = values[0].toInt()
            layout.findViewById<NumberPicker>(R.id.picker_ten_one_place).value = values[1].toInt()
        }
    }

    override fun updatePositiveButtonEnabled(isEnabled: Boolean) {
        // dialog is the AlertDialog built in onCreateDialog, so the cast holds once that dialog
        // exists.
        val positiveButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.isEnabled = isEnabled
    }

    override fun finish(result: Int) {
        // Without a target fragment, the chosen value is dropped silently.
        val fragment = targetFragment ?: return
        val intent = Intent().apply { putExtra(ARG_CIRCUMFERENCE, result) }
        // Calls the target's onActivityResult directly, with the number stored under the same key
        // used for the argument.
        fragment.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

}
