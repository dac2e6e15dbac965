/*
 * Reads the battery level characteristic of a connected sensor and passes the result to the
 * callback with the device address. run blocks on an Exchanger until onCharacteristicRead supplies
 * a characteristic with the same service and characteristic UUIDs. Any other characteristic that
 * arrives is dropped. When the service or characteristic is absent, or the read cannot be started,
 * run logs and returns null without reporting an error.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.fendavex.etuberidemobile.droid.phone.ble.models.BatteryBleCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleService
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

import java.util.concurrent.Exchanger

class ReadSensorBatteryLevelTask(private val gatt: BluetoothGatt, private val callback: BluetoothLeAccessorCallback) : BleTask {
    companion object {
        private const val TAG = "ReadBatteryLevelTask"
    }

    /**
     * Each exchange blocks until the other side arrives. run offers null and onCharacteristicRead
     * offers the real characteristic.
     */
    private val characteristicExchanger = Exchanger<BluetoothGattCharacteristic>()
    override fun run(): BluetoothGatt? {
        waitForInterval()
        val service = gatt.getService(BleService.BATTERY_INFORMATION.uuid)
        if (service == null) {
            DebugLog.w(TAG, "battery information service is null.")
            return null
        }
        val characteristic = service.getCharacteristic(BatteryBleCharacteristic.BATTERY_LEVEL.uuid)
        if (characteristic == null) {
            DebugLog.w(TAG, "battery level characteristic is null.")
            return null
        }
        // A false return means no read was issued, so no result would ever be exchanged.
        if (!gatt.readCharacteristic(characteristic)) {
            return null
        }
        // Wait until the read result for the requested characteristic arrives.
        var receivedCharacteristic = characteristicExchanger.exchange(null)
        // Reads of other characteristics may be delivered here too, so run keeps waiting until the
        // one it requested comes in.
        while (!equalsCharacteristic(characteristic, receivedCharacteristic)) {
            receivedCharacteristic = characteristicExchanger.exchange(null)
        }
        callback.updateBatteryLevelFromSensor(
          gatt.device.address,
          BatteryLevel(receivedCharacteristic.value)
        )
        return gatt
    }

    override fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic) {
        // This blocks the delivering thread until run takes the characteristic.
        characteristicExchanger.exchange(characteristic)
    }

    /**
     * Both UUIDs are compared, so the same characteristic UUID under a different service does not
     * match.
     */
    private fun equalsCharacteristic(lhs: BluetoothGattCharacteristic, rhs: BluetoothGattCharacteristic): Boolean {
        return (lhs.service.uuid == rhs.service.uuid) &&
          (lhs.uuid == rhs.uuid)
    }

    override fun onCancel() {}
}
