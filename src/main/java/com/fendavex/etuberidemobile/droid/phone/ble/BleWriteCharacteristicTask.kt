/*
 * Writes a byte array to one GATT characteristic as a BleTask. run returns null when the provider
 * has no gatt or the service or characteristic is missing; the write is logged before that lookup,
 * so a failed lookup is logged too.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.CommunicationLogger

class BleWriteCharacteristicTask(
    private val gattProvider: BluetoothGattProvider,
    private val characteristic: BleCharacteristic,
    private val value: ByteArray,
) : BleTask {

    @SuppressLint("MissingPermission")
    override fun run(): BluetoothGatt? {
        val gatt = gattProvider.get() ?: return null
        CommunicationLogger.onWrite(characteristic, value)
        val targetCharacteristic = gatt.getService(characteristic.service.uuid)
            ?.getCharacteristic(characteristic.uuid) ?: return null
        targetCharacteristic.value = value
        gatt.writeCharacteristic(targetCharacteristic)
        return gatt
    }

    override fun onCancel() {
        // 何もしない
    }
}
