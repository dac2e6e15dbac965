/*
 * Callbacks that the presenter uses to update the teeth number texts, the ratio, tap state and the
 * settings dialog.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.teethnumbersegment

interface TeethNumberView {
    fun changeCsText(text: String)
    fun changeFcText(text: String)
    fun changeRdGearText(text: String)
    fun changeFdGearText(text: String)
    fun changeGearRatioText(text: String)
    fun showSettingDialog(address: String)
    fun changeCanTap(canTap: Boolean)
}
