/*
 * Contract for a switch settings screen. It receives the list of setting rows, opens a picker with
 * some items disabled, and asks for confirmation before moving to the E-Tube project screen.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.presentations.menu.DFlySettingInformation

interface DFlySwitchSettingsView {
    fun onUpdateDFlySettings(dFlySettingList: List<DFlySettingInformation>)

    fun showPickerDialog(
        titleResId: Int,
        position: Int,
        pickerItemList: List<Int>,
        titleActionText: Int,
        disableItems: List<Int>,
    )

    /**
     * Turns a channel switch setting and an item value into the text the caller shows.
     */
    fun onActionSelected(
        channelInformationData: DFlyCHSwitchInformationData.DFlyCHSwitchSetting,
        itemSwitchInformation: Int,
    ): String

    fun goToETubeProject()

    /**
     * Takes the action to run on OK, so the caller decides what confirmation leads to.
     */
    fun showGoToETubeProjectConfirmDialog(onOkButtonClicked: () -> Unit)
}
