/*
 * Maps the sport used here to its raw FIT value.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

enum class FitSport(val rawValue: Short) {
    CYCLING(2);
}
