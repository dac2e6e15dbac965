/*
 * Maps three event kinds to fixed short codes held in rawValue.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

enum class FitEventType(val rawValue: Short) {
    START(0),
    STOP(1),
    MARKER(3)
}
