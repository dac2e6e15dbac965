/*
 * A dialog fragment that cannot be cancelled, showing a running alert with a back button and
 * closing itself 2000 ms after its view is created. In onAttach it captures the hosting activity
 * as an OnForceBackListener if it implements one, and onDetach releases it. Pressing back
 * dismisses the dialog first and then notifies that listener.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.extensions.waitResumeFragmentAction

class RunningAlertWithBackButtonDialog: DialogFragment() {

    interface OnForceBackListener{
        fun onForceBackClicked()
    }

    companion object {
        const val TAG = "running_alert_with_back_button_fragment"
        private const val HIDE_FRAGMENT_MILLISECONDS = 2000L
    }

    private var listener: OnForceBackListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves listener null when the activity does not implement the interface,
        // and in that case the back button only dismisses.
        listener = activity as? OnForceBackListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            setContentView(R.layout.fragment_running_alert_with_back_button_dialog)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // This is set on the fragment rather than the Dialog because DialogFragment pushes its
            // own cancelable flag onto the dialog. That blocks dismissal by back press and outside
            // touch.
            this@RunningAlertWithBackButtonDialog.isCancelable = false

            findViewById<Button>(R.id.button_back).setOnSingleClickListener {
                this@RunningAlertWithBackButtonDialog.dismiss()
                listener?.onForceBackClicked()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Dismiss the dialog automatically once the fragment is resumed after the delay
        Handler().postDelayed({
            waitResumeFragmentAction {
                dismiss()
            }
        }, HIDE_FRAGMENT_MILLISECONDS)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

}
