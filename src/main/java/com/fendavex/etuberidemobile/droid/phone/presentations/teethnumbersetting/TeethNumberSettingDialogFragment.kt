/*
 * Shows a full-screen dialog with a transparent background for choosing the front chainring and
 * cassette sprocket teeth patterns of one bike, picked out by its address argument, and acts as
 * the passive view for TeethNumberSettingPresenter. Each button tap goes to the presenter, which
 * decides what to show and calls back through the view methods to set button text, enabled state
 * and the save button. Picker choices go through a child PickerDialogFragment, whose
 * positive-button callback returns the chosen position to the presenter. The dismiss required by
 * the view interface is the one inherited from DialogFragment.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.teethnumbersetting

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentTeethNumberSettingBinding
import com.fendavex.etuberidemobile.droid.phone.presentations.pickerdialog.PickerDialogFragment

class TeethNumberSettingDialogFragment : DialogFragment(), TeethNumberSettingView {

    /**
     * Built on first access, which is the onCreateView call in onCreateDialog. It throws
     * IllegalArgumentException when the address argument is missing, so the fragment must be
     * created through newInstance.
     */
    val presenter by lazy {
        TeethNumberSettingPresenter(
            this, ETubeRideApplication.instance.mainController,
            ETubeRideApplication.instance.bikeRepository,
            arguments?.getString(ARGUMENT_ADDRESS) ?: throw IllegalArgumentException()
        )
    }

    lateinit var binding: FragmentTeethNumberSettingBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        // Inflated with a null parent because the dialog holds the content. binding must be set
        // here, before the presenter starts calling the view setters.
        binding = FragmentTeethNumberSettingBinding.inflate(LayoutInflater.from(requireActivity()), null, false)
        dialog.setContentView(binding.root)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.window?.setBackgroundDrawable(ColorDrawable(resources.getColor(android.R.color.transparent, null)))

        binding.buttonFrontChain.setOnClickListener {
            presenter.onFrontChainringTapped()
        }

        binding.buttonSprocket.setOnClickListener {
            presenter.onCassetteSprocketTapped()
        }

        binding.buttonCancel.setOnClickListener {
            presenter.onCancelTapped()
        }

        binding.buttonSave.setOnClickListener {
            presenter.onSaveTapped()
        }

        // Called after all listeners are wired so the presenter can fill in the first labels and
        // disable saving.
        presenter.onCreateView()

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        presenter.onDismiss()
    }

    override fun showPicker(items: Array<String>, selectedPosition: Int, callback: (Int) -> Unit) {
        val fragment = PickerDialogFragment.newInstance(
            "",
            items,
            selectedPosition,
            selectedPosition,
            false
        )
        fragment.setOnPositiveButtonCallBack(callback)
        // Shown on the child fragment manager so the picker belongs to this dialog rather than to
        // the activity.
        fragment.show(childFragmentManager, "PickerDialogFragment")
    }

    override fun setEnableFrontChainring(isEnable: Boolean, pattern: String) {
        binding.icEnableChainRing.isActivated = isEnable
        binding.buttonFrontChain.isEnabled = isEnable
        binding.buttonFrontChain.text = pattern
    }

    override fun setEnableCassetteSprocket(isEnable: Boolean, pattern: String) {
        binding.icEnableSprocket.isActivated = isEnable
        binding.buttonSprocket.isEnabled = isEnable
        binding.buttonSprocket.text = pattern
    }

    override fun setEnableSaveButton(isEnable: Boolean) {
        binding.buttonSave.isEnabled = isEnable
    }

    companion object {
        private const val ARGUMENT_ADDRESS = "address"

        fun newInstance(address: String) =
            TeethNumberSettingDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGUMENT_ADDRESS, address)
                }
            }
    }
}
