/*
 * Lets a sensor listener implement BluetoothLeAccessorCallback without handling these twelve
 * updates, because each override here has an empty body. An implementer still supplies the rest of
 * BluetoothLeAccessorCallback itself and can override any of these defaults.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName
import com.fendavex.etuberidemobile.droid.phone.ble.models.WirelessSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.models.PedalingMonitor

interface SensorBleAccessorCallback : BluetoothLeAccessorCallback {
    override fun updateDi2Gears(data: Di2GearsData) {}
    override fun updateFendavexBicycleFeature(data: FendavexBicycleFeatureData) {}
    override fun updateStepsAssistProfileName(data: StepsAssistProfileName) {}
    override fun updateStepsTravelingInformation1(data: StepsTravelingInformation1Data) {}
    override fun updateStepsTravelingInformation2(data: StepsTravelingInformation2Data) {}
    override fun updateStepsStatus(data: StepsStatusData) {}
    override fun updateInstantaneousAlert(data: InstantaneousAlertData) {}
    /**
     * Only this method has an empty default here. ReadSensorBatteryLevelTask reports sensor
     * battery through updateBatteryLevelFromSensor, which is not defaulted in this interface.
     */
    override fun updateBatteryLevel(data: BatteryLevel) {}
    override fun updatePedalingMonitor(address: String, pedalingMonitor: PedalingMonitor) {}
    override fun updateDFlyCHSwitchInformationData(data: DFlyCHSwitchInformationData) {}
    override fun updateSwitchState(data: SwitchStateData) {}
    override fun updateWirelessSwitchInformation(wirelessSwitchInformation: WirelessSwitchInformationData) {}
}
