/*
 * Lets an implementation derive its BLE type from its SensorType, speed-and-cadence or power,
 * through an exhaustive when.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

interface SensorDeviceType {

    enum class SensorType {
        CSC_SENSOR,
        CP_SENSOR,
    }

    val sensorType: SensorType

    val bleType: BleType
        get() = when (sensorType) {
            SensorType.CSC_SENSOR -> BleType.CYCLING_SPEED_AND_CADENCE_SENSOR
            SensorType.CP_SENSOR -> BleType.CYCLING_POWER
        }

}
