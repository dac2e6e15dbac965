/*
 * Shows the running alert layout in a dialog with a transparent window and dismisses it by itself
 * two seconds after its view is created.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentRunningAlertDialogBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.waitResumeFragmentAction

/**
 * Tells the user that the operation is disabled while riding.
 */
class RunningAlertDialog : DialogFragment() {

    companion object {
        /**
         * The dialog hides itself after 2 seconds.
         */
        private const val HIDE_FRAGMENT_MILLISECONDS = 2000L
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            // The layout is set on the Dialog itself, so onCreateView adds no view of its own.
            setContentView(FragmentRunningAlertDialogBinding.inflate(layoutInflater).root)
            // A transparent window leaves only the layout's own background visible.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The Handler binds to the looper of the thread that calls onCreateView, which is the main
        // thread. Each call schedules its own dismissal.
        Handler().postDelayed({
            waitResumeFragmentAction {
                dismiss()
            }
        }, HIDE_FRAGMENT_MILLISECONDS)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
