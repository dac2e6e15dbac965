/*
 * Adds the bike-specific callbacks to the general BLE accessor callback: three serial number
 * callbacks and an unintended-disconnect callback, which every implementer must supply. It gives
 * empty default bodies to the power, speed and cadence, battery, maintenance and pedaling
 * callbacks, so an implementer only overrides the ones it uses. The manufacturer name, serial
 * number and error overrides just pass through to the parent interface's default implementations.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasurement
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscMeasurement
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.models.PedalingMonitor

interface FendavexBikeBleAccessorCallback : BluetoothLeAccessorCallback {
    fun onUpdateSerialNumber(productionSerialNumber: String)

    override fun updateManufacturerName(device: BleDevice, manufacturerName: String) {
        super.updateManufacturerName(device, manufacturerName)
    }

    override fun updateSerialNumber(device: BleDevice, serialNumber: String) {
        super.updateSerialNumber(device, serialNumber)
    }

    /**
     * Each of these overrides has an empty body, so data arriving through them is dropped unless
     * an implementer overrides them again.
     */
    override fun updateCyclingPowerFeature(bleDevice: BleDevice, feature: CPFeature) {}
    override fun updateCyclingPowerMeasure(address: String, cpMeasurement: CPMeasurement) {}
    override fun updateCyclingSpeedAndCadenceFeature(bleDevice: BleDevice, type: CscSensorType.CscType) {}
    override fun updateCyclingSpeedAndCadenceMeasure(address: String, cscMeasurement: CscMeasurement) {}
    override fun updateBatteryLevelFromSensor(address: String, data: BatteryLevel) {}
    override fun updateMaintenanceDataNotifier(address: String, data: ByteArray) {}
    override fun updateMaintenanceControlPoint(address: String, data: ByteArray) {}
    override fun updatePedalingMonitor(address: String, pedalingMonitor: PedalingMonitor) {}
    /**
     * Like onUpdateSerialNumber, these three have no body, so every implementer must provide them.
     */
    fun onUpdateSystemSerialNumber(systemSerialNumber: String)
    fun onUpdateDcasSerialNumber(dcasSerialNumber: String)
    fun onUnintendedDisconnected(bleDevice: BleDevice)

    override fun updateError(error: BleError) {
        super.updateError(error)
    }
}
