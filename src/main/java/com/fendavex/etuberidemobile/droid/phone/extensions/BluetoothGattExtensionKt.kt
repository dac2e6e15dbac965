/*
 * Looks up a GATT service or characteristic by the UUID held in the app's BLE models, returning
 * null when the remote device does not expose it.
 */
package com.fendavex.etuberidemobile.droid.phone.extensions

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleService

fun BluetoothGatt.findService(service: BleService): BluetoothGattService? {
    return getService(service.uuid)
}

fun BluetoothGattService.findCharacteristic(characteristic: BleCharacteristic): BluetoothGattCharacteristic? {
    return getCharacteristic(characteristic.uuid)
}
