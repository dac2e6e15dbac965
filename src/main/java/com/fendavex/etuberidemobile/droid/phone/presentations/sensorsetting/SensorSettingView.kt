/*
 * Screen operations the presenter drives: list updates, dialogs, the circumference picker, and
 * reactions to save, disconnect or calibration.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.sensorsetting

interface SensorSettingView {
    fun updateCustomizeSensorList(items: List<SensorSettingViewItem>)
    fun showDisconnectSensorDialog()
    fun showPickerView(circumference: Int)
    fun showGoToETubeProjectConfirmDialog(onOkButtonClicked: () -> Unit)
    fun onSensorDisconnected()
    fun onCustomizeDone()
    fun gotoETubeProject()
}
