/*
 * Reads the sensor location from the cycling power service and keeps the parsed value for
 * getSensorLocation. It then reports the device as connected. Every failure before the read result
 * arrives reports BleError.INTERNAL and returns null. The read result is handed over through an
 * Exchanger, which blocks run until onCharacteristicRead supplies it.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile

import com.fendavex.etuberidemobile.droid.phone.ble.models.BleService
import com.fendavex.etuberidemobile.droid.phone.ble.models.CyclingPowerCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.SensorLocation
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

import java.util.concurrent.Exchanger

class ReadSensorLocationTask(private val gatt: BluetoothGatt, private val callback: BluetoothLeAccessorCallback) :
    BleTask {
    private val characteristicExchanger = Exchanger<BluetoothGattCharacteristic>()
    /**
     * This stays null until run has received and parsed a read result, and it remains null on
     * every failure path.
     */
    private var sensorLocation: SensorLocation? = null

    companion object {
        private const val TAG = "ReadSensorLocationTask"
    }

    override fun run(): BluetoothGatt? {
        waitForInterval()
        val service = gatt.getService(BleService.CYCLING_POWER.uuid)
        if (service == null) {
            DebugLog.w(TAG, "service is null.")
            callback.updateError(BleError.INTERNAL)
            return null
        }
        val characteristic = service.getCharacteristic(CyclingPowerCharacteristic.SENSOR_LOCATION.uuid)
        if (characteristic == null) {
            DebugLog.w(TAG, "SENSOR_LOCATION characteristic is null.")
            callback.updateError(BleError.INTERNAL)
            return null
        }
        // False means no read was issued, so run returns instead of waiting on the exchanger.
        if (!gatt.readCharacteristic(characteristic)) {
            callback.updateError(BleError.INTERNAL)
            return null
        }
        // The first characteristic exchanged is parsed without checking its UUID.
        val received: BluetoothGattCharacteristic = characteristicExchanger.exchange(null)
        sensorLocation = SensorLocation.fromCharacteristicValue(received.value)
        // STATE_CONNECTED is reported only after the location has been read, so an early return
        // leaves the status unreported.
        callback.updateConnectionStatus(gatt.device.address, BluetoothProfile.STATE_CONNECTED)
        return gatt
    }

    override fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic) {
        characteristicExchanger.exchange(characteristic)
    }

    override fun onCancel() {}

    fun getSensorLocation(): SensorLocation? {
        return sensorLocation
    }
}
