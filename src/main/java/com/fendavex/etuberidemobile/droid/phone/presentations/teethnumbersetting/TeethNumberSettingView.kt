/*
 * Lists the callbacks the presenter uses to show pickers, set button labels and enabled states,
 * and close the screen.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.teethnumbersetting

interface TeethNumberSettingView {

    fun showPicker(items: Array<String>, selectedPosition: Int, callback: (position: Int) -> Unit)
    fun setEnableFrontChainring(isEnable: Boolean, pattern: String)
    fun setEnableCassetteSprocket(isEnable: Boolean, pattern: String)
    fun setEnableSaveButton(isEnable: Boolean)
    fun dismiss()
}
