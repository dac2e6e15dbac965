/*
 * Non-cancelable dialog with save, trash and back actions. onCreateDialog inflates the binding and
 * then wires the buttons. Save and trash only forward to the listener given to setListener and
 * pass this dialog, so the caller decides when to dismiss it, while back dismisses the dialog
 * directly.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentRideLogFinishDialogBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener

class RideLogFinishDialogFragment(

) : DialogFragment() {

    interface OnClickSaveOrTrashListener {
        fun onClickSave(dialog: DialogFragment)
        fun onClickTrash(dialog: DialogFragment)
    }

    private var binding: FragmentRideLogFinishDialogBinding? = null
    private var listener: OnClickSaveOrTrashListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        binding = FragmentRideLogFinishDialogBinding.inflate(requireActivity().layoutInflater)

        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(binding!!.root)

        // The back key and outside touches cannot close it, so the user must pick one of the
        // buttons.
        isCancelable = false
        setUpButtons()

        return dialog
    }

    override fun onDetach() {
        super.onDetach()
        // The listener is held only in this field, so save and trash taps do nothing before
        // setListener runs and after detach.
        listener = null
    }

    private fun setUpButtons() {
        binding?.viewSave?.setOnSingleClickListener {
            listener?.onClickSave(this)
        }
        binding?.viewBack?.setOnSingleClickListener {
            dismiss()
        }
        binding?.viewTrash?.setOnSingleClickListener {
            listener?.onClickTrash(this)
        }
    }

    fun setListener(listener: OnClickSaveOrTrashListener) {
        this.listener = listener
    }
}
