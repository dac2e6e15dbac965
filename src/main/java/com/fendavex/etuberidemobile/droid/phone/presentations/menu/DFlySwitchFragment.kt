/*
 * Shows and edits the button actions of four switch channels, each with a header button and an
 * expandable panel of click, hold-down and double-click entries. The fragment is the passive view
 * for a presenter built on the main dispatcher. Header clicks only expand or collapse panels
 * locally. Action-entry clicks, the help-message link, lifecycle events and back presses go to the
 * presenter, which calls back through the view interface to refresh channel texts, open a picker,
 * build action descriptions, ask for confirmation and open an external page. Channel index 0 to 3
 * links the four include layouts, the header button tags and the order of the settings list.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.RunningBackHandler
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.extensions.addHyperLink
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.extensions.setTitle
import com.fendavex.etuberidemobile.droid.phone.models.DFlyChannelParam
import com.fendavex.etuberidemobile.droid.phone.models.DFlySwitchSettingsView
import com.fendavex.etuberidemobile.droid.phone.presentations.AutoFontFitTextView
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.pickerdialog.PickerDialogFragment
import kotlinx.coroutines.Dispatchers

class DFlySwitchFragment : Fragment(R.layout.fragment_d_fly_switch), DFlySwitchSettingsView, RunningBackHandler {

    /**
     * Built on first access, which is the help-message ID read in setUpTextDFlyChHelpMessage
     * during onViewCreated. Every later lifecycle forward, click and back press uses that same
     * instance.
     */
    private val presenter: DFlySwitchSettingsPresenter by lazy {

        DFlySwitchSettingsPresenter(Dispatchers.Main, this)
    }

    /**
     * Holds the most recently created picker; each showPickerDialog call overwrites it with a new
     * instance.
     */
    private var pickerDialog: PickerDialogFragment? = null

    /**
     * Builds a fresh 4×3 grid on every call. The outer index is the channel (0 to 3, from
     * include_pull_down_list to include_pull_down_list4), and the inner order is click, hold down,
     * double click. The three button IDs repeat in every include, so each lookup is scoped to its
     * include first. A lookup on the root alone could not tell the channels apart. It needs the
     * view, so it is usable only from onViewCreated onward.
     */
    private fun getButtonItemList(): List<List<Button>> {

        return listOf<List<Button>>(
            listOf<Button>(
                requireView().findViewById<View>(R.id.include_pull_down_list)
                    .findViewById(R.id.button_item_d_fly_click),
                requireView().findViewById<View>(R.id.include_pull_down_list)
                    .findViewById(R.id.button_item_d_fly_hold_down),
                requireView().findViewById<View>(R.id.include_pull_down_list)
                    .findViewById(R.id.button_item_d_fly_double_click)),
            listOf<Button>(
                requireView().findViewById<View>(R.id.include_pull_down_list2)
                    .findViewById(R.id.button_item_d_fly_click),
                requireView().findViewById<View>(R.id.include_pull_down_list2)
                    .findViewById(R.id.button_item_d_fly_hold_down),
                requireView().findViewById<View>(R.id.include_pull_down_list2)
                    .findViewById(R.id.button_item_d_fly_double_click)
            ),
            listOf<Button>(
                requireView().findViewById<View>(R.id.include_pull_down_list3)
                    .findViewById(R.id.button_item_d_fly_click),
                requireView().findViewById<View>(R.id.include_pull_down_list3)
                    .findViewById(R.id.button_item_d_fly_hold_down),
                requireView().findViewById<View>(R.id.include_pull_down_list3)
                    .findViewById(R.id.button_item_d_fly_double_click)
            ),
            listOf<Button>(
                requireView().findViewById<View>(R.id.include_pull_down_list4)
                    .findViewById(R.id.button_item_d_fly_click),
                requireView().findViewById<View>(R.id.include_pull_down_list4)
                    .findViewById(R.id.button_item_d_fly_hold_down),
                requireView().findViewById<View>(R.id.include_pull_down_list4)
                    .findViewById(R.id.button_item_d_fly_double_click),
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setTitle(FragmentTitle.DFLY)

        setUpViews()

        setUpTextDFlyChHelpMessage()

        setUpChannelItemCell()

        // This callback is tied to the view's lifecycle, so it is active only while the view is
        // started and is dropped when the view is destroyed. It removes itself before popping so it
        // cannot catch a later back press on another screen. willBack runs first so the presenter
        // is notified while this fragment is still on the back stack.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {

                    presenter.willBack()

                    remove()

                    findNavController().popBackStack()
                }
            }
        )
    }

    /**
     * Each of the three lifecycle overrides below calls the framework first and then forwards the
     * same event to the presenter.
     */
    override fun onStart() {
        super.onStart()

        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()

        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()

        presenter.onPause()
    }

    /**
     * Wires the four channel header buttons to expand or collapse their panels. A button's tag
     * must parse to its channel index, which selects the panel and arrow at that position in the
     * lists below. A missing or non-numeric tag makes the click do nothing, and a number outside 0
     * to 3 throws from the list lookup. These clicks never reach the presenter.
     */
    private fun setUpViews() {

        val buttonList = listOf<Button>(
            requireView().findViewById<Button>(R.id.button_d_fly_ch1),
            requireView().findViewById<Button>(R.id.button_d_fly_ch2),
            requireView().findViewById<Button>(R.id.button_d_fly_ch3),
            requireView().findViewById<Button>(R.id.button_d_fly_ch4),
        )

        val informationLayoutList = listOf<View>(
            requireView().findViewById(R.id.include_pull_down_list),
            requireView().findViewById(R.id.include_pull_down_list2),
            requireView().findViewById(R.id.include_pull_down_list3),
            requireView().findViewById(R.id.include_pull_down_list4)
        )

        val arrowList = listOf<ImageView>(
            requireView().findViewById(R.id.image_system_information_display_arrow_d_fly_1),
            requireView().findViewById(R.id.image_system_information_display_arrow_d_fly_2),
            requireView().findViewById(R.id.image_system_information_display_arrow_d_fly_3),
            requireView().findViewById(R.id.image_system_information_display_arrow_d_fly_4)
        )

        buttonList.forEach { button ->
            button.setOnSingleClickListener {

                (button.tag as? String)?.toIntOrNull()?.also {
                    // Read before toggling. An open panel (visible = true) gets the down-arrow
                    // animation and is then hidden; a hidden panel gets the up-arrow animation and
                    // is then shown.
                    val visible = informationLayoutList[it].visibility == View.VISIBLE

                    changeArrowDirection(visible, arrowList[it])

                    // The delayed transition has to begin before the visibility change below, so
                    // the constraint layout animates the panel opening or closing instead of
                    // jumping to the new size.
                    TransitionManager.beginDelayedTransition(
                        requireView().findViewById<ConstraintLayout>(R.id.d_fly_constraintLayout)
                    )

                    informationLayoutList[it].visibility =
                        if (informationLayoutList[it].visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * Every action button reports its channel index and its own numeric tag to the presenter. For
     * example, if the hold-down button inside include_pull_down_list3 carried tag "1", a click
     * would call presenter.onActionSelected(2, 1). A button without a numeric tag is ignored.
     */
    private fun setUpChannelItemCell() {

        getButtonItemList().forEachIndexed { channelIndex, buttonList ->

            buttonList.forEach { button ->

                button.setOnSingleClickListener {

                    (button.tag as? String)?.toIntOrNull()?.also {

                        presenter.onActionSelected(channelIndex, it)
                    }
                }
            }
        }
    }

    /**
     * Plays the arrow animation that matches the panel's state before the toggle.
     */
    private fun changeArrowDirection(isVisible: Boolean, arrow: ImageView) {

        val anim: Animation

        if (isVisible) {

            anim = AnimationUtils.loadAnimation(context, R.anim.anim_down_arrow)
        } else {

            anim = AnimationUtils.loadAnimation(context, R.anim.anim_up_arrow)
        }

        arrow.startAnimation(anim)
        // Fill-after keeps the arrow in the animation's end position once it finishes, so the
        // arrow stays pointing the new way instead of snapping back to its layout orientation.
        anim.setFillAfter(true)
    }

    /**
     * Preconditions: entries 0 to 3 of dFlySettingList must be CH_1 to CH_4 in that order, because
     * the action texts are read by fixed index rather than from the entry being visited. Each of
     * those entries needs at least three actionEvents, or the index throws.
     */
    override fun onUpdateDFlySettings(dFlySettingList: List<DFlySettingInformation>) {
        // Each entry rewrites only its own channel's block, so entries may arrive in any order
        // within the first four. A repeated channel simply rewrites the same views again.
        dFlySettingList.forEach {
            when (it.channel) {
                DFlyChannelParam.CH_1 -> {
                    val ch1Text =
                        requireView().findViewById<AutoFontFitTextView>(R.id.text_connect_switch_ch1)
                    val displayCh1Text =
                        requireView().findViewById<TextView>(R.id.text_d_fly_ch1_up)
                    val noneDeviceText = requireView().findViewById<TextView>(R.id.text_d_fly_ch1)

                    // The panel text views share IDs across includes, so each lookup goes through
                    // this channel's include. The displayed strings are the resource IDs of the
                    // first three action events: click, hold down and double click.
                    requireView().findViewById<View>(R.id.include_pull_down_list)
                        .findViewById<PercentFitTextView>(R.id.text_click_event).setText(
                        requireContext().getString(
                            dFlySettingList[0].actionEvents[0].event.resID
                        )
                    )
                    requireView().findViewById<View>(R.id.include_pull_down_list)
                        .findViewById<PercentFitTextView>(R.id.text_hold_down_event).setText(
                        requireContext().getString(
                            dFlySettingList[0].actionEvents[1].event.resID
                        )
                    )
                    requireView().findViewById<View>(R.id.include_pull_down_list)
                        .findViewById<PercentFitTextView>(R.id.text_double_click_event).setText(
                        requireContext().getString(
                            dFlySettingList[0].actionEvents[2].event.resID
                        )
                    )

                    // The inner it is the information text and shadows the list entry. Because
                    // also returns its non-null receiver, the run branch executes only when
                    // informationText is null. In that case the connected-switch text and its
                    // header are hidden and the no-device label is shown instead.
                    it.informationText?.also {
                        ch1Text.visibility = View.VISIBLE
                        displayCh1Text.visibility = View.VISIBLE
                        noneDeviceText.visibility = View.GONE

                        ch1Text.text = it
                    } ?: run {
                        ch1Text.visibility = View.GONE
                        displayCh1Text.visibility = View.GONE
                        noneDeviceText.visibility = View.VISIBLE
                    }
                }
                // Same steps as CH_1, using include_pull_down_list2, the ch2 views and entry 1.
                DFlyChannelParam.CH_2 -> {
                    val ch2Text =
                        requireView().findViewById<AutoFontFitTextView>(R.id.text_connect_switch_ch2)
                    val displayCh2Text =
                        requireView().findViewById<TextView>(R.id.text_d_fly_ch2_up)
                    val noneDeviceText = requireView().findViewById<TextView>(R.id.text_d_fly_ch2)

                    requireView().findViewById<View>(R.id.include_pull_down_list2)
                        .findViewById<PercentFitTextView>(R.id.text_click_event).setText(
                        requireContext().getString(
                            dFlySettingList[1].actionEvents[0].event.resID
                        )
                    )
                    requireView().findViewById<View>(R.id.include_pull_down_list2)
                        .findViewById<PercentFitTextView>(R.id.text_hold_down_event).setText(
                        requireContext().getString(
                            dFlySettingList[1].actionEvents[1].event.resID
                        )
                    )
                    requireView().findViewById<View>(R.id.include_pull_down_list2)
                        .findViewById<PercentFitTextView>(R.id.text_double_click_event).setText(
                        requireContext().getString(
                            dFlySettingList[1].actionEvents[2].event.resID
                        )
                    )

                    it.informationText?.also {
                        ch2Text.visibility = View.VISIBLE
                        displayCh2Text.visibility = View.VISIBLE
                        noneDeviceText.visibility = View.GONE

                        ch2Text.text = it
                    } ?: run {
                        ch2Text.visibility = View.GONE
                        displayCh2Text.visibility = View.GONE
                        noneDeviceText.visibility = View.VISIBLE
                    }
                }
                // Same steps as CH_1, using include_pull_down_list3, the ch3 views and entry 2.
                DFlyChannelParam.CH_3 -> {
                    val ch3Text =
                        requireView().findViewById<AutoFontFitTextView>(R.id.text_connect_switch_ch3)
                    val displayCh3Text =
                        requireView().findViewById<TextView>(R.id.text_d_fly_ch3_up)
                    val noneDeviceText = requireView().findViewById<TextView>(R.id.text_d_fly_ch3)

                    requireView().findViewById<View>(R.id.include_pull_down_list3)
                        .findViewById<PercentFitTextView>(R.id.text_click_event).setText(
                        requireContext().getString(
                            dFlySettingList[2].actionEvents[0].event.resID
                        )
                    )
                    requireView().findViewById<View>(R.id.include_pull_down_list3)
                        .findViewById<PercentFitTextView>(R.id.text_hold_down_event).setText(
                        requireContext().getString(
                            dFlySettingList[2].actionEvents[1].event.resID
                        )
                    )
                    requireView().findViewById<View>(R.id.include_pull_down_list3)
                        .findViewById<PercentFitTextView>(R.id.text_double_click_event).setText(
                        requireContext().getString(
                            dFlySettingList[2].actionEvents[2].event.resID
                        )
                    )

                    it.informationText?.also {
                        ch3Text.visibility = View.VISIBLE
                        displayCh3Text.visibility = View.VISIBLE
                        noneDeviceText.visibility = View.GONE

                        ch3Text.text = it
                    } ?: run {
                        ch3Text.visibility = View.GONE
                        displayCh3Text.visibility = View.GONE
                        noneDeviceText.visibility = View.VISIBLE
                    }
                }
                // Same steps as CH_1, using include_pull_down_list4, the ch4 views and entry 3.
                DFlyChannelParam.CH_4 -> {
                    val ch4Text =
                        requireView().findViewById<AutoFontFitTextView>(R.id.text_connect_switch_ch4)
                    val displayCh4Text =
                        requireView().findViewById<TextView>(R.id.text_d_fly_ch4_up)
                    val noneDeviceText = requireView().findViewById<TextView>(R.id.text_d_fly_ch4)

                    requireView().findViewById<View>(R.id.include_pull_down_list4)
                        .findViewById<PercentFitTextView>(R.id.text_click_event).setText(
                        requireContext().getString(
                            dFlySettingList[3].actionEvents[0].event.resID
                        )
                    )
                    requireView().findViewById<View>(R.id.include_pull_down_list4)
                        .findViewById<PercentFitTextView>(R.id.text_hold_down_event).setText(
                        requireContext().getString(
                            dFlySettingList[3].actionEvents[1].event.resID
                        )
                    )
                    requireView().findViewById<View>(R.id.include_pull_down_list4)
                        .findViewById<PercentFitTextView>(R.id.text_double_click_event).setText(
                        requireContext().getString(
                            dFlySettingList[3].actionEvents[2].event.resID
                        )
                    )

                    it.informationText?.also {
                        ch4Text.visibility = View.VISIBLE
                        displayCh4Text.visibility = View.VISIBLE
                        noneDeviceText.visibility = View.GONE

                        ch4Text.text = it
                    } ?: run {
                        ch4Text.visibility = View.GONE
                        displayCh4Text.visibility = View.GONE
                        noneDeviceText.visibility = View.VISIBLE
                    }
                }
                // NO_USE has no view block. A list containing it stops the update with
                // IllegalArgumentException, after any entries before it have already been applied.
                DFlyChannelParam.NO_USE -> {
                    throw IllegalArgumentException()
                }
            }
        }
    }

    /**
     * Opens a picker on the child fragment manager, so it belongs to this fragment. Confirming
     * goes straight to presenter.onPickerSelected, and the fragment itself does nothing with the
     * choice.
     */
    override fun showPickerDialog(
        titleResId: Int,
        position: Int,
        pickerItemList: List<Int>,
        titleActionText: Int,
        disableItems: List<Int>
    ) {

        // The two strings are joined with no separator. If they resolved to "CH1 " and "Click",
        // the title would be "CH1 Click".
        val title = this.getString(titleResId) + this.getString(titleActionText)
        // Each resource ID becomes its string, keeping the list order so picker positions match
        // pickerItemList indices.
        val items = pickerItemList.map { this.getString(it) }.toTypedArray()
        // The same position value is passed to two parameters of newInstance, and disableItems is
        // handed over unchanged as an IntArray.
        pickerDialog =
            PickerDialogFragment.newInstance(
                title,
                items,
                position,
                position,
                true,
                disableItems.toIntArray()
            )
        pickerDialog?.setOnPositiveButtonCallBack(presenter::onPickerSelected)
        pickerDialog?.show(childFragmentManager, "PickerDialogFragment")
    }

    /**
     * Builds an action description from the channel's primary direction, type and assignment.
     * getStringForTextTable receives itemSwitchInformation and the three strings as its arguments.
     * When the fragment has no context, it returns an empty string without reading the channel
     * data.
     */
    override fun onActionSelected(
        channelInformationData: DFlyCHSwitchInformationData.DFlyCHSwitchSetting,
        itemSwitchInformation: Int
    ): String {
        context?.let {

            // Only the direction may have no resource ID. In that case an empty string stands in
            // its argument slot, so type and assignment keep their positions.
            val direction = channelInformationData.primaryDirection.getResID()?.let { resID ->
                it.getString(resID)
            } ?: ""
            val type = it.getString(channelInformationData.primaryType.getResID())
            val assignment = it.getString(channelInformationData.primaryAssignment.getResID())

            return it.getStringForTextTable(
                itemSwitchInformation,
                *arrayOf(direction, type, assignment)
            )
        } ?: run {
            return ""
        }
    }

    /**
     * Turns the help-message text into a white hyperlink whose text comes from the presenter's
     * resource ID. A tap only reports to the presenter, which decides what follows.
     */
    private fun setUpTextDFlyChHelpMessage() {
        val text =
            this@DFlySwitchFragment.requireView().findViewById<TextView>(R.id.text_dfly_ch_help_message)
        val intentText = getString(presenter.textDFlyChHelpMessageID)
        text.addHyperLink(
            intentText,
            ContextCompat.getColor(requireContext(), R.color.white)
        ) {
            presenter.onETubeProjectLinkTapped()
        }
    }

    /**
     * Opens the URL stored in a string resource in whichever app handles ACTION_VIEW. The new-task
     * flag starts that app in its own task.
     */
    override fun goToETubeProject() {

        val uri = Uri.parse(getString(R.string.e_tube_project_open_url))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Only the negative listener is attached. Picking the button labelled with the no string
     * therefore never runs onOkButtonClicked. The title is left empty, so the dialog shows only
     * the message.
     */
    override fun showGoToETubeProjectConfirmDialog(onOkButtonClicked: () -> Unit) {

        val message = getString(R.string.go_to_etube_project_confirm_title)
        val positiveButtonText = requireContext().getString(R.string.yes)
        val negativeButtonText = requireContext().getString(R.string.no)

        // "Yes" sits in the negative slot, so the OK callback goes on the negative listener
        val dialog = CommonAlertDialogFragment.newInstance(
            title = "",
            message = message,
            positiveButtonTitle = negativeButtonText,
            negativeButtonTitle = positiveButtonText
        )

        dialog.setOnNegativeButtonClickListener(
            DialogInterface.OnClickListener { _, _ ->

                onOkButtonClicked()
            }
        )

        // Unlike the picker, this dialog is added to the fragment manager this fragment belongs
        // to, not to childFragmentManager.
        dialog.show(requireFragmentManager(), TAG_GO_TO_E_TUBE_PROJECT_CONFIRM_DIALOG)
    }

    /**
     * This path only notifies the presenter. Unlike the dispatcher callback set in onViewCreated,
     * it neither removes that callback nor pops the back stack.
     */
    override fun handleBack() {
        presenter.willBack()
    }

    companion object {

        /**
         * Tag under which the confirmation dialog is added, so it can be looked up by tag in the
         * fragment manager.
         */
        private const val TAG_GO_TO_E_TUBE_PROJECT_CONFIRM_DIALOG =
            "go_to_e_tube_ride_confirm_dialog"
    }
}
