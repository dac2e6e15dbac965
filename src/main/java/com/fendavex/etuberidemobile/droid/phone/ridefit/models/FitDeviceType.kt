/*
 * Maps shifting, speed, cadence and power device kinds to raw numeric codes; the declaration order
 * is not sorted by code.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

enum class FitDeviceType(val rawValue: Short) {
    ANT_PLUS_SHIFTING(34),
    FIT_ANTPLUS_DEVICE_TYPE_BIKE_SPEED_AND_CADENCE(121),
    FIT_ANTPLUS_DEVICE_TYPE_BIKE_CADENCE(122),
    FIT_ANTPLUS_DEVICE_TYPE_BIKE_SPEED(123),
    FIT_ANTPLUS_DEVICE_TYPE_BKE_POWER(11),
    ;
}
