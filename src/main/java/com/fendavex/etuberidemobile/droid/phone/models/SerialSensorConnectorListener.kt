/*
 * Callback through which the connection result for a BleDevice is reported once its connection
 * attempt finishes.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice

interface SerialSensorConnectorListener {
    fun onSensorConnectionFinished(bleDevice: BleDevice, result: SerialSensorConnector.ConnectionResult)
}
