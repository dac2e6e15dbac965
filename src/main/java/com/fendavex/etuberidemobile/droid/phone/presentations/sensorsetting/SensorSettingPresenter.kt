/*
 * Keeps the editable name and wheel circumference for one stored sensor, builds the rows of its
 * settings screen, and saves or deletes it. Construction loads the stored setting for the given
 * address, and the name and circumference start from it. onResultEditName only updates the name
 * field, while onResultPickerViewCircumference also rebuilds the rows so the new value appears.
 * updateCustomizeSensorViewItemList must be called to push rows to the view. saveSetting writes
 * the held values back through the repository, and deleteSensor removes the sensor and disconnects
 * it.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.sensorsetting

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.SensorDeviceType.SensorType
import com.fendavex.etuberidemobile.droid.phone.models.CyclingSensorController
import com.fendavex.etuberidemobile.droid.phone.models.SensorSetting
import com.fendavex.etuberidemobile.droid.phone.repositories.SensorRepository

class SensorSettingPresenter(
    private val view: SensorSettingView,
    private val repository: SensorRepository,
    private val sensorController: CyclingSensorController,
    address: String
) {

    /**
     * requireNotNull throws IllegalArgumentException when no stored setting exists for the
     * address, so the presenter cannot be constructed for an unknown sensor.
     */
    private val setting = requireNotNull(repository.findSettingsByAddress(address))
    private var items: List<SensorSettingViewItem> = listOf()
    private var name: String = setting.name
    private var circumference: Int = setting.circumferenceMilliMeters

    /**
     * Returns a type only when its setting can be changed: a CSC sensor whose cscType allows a
     * perimeter change, or a CP sensor that is a Fendavex power meter. Returns null when the
     * controller has no device type.
     */
    private fun getSettingChangeSensorType(): SensorType? {
        return sensorController.getSensorDeviceType(setting.address)?.let { deviceType ->
            when (deviceType.sensorType) {
                // A CSC device whose type is not a CscSensorType, or whose cscType is null, also
                // yields null and gets no setting rows.
                SensorType.CSC_SENSOR -> {
                    (deviceType as? CscSensorType)?.cscType?.let { cscType ->
                        if (cscType.canChangePerimeter) SensorType.CSC_SENSOR else null
                    }
                }
                SensorType.CP_SENSOR -> {
                    if (sensorController.isFendavexPowerMeter(setting.address)) SensorType.CP_SENSOR else null
                }
            }
        }
    }

    /**
     * カスタマイズセンサー情報のViewItemsを作成/更新
     */
    fun updateCustomizeSensorViewItemList() {
        // The name title and input rows always come first. A changeable CSC sensor adds a title
        // and a text row, giving four rows; a Fendavex power meter adds a title and a navigation
        // row; any other sensor leaves two rows.
        items = listOf(
            SensorSettingViewItem(
                type = SensorSettingViewType.TITLE,
                titleStringID = R.string.message_customize_sensor_name_title
            ),
            SensorSettingViewItem(
                type = SensorSettingViewType.INPUT,
                value = name
            )
        ).let {
            addSettingChangeSensorItems(it)
        }

        view.updateCustomizeSensorList(items)
    }

    /**
     * ViewItemsを作成
     * @param items ViewItemsのリスト
     */
    private fun addSettingChangeSensorItems(items: List<SensorSettingViewItem>): List<SensorSettingViewItem> {
        // 変更可能のSensorTypeはnullの場合は追加しない
        val sensorType = getSettingChangeSensorType() ?: return items


        val itemSettingTitle = SensorSettingViewItem(
            type = SensorSettingViewType.TITLE,
            titleStringID = R.string.message_customize_sensor_setting_title
        )

        // sensorType is non-null here, and the when covers CSC_SENSOR and CP_SENSOR to pick the
        // row kind.
        val itemSettingView = when (sensorType) {
            SensorType.CSC_SENSOR -> {
                SensorSettingViewItem(
                    type = SensorSettingViewType.TEXT,
                    value = circumference.toString(),
                    unitStringID = R.string.item_xx_milli_meters,
                    titleStringID = R.string.message_customize_sensor_circumference_title
                )
            }
            SensorType.CP_SENSOR -> {
                SensorSettingViewItem(
                    type = SensorSettingViewType.NAVIGATION,
                    titleStringID = R.string.title_calibration
                )
            }
        }

        // The setting section is appended after the name rows, so it is always the last part of
        // the list.
        return items + listOf(itemSettingTitle, itemSettingView)
    }

    fun saveSetting() {
        // Uses the live device's bleType when the controller knows the device, and falls back to
        // the stored value otherwise.
        val bleType = sensorController.getSensorDeviceType(setting.address)?.bleType
            ?: setting.bleType

        // isFendavexDevice is queried again from the controller at save time rather than copied
        // from the stored setting.
        val newSensorSetting = SensorSetting(
            address = setting.address,
            name = name,
            circumferenceMilliMeters = circumference,
            bleType = bleType,
            isFendavexDevice = sensorController.isFendavexPowerMeter(setting.address)
        )
        repository.updateSetting(newSensorSetting)
        view.onCustomizeDone()
    }

    fun onClickDisconnect() {
        view.showDisconnectSensorDialog()
    }

    /**
     * The stored setting is removed before disconnecting, and the view is told only after both
     * steps run.
     */
    fun deleteSensor() {
        repository.delete(setting.address)
        sensorController.disconnect(setting.address)
        view.onSensorDisconnected()
    }

    /**
     * Stores the name without rebuilding rows, so the input cell keeps the text being typed.
     */
    fun onResultEditName(name: String) {
        this.name = name
    }

    fun onClickCircumferenceCell() {
        view.showPickerView(circumference)
    }

    fun onClickNavigationCell() {
        view.showGoToETubeProjectConfirmDialog {
            // Auto-connect is paused only after the user confirms the dialog, just before leaving
            // for the other app.
            ConnectionManager.pauseFendavexDeviceAutoConnect()
            view.gotoETubeProject()
        }
    }

    fun onResultPickerViewCircumference(circumference: Int) {
        this.circumference = circumference
        // Rebuilding pushes a fresh list, so the text cell shows the picked value.
        updateCustomizeSensorViewItemList()
    }
}
