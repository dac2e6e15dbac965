package com.fendavex.etuberidemobile.droid.phone.ble

private suspend fun onDeviceDiscovered(bleDevice: BleDevice) {
    // Every discovered device goes straight to the auto-connect check.
    autoConnect(bleDevice)
}
