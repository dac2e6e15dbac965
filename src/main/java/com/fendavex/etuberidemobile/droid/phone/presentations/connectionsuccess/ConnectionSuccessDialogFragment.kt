/*
 * Shows a fixed-size, non-cancelable dialog confirming a connection, with a name text and an icon.
 * newInstance puts the name and icon into arguments but sets the name-visibility flag as a plain
 * field. onCreateDialog inflates the binding, shows or hides textConnected, then fills the name
 * and icon from arguments. onActivityCreated later resizes the window to 270 × 195 dp.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.DialogFragment
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentConnectionSuccessDialogBinding

class ConnectionSuccessDialogFragment : DialogFragment() {
    /**
     * This flag is not in the arguments. It is read only in onCreateDialog, so it must be set
     * before the dialog is created, as newInstance does.
     */
    private var needsShowConnectionName: Boolean = true
    private lateinit var binding: FragmentConnectionSuccessDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        // The lateinit binding is assigned here before the two setup helpers, which both read it.
        binding = FragmentConnectionSuccessDialogBinding.inflate(
            requireActivity().layoutInflater
        ).also { dialog.setContentView(it.root) }
            .apply { textConnected.visibility = if (needsShowConnectionName) View.VISIBLE else View.GONE }

        setUpConnectionNameText()
        setUpConnectionIconImage()

        return dialog
    }

    /**
     * This runs after onCreateDialog, so the dialog and its window already exist. The size set
     * here overrides the one from the layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.apply {
            val params = attributes.apply {
                // For example, at density 3.0 the window becomes 810 px wide and 585 px tall.
                width = getDialogWidthToDP()
                height = getDialogHeightToDP()
            }
            attributes = params
            // Inside the window apply block, this resolves to the fragment's own isCancelable
            // property.
            isCancelable = false
        }

    }

    private fun getDialogWidthToDP() =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            270f,
            resources.displayMetrics
        ).toInt()

    private fun getDialogHeightToDP() =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            195f,
            resources.displayMetrics
        ).toInt()

    private fun setUpConnectionNameText() {
        // This is null when there are no arguments, which leaves the name text empty.
        val connectionName = arguments?.getString(ARG_CONNECTION_NAME)
        binding.textConnectionName.text = connectionName
    }

    private fun setUpConnectionIconImage() {
        // CHECK is used when the arguments hold no icon.
        val connectionIcon: ConnectionIcon =
            arguments?.getParcelable(ARG_ICON) ?: ConnectionIcon.CHECK
        binding.imageIcon.setImageDrawable(
            requireContext().getDrawable(connectionIcon.resID)
        )
    }

    companion object {
        const val TAG = "ConnectionSuccessDialogFragment"
        private const val ARG_CONNECTION_NAME = "connectionName"
        private const val ARG_ICON = "icon"

        fun newInstance(
            connectionName: String?,
            icon: ConnectionIcon,
            needsShowConnectionName: Boolean,
        ) =
            ConnectionSuccessDialogFragment().apply {
                @Suppress("NAME_SHADOWING") val args = Bundle().apply {
                    putString(ARG_CONNECTION_NAME, connectionName)
                    putParcelable(ARG_ICON, icon)
                }
                this.needsShowConnectionName = needsShowConnectionName
                arguments = args
            }
    }
}
