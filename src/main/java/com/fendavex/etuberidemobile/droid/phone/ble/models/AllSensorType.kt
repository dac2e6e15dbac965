/*
 * Names the sensor kinds the code tells apart and turns two other sensor classifications into
 * them: a power-sensor location becomes left, right or combined power, and a speed/cadence type
 * becomes speed, cadence or both.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

enum class AllSensorType {
    SPEED,
    CADENCE,
    SPEED_AND_CADENCE,
    LEFT_POWER,
    RIGHT_POWER,
    LEFT_AND_RIGHT_POWER,
    ;

    companion object {
        /**
         * The when has no else branch, so a new LocationType constant stops compilation until it
         * is mapped here.
         */
        fun fromLocationType(locationType: CPSensorType.LocationType) = when(locationType){
            CPSensorType.LocationType.LEFT -> LEFT_POWER
            CPSensorType.LocationType.RIGHT -> RIGHT_POWER
            CPSensorType.LocationType.INTEGRATED -> LEFT_AND_RIGHT_POWER
        }

        fun fromCscType(cscType: CscSensorType.CscType) = when(cscType){
            CscSensorType.CscType.SPEED -> SPEED
            CscSensorType.CscType.CADENCE -> CADENCE
            CscSensorType.CscType.MULTIPLE -> SPEED_AND_CADENCE
        }
    }
}
