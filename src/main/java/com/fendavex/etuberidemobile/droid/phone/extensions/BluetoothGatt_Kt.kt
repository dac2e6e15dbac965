/*
 * Clears the cached GATT table by reflectively calling the hidden refresh method; any failure is
 * logged and swallowed.
 */
package com.fendavex.etuberidemobile.droid.phone.extensions

import android.bluetooth.BluetoothGatt
import android.util.Log

fun BluetoothGatt.refreshCache() {
    try {
        // Hidden API, so it is called by reflection
        val localMethod = javaClass.getMethod("refresh")
        // The boolean result of refresh is ignored.
        localMethod.invoke(this)
    } catch (exception: Exception) {
        Log.e("BleEstablishConn", "refreshGattCache has been failed. ${exception.message}")
    }
}
