/*
 * Pairs a sensor type with its battery level in a mutable data class.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel

data class SensorBatteryData(
    var sensorType: AllSensorType,
    var batteryLevel: BatteryLevel
)
