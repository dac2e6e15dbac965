/*
 * Maps activity kinds to raw numeric codes; only MANUAL, code 0, exists.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

enum class FitActivity(internal val rawValue: Short) {
    MANUAL(0),
}
