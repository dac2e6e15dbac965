package com.fendavex.etuberidemobile.droid.phone.ble

import android.bluetooth.BluetoothManager
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState
import com.fendavex.etuberidemobile.droid.phone.waitUntil
import org.robolectric.Shadows.shadowOf

/**
 * Closes a test's Bluetooth links and ends its auto scan while the test still runs: afterwards Robolectric
 * replaces the main looper and drops the scanner thread's messages, and a scan stop would wait for ever.
 * Bluetooth goes off first, so that the dropped links start no scan; the scan stops after the drops, so
 * that the bike the rider disconnected returns to NOT_SEARCHING with the other paired devices.
 */
fun endLinksAndScan() {
    val app = ETubeRideApplication.instance
    val controller = app.mainController
    shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(false)
    ConnectionManager.disconnectBike()
    controller.connectedSensorDevices.forEach { controller.disconnectToSensor(it.address) }
    val linked = setOf(V200BlePairingState.CONNECTING, V200BlePairingState.CONNECTED)
    waitUntil(10) {
        controller.connectedOrConnectingFendavexBike == null && controller.connectedSensorDevices.isEmpty() &&
            ConnectionManager.getPairedDevicesStateMap().values.none { it in linked }
    }
    ConnectionManager.stopAutoScan()
    waitUntil(10) { ConnectionManager.getPairedDevicesStateMap().values.all { it == V200BlePairingState.NOT_SEARCHING } }
}
