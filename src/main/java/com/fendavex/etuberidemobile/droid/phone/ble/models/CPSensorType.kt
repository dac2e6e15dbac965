package com.fendavex.etuberidemobile.droid.phone.ble.models

class CPSensorType : SensorDeviceType {
    enum class LocationType {
        LEFT,
        RIGHT,
        INTEGRATED,
    }

    override val sensorType = SensorDeviceType.SensorType.CP_SENSOR

    var sensorLocation: SensorLocation? = null
    var cpFeature: CPFeature? = null

    /**
     * This is null until sensorLocation is set. Crank and pedal on the same side map alike,
     * and any other location counts as INTEGRATED.
     */
    val locationType: LocationType?
        get() = when (sensorLocation) {
            SensorLocation.LEFT_CRANK -> LocationType.LEFT
            SensorLocation.LEFT_PEDAL -> LocationType.LEFT
            null -> null
            SensorLocation.RIGHT_CRANK -> LocationType.RIGHT
            SensorLocation.RIGHT_PEDAL -> LocationType.RIGHT
            else -> LocationType.INTEGRATED
        }
}
