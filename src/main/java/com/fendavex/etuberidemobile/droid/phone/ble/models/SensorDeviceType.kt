package com.fendavex.etuberidemobile.droid.phone.ble.models

interface SensorDeviceType {

    enum class SensorType {
        CSC_SENSOR,
        CP_SENSOR,
    }

    fun getSensorType(): SensorType

    /**
     * The exhaustive when means a new SensorType will not compile until it is mapped here.
     */
    fun getBleType(): BleType {
        return when (getSensorType()) {
            SensorType.CSC_SENSOR -> BleType.CYCLING_SPEED_AND_CADENCE_SENSOR
            SensorType.CP_SENSOR -> BleType.CYCLING_POWER
        }
    }

}
