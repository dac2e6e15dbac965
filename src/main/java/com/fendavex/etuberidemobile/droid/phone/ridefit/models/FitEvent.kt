/*
 * Maps lap, marker, calibration and gear-change events to raw numeric codes.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

enum class FitEvent(val rawValue: Short) {
    LAP(9),
    USER_MARKER(32),
    CALIBRATION(36),
    FRONT_GEAR_CHANGE(42),
    REAR_GEAR_CHANGE(43),
}
