/*
 * Lets the user choose which event each switch action on channels CH_1 to CH_4 triggers, working
 * on an in-memory copy of the repository's action map. onStart rebuilds that copy and shows it,
 * and onActionSelected records which channel and action is being edited and opens a picker.
 * onPickerSelected writes the picked event into the copy, and willBack saves every pair back to
 * the repository. Between onResume and onPause, switch-information changes arrive through
 * MainControllerCallback and refresh each channel's text.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.models.DFlyChannelParam
import com.fendavex.etuberidemobile.droid.phone.models.DFlySwitchSettings
import com.fendavex.etuberidemobile.droid.phone.models.DFlySwitchSettingsView
import com.fendavex.etuberidemobile.droid.phone.models.DeviceConnectionState
import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerCallback
import com.fendavex.etuberidemobile.droid.phone.models.SwitchActionEvent
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class DFlySwitchSettingsPresenter(
    mainDispatcher: CoroutineDispatcher,
    val view: DFlySwitchSettingsView
) : CoroutinePresenter(mainDispatcher), MainControllerCallback {

    private val mainController: MainController = ETubeRideApplication.instance.mainController

    private var dFlySwitchSettingsRepository: DFlySwitchSettingsRepository = ETubeRideApplication.instance.dFlySwitchSettingsRepository

    /**
     * Kept in CH_1 to CH_4 order because onActionSelected looks entries up by channelIndex;
     * onStart replaces this list with one built from saved settings.
     */
    private var dFlySettingsList = listOf(
        DFlySettingInformation(DFlyChannelParam.CH_1),
        DFlySettingInformation(DFlyChannelParam.CH_2),
        DFlySettingInformation(DFlyChannelParam.CH_3),
        DFlySettingInformation(DFlyChannelParam.CH_4)
    )

    val textDFlyChHelpMessageID: Int =
        R.string.e_tube_project

    /**
     * NO_USE means no action is being edited. onPickerSelected needs a prior onActionSelected,
     * because no list entry has channel NO_USE, so getActionEvent would throw
     * NoSuchElementException.
     */
    private var selectedDFlySwitchSettings: DFlySwitchSettings =
        DFlySwitchSettings(DFlyChannelParam.NO_USE, DFlyActionParam.SINGLE_CLICK)

    private fun getSettings() : Map<DFlySwitchSettings, DFlyEventParam> {
        return dFlySwitchSettingsRepository.getSettingActionMap()
    }

    // 選択中チャンネルのスイッチ情報テキストを作成する（情報がなければ null）
    private fun makeSwitchInformationText(dFlyCHSwitchInformationData: DFlyCHSwitchInformationData?, channel: DFlyChannelParam): String? {
        // With no switch data at all, every channel gets null text.
        if (dFlyCHSwitchInformationData == null) { return null }
        val chInfo = when(channel) {
            DFlyChannelParam.CH_1 -> dFlyCHSwitchInformationData.ch1
            DFlyChannelParam.CH_2 -> dFlyCHSwitchInformationData.ch2
            DFlyChannelParam.CH_3 -> dFlyCHSwitchInformationData.ch3
            DFlyChannelParam.CH_4 -> dFlyCHSwitchInformationData.ch4
            // NO_USE is never in the list, so this branch is reached only if a caller passes it
            // directly.
            DFlyChannelParam.NO_USE -> throw IllegalArgumentException()
        }
        if (chInfo.isPrimaryNoInformation()) { return null }
        // Picks one of four messages: both directions or one direction, each with or without
        // secondary information. For example, a primary direction of both plus secondary
        // information gives item_both_switch_information_with_other.
        val messageID = if (chInfo.primaryDirection.isBoth) {
            if (chInfo.isSecondaryNoInformation()) {
                R.string.item_both_switch_information
            } else {
                R.string.item_both_switch_information_with_other
            }
        } else {
            if (chInfo.isSecondaryNoInformation()) {
                R.string.item_switch_information
            } else {
                R.string.item_switch_information_with_other
            }
        }

        // The view builds the final string from the channel info and the chosen message ID.
        return view.onActionSelected(chInfo, messageID)
    }

    private fun updateDFlySwitchSettings() {
        for (dFlySettings in this.dFlySettingsList) {
            for (actionEvent in dFlySettings.actionEvents) {
                // Writes every channel and action pair, including those whose event is UNSET, so
                // cleared choices are saved too.
                dFlySwitchSettingsRepository.updateChannelAndAction(actionEvent.event, DFlySwitchSettings(dFlySettings.channel, actionEvent.action))
            }
        }
    }

    fun onETubeProjectLinkTapped() {
        // While disconnected or disconnecting, navigation happens at once; in any other state the
        // user must confirm first. Both paths pause auto-connect before leaving.
        when(mainController.fendavexBikeConnectionState) {
            DeviceConnectionState.DISCONNECTED, DeviceConnectionState.DISCONNECTING -> {
                // 接続していないときはダイアログなしでそのまま遷移する
                ConnectionManager.pauseFendavexDeviceAutoConnect()
                view.goToETubeProject()
            }

            else -> {
                // 接続時はワンクッションおく
                view.showGoToETubeProjectConfirmDialog {
                    ConnectionManager.pauseFendavexDeviceAutoConnect()
                    view.goToETubeProject()
                }
            }

        }
    }

    private fun getActionEvent(settings: DFlySwitchSettings): SwitchActionEvent {
        // Each first call throws if nothing matches.
        return dFlySettingsList.first { it.channel == settings.channel }
            .actionEvents.first { it.action == settings.action }
    }
    fun onPickerSelected(position: Int) {
        val actionEvent = getActionEvent(selectedDFlySwitchSettings)
        selectedDFlySwitchSettings = DFlySwitchSettings(DFlyChannelParam.NO_USE, DFlyActionParam.SINGLE_CLICK)
        // position indexes ALL_CASES, the same order used to build the picker's list in
        // onActionSelected.
        actionEvent.event = DFlyEventParam.ALL_CASES[position]

        view.onUpdateDFlySettings(dFlySettingsList)
    }

    // ロードは空の配列を作成して、Mapを配列に変換する
    private fun loadDFlySwitchSettings() : List<DFlySettingInformation> {
        // A fresh list drops any unsaved edits from an earlier visit.
        val dFlySettingsList = listOf(
            DFlySettingInformation(DFlyChannelParam.CH_1),
            DFlySettingInformation(DFlyChannelParam.CH_2),
            DFlySettingInformation(DFlyChannelParam.CH_3),
            DFlySettingInformation(DFlyChannelParam.CH_4)
        )

        for (dFlySettings in dFlySettingsList) {
            dFlySettings.informationText =
                makeSwitchInformationText(mainController.dFlyCHSwitchInformationData, dFlySettings.channel)

            for (actionEvent in dFlySettings.actionEvents) {
                val settings = DFlySwitchSettings(dFlySettings.channel, actionEvent.action)
                actionEvent.event =
                    getSettings()[settings] ?: DFlyEventParam.UNSET
            }

        }

        return dFlySettingsList
    }
    fun onStart() {
        this.dFlySettingsList = loadDFlySwitchSettings()
        view.onUpdateDFlySettings(this.dFlySettingsList)
    }


    fun onResume() {
        // Switch-information updates arrive only while the screen is resumed.
        mainController.registerCallback(this)
    }

    fun onPause() {
        mainController.unregisterCallback(this)
    }

    fun willBack() {
        updateDFlySwitchSettings()
    }

    fun onActionSelected(channelIndex: Int, actionIndex: Int) {
        val dFlySettings = dFlySettingsList[channelIndex]
        val actionEvent = dFlySettings.actionEvents[actionIndex]
        selectedDFlySwitchSettings = DFlySwitchSettings(dFlySettings.channel, actionEvent.action)

        val eventsList = DFlyEventParam.ALL_CASES.map { it.resID }
        val title = dFlySettings.channel.getResID()
        val message = actionEvent.action.resID
        // Matched by value; gives -1 if no case matches.
        val selectedIndex = DFlyEventParam.ALL_CASES.indexOfFirst { it.value == actionEvent.event.value }

        // Gathers all actions on all channels so events used anywhere can be found.
        val dFlySettingsActionEvents = dFlySettingsList.map { it.actionEvents }.flatten()

        // 他のアクションに割り当て済みのイベントは選択不可にする
        val disableIndexes = dFlySettingsActionEvents
            .filter { it.event != DFlyEventParam.UNSET && it.event != actionEvent.event }
            .map {
                // For example, if CH_1 single click uses event A and CH_2's action being edited
                // uses B, A's index is disabled and B stays selectable. UNSET is never disabled.
                DFlyEventParam.ALL_CASES.indexOf(it.event)
            }

        view.showPickerDialog(title, selectedIndex, eventsList, message, disableIndexes)
    }

    /* MainControllerCallback */
    override fun notifyDFlyCHSwitchInformationDataChanged(data : DFlyCHSwitchInformationData?) {
        // Runs in the presenter's coroutine scope, built on mainDispatcher, so the list and view
        // are updated there and not on the caller's thread.
        launch {
            for (dFlySettings in dFlySettingsList) {
                dFlySettings.informationText = makeSwitchInformationText(data, dFlySettings.channel)
            }
            view.onUpdateDFlySettings(dFlySettingsList)
        }
    }

    /**
     * Battery and running updates are not used by this screen.
     */
    override fun updateBatteryLevelFromSensor(address: String, data: BatteryLevel) {}
    override fun updateRunning(isRunning: Boolean) {}
}
