package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasurement
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscMeasurement
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName
import com.fendavex.etuberidemobile.droid.phone.ble.models.WirelessSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.models.PedalingMonitor

/**
 * Receives data read from connected BLE devices. Every member must be implemented except the
 * manufacturer name and serial number callbacks, which default to doing nothing.
 */
interface BluetoothLeAccessorCallback {
    /**
     * The device kind that errors are attributed to by the one-argument updateError.
     */
    val bleType: BleType

    /**
     * Error callback
     */
    fun updateError(error: BleError) {
        // Forwards using bleType, so implementations only need to handle the two-argument
        // form.
        updateError(bleType, error)
    }

    /**
     * Error callback
     */
    fun updateError(bleType: BleType, error: BleError)

    /**
     * Connection status callback
     */
    fun updateConnectionStatus(address: String, status: Int)

    /**
     * Battery level callback
     */
    fun updateBatteryLevel(data: BatteryLevel)

    /**
     * Battery level from sensor callback
     */
    fun updateBatteryLevelFromSensor(address: String, data: BatteryLevel)

    /**
     * Manufacturer name callback
     */
    fun updateManufacturerName(device: BleDevice, manufacturerName: String) {}

    /**
     * Serial number callback
     */
    fun updateSerialNumber(device: BleDevice, serialNumber: String) {}

    /**
     * Maintenance data notifier callback
     */
    fun updateMaintenanceDataNotifier(address: String, data: ByteArray)

    /**
     * Maintenance control point callback
     */
    fun updateMaintenanceControlPoint(address: String, data: ByteArray)

    /**
     * Fendavex bicycle feature callback
     */
    fun updateFendavexBicycleFeature(data: FendavexBicycleFeatureData)

    /**
     * Wireless switch callback
     */
    fun updateSwitchState(data: SwitchStateData)

    /**
     * D-FLY channel data callback
     */
    fun updateDFlyCHSwitchInformationData(data: DFlyCHSwitchInformationData)

    /**
     * Di2 gears callback
     */
    fun updateDi2Gears(data: Di2GearsData)

    /**
     * Instantaneous alert callback
     */
    fun updateInstantaneousAlert(data: InstantaneousAlertData)

    /**
     * Wireless switch information callback
     */
    fun updateWirelessSwitchInformation(wirelessSwitchInformation: WirelessSwitchInformationData)

    /**
     * Steps traveling information 1 callback
     */
    fun updateStepsTravelingInformation1(data: StepsTravelingInformation1Data)

    /**
     * Steps assist profile name callback
     */
    fun updateStepsAssistProfileName(data: StepsAssistProfileName)

    /**
     * Steps traveling information 2 callback
     */
    fun updateStepsTravelingInformation2(data: StepsTravelingInformation2Data)

    /**
     * Steps status callback
     */
    fun updateStepsStatus(data: StepsStatusData)

    /**
     * Cycling power measure callback
     */
    fun updateCyclingPowerMeasure(address: String, cpMeasurement: CPMeasurement)

    /**
     * Cycling power feature callback
     */
    fun updateCyclingPowerFeature(bleDevice: BleDevice, feature: CPFeature)

    /**
     * Pedaling monitor callback
     */
    fun updatePedalingMonitor(address: String, pedalingMonitor: PedalingMonitor)

    /**
     * Cycling speed and cadence measure callback
     */
    fun updateCyclingSpeedAndCadenceMeasure(
        address: String,
        cscMeasurement: CscMeasurement,
    )

    /**
     * Cycling speed and cadence feature callback, giving the sensor type reported for the device.
     */
    fun updateCyclingSpeedAndCadenceFeature(
        bleDevice: BleDevice,
        type: CscSensorType.CscType,
    )
}
