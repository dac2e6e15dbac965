package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import kotlinx.coroutines.delay

private suspend fun manualConnectBike(targetDevice: BleDevice) {
    manualConnectTarget = targetDevice
    mainController.connectedOrConnectingFendavexBike?.let {
        manualDisconnectBikeAddress = it.address
        mainController.disconnectFendavexBikeAsync()
        // The disconnect is only requested here. Waiting 500 ms gives it time before the new
        // connect.
        delay(500)
    }
    DebugLog.d("ConnectionManager", "manualConnectBike connectBike call ")
    connectBike(targetDevice)
}
