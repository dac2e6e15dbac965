/*
 * Checks in a fixed order whether the device can use Bluetooth LE right now: coarse-location
 * permission, then an enabled location provider, then a switched-on Bluetooth adapter. It returns
 * the first failing condition as a BleError, or null when every check passes.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

class BluetoothUsableValidator(
    val context: Context
) {
    fun validate(): BleError? {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return BleError.PERMISSION_DENIED
        }

        val locationManager = context.getSystemService(LocationManager::class.java)
            ?: return BleError.LOCATION_SERVICE_DISABLED
        // One enabled provider, either GPS or network, is enough.
        if (!listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).any {
                locationManager.isProviderEnabled(it)
            }) {
            return BleError.LOCATION_SERVICE_DISABLED
        }

        val bluetoothManager = context.getSystemService(BluetoothManager::class.java)
            ?: return BleError.NOT_SUPPORT_BLUETOOTH_LE
        // A missing adapter is reported as disabled, not as unsupported.
        val bluetoothAdapter = bluetoothManager.adapter ?: return BleError.BLUETOOTH_DISABLED
        if (!bluetoothAdapter.isEnabled) {
            return BleError.BLUETOOTH_DISABLED
        }

        return null
    }
}
