/*
 * Reads each readable characteristic listed for a BLE device type from a connected GATT, one at a
 * time, then reports the parsed values to a callback. run() starts each read and blocks on an
 * Exchanger until onCharacteristicRead, called on another thread, hands over a result; parsed
 * values stay in locals until the loop ends. Only after all reads does it report the connection as
 * connected and push type-specific feature data, battery level, manufacturer name and serial
 * number. A missing service, a missing required characteristic or a required read that fails to
 * start makes run return null before any callback.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile

import com.fendavex.etuberidemobile.droid.phone.ble.models.BatteryBleCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CyclingPowerCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.CyclingSpeedAndCadenceCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.DeviceInformationBleCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBicycleInformationCharacteristic
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

import java.util.concurrent.Exchanger

import kotlin.text.Charsets

class BleReadAllDataTask(
        private val bleType: BleType,
        private val gatt: BluetoothGatt,
        private val callback: BluetoothLeAccessorCallback
) : BleTask {
    /**
     * Pairs the thread running run with the thread delivering read results: each exchange blocks
     * until the other side arrives, so run sends null and receives the characteristic, while
     * onCharacteristicRead's null return is ignored.
     */
    private val characteristicExchanger = Exchanger<BluetoothGattCharacteristic>()

    /**
     * Returns gatt once everything has been reported, or null when a required read could not be
     * done.
     */
    override fun run(): BluetoothGatt? {
        this.waitForInterval()

        var batteryLevel: BatteryLevel? = null
        var fendavexBicycleFeatureData: FendavexBicycleFeatureData? = null
        var dFlyCHSwitchInformationData: DFlyCHSwitchInformationData? = null
        var cscFeatureType: CscSensorType.CscType? = null
        var cpFeature: CPFeature? = null
        var manufacturerName: String? = null
        var serialNumber: String? = null

        this.bleType.informationList.forEach {
            // This is an equality test, not a bit test, so an entry whose property combines read
            // with other bits is skipped.
            if (it.property != BluetoothGattCharacteristic.PROPERTY_READ) return@forEach

            val service = gatt.getService(it.serviceUuid)
            if (service == null) {
                DebugLog.w(TAG, "service is null.")
                // A missing service aborts the whole task even for an optional entry, unlike a
                // missing characteristic below.
                return null
            }

            val characteristic = service.getCharacteristic(it.characteristicUuid)
            if (characteristic == null) {
                if (it.isRequired) {
                    DebugLog.w(TAG, "characteristic is null (${it.characteristicUuid}).")
                    return null
                } else {
                    return@forEach
                }
            }

            // False means the read was not started, so no result will arrive and waiting would
            // block; optional entries are just skipped.
            if (!gatt.readCharacteristic(characteristic)) {
                if (it.isRequired) {
                    return null
                } else {
                    return@forEach
                }
            }

            // wait until the read result for this characteristic arrives
            do {
                // Results for any other characteristic are dropped; the loop ends only when both
                // service UUID and characteristic UUID match the one requested.
                val receivedCharacteristic = characteristicExchanger.exchange(null)
            } while (!equalsCharacteristic(characteristic, receivedCharacteristic))

            // update the value
            when {
                // A UUID matching none of these branches leaves every value unchanged.
                characteristic.uuid == BatteryBleCharacteristic.BATTERY_LEVEL.uuid ->
                    batteryLevel = BatteryLevel(characteristic.value)

                characteristic.uuid == FendavexBicycleInformationCharacteristic.FEATURE.uuid ->
                    fendavexBicycleFeatureData = FendavexBicycleFeatureData(characteristic.value)

                characteristic.uuid == FendavexBicycleInformationCharacteristic.DFLY_CH_SWITCH_INFORMATION.uuid ->
                    dFlyCHSwitchInformationData = DFlyCHSwitchInformationData(characteristic.value)

                characteristic.uuid == CyclingSpeedAndCadenceCharacteristic.CSC_FEATURE.uuid ->
                    cscFeatureType = CscSensorType.CscType.fromCharacteristicValue(characteristic.value)

                characteristic.uuid == CyclingPowerCharacteristic.CP_FEATURE.uuid ->
                    cpFeature = CPFeature.fromCharacteristicValue(characteristic.value)

                characteristic.uuid == DeviceInformationBleCharacteristic.MANUFACTURER_NAME_STRING.uuid ->
                    manufacturerName = String(characteristic.value, Charsets.US_ASCII)

                characteristic.uuid == DeviceInformationBleCharacteristic.SERIAL_NUMBER_STRING.uuid ->
                    serialNumber = String(characteristic.value, Charsets.US_ASCII)
            }
        }

        this.callback.updateConnectionStatus(
                gatt.device.address,
                BluetoothProfile.STATE_CONNECTED
        )

        // Each value used with !! here must have been read in the loop, otherwise a
        // NullPointerException is thrown after the connected status was already sent.
        when (this.bleType) {
            BleType.FENDAVEX_BIKE -> {
                this.callback.updateBatteryLevel(batteryLevel!!)
                this.callback.updateFendavexBicycleFeature(fendavexBicycleFeatureData!!)
                this.callback.updateDFlyCHSwitchInformationData(dFlyCHSwitchInformationData!!)
            }

            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR ->
                this.callback.updateCyclingSpeedAndCadenceFeature(
                        AndroidBleDevice(gatt.device, this.bleType),
                        cscFeatureType!!
                )

            BleType.CYCLING_POWER ->
                this.callback.updateCyclingPowerFeature(
                        AndroidBleDevice(gatt.device, this.bleType),
                        cpFeature!!
                )

            else -> {
            }
        }

        // Fendavex bikes report battery through updateBatteryLevel above; other types use the
        // sensor variant, and only when battery level was read.
        if (this.bleType != BleType.FENDAVEX_BIKE && batteryLevel != null) {
            // The locals are assigned inside the forEach lambda, so Kotlin cannot smart-cast them
            // and !! is needed even after the null check.
            this.callback.updateBatteryLevelFromSensor(gatt.device.address, batteryLevel!!)
        }

        // Reported for every device type, whenever the name characteristic was read.
        if (manufacturerName != null) {
            this.callback.updateManufacturerName(
                    AndroidBleDevice(gatt.device, this.bleType),
                    manufacturerName!!
            )
        }

        if (serialNumber != null) {
            this.callback.updateSerialNumber(
                    AndroidBleDevice(gatt.device, this.bleType),
                    serialNumber!!
            )
        }

        return gatt
    }

    override fun onCancel() {}

    override fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic) {
        // Runs on the thread that delivers read results and blocks there until run reaches its
        // next exchange.
        this.characteristicExchanger.exchange(characteristic)
    }

    private fun equalsCharacteristic(lhs: BluetoothGattCharacteristic, rhs: BluetoothGattCharacteristic): Boolean {
        // Compares only UUIDs, so a result for the same characteristic UUID in the same service
        // counts as a match.
        return lhs.service.uuid == rhs.service.uuid && lhs.uuid == rhs.uuid
    }

    companion object {
        private const val TAG = "BleNotificationRegistrationTask"
    }
}
