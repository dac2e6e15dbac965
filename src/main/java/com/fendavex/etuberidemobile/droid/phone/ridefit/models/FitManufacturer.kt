/*
 * Gives the manufacturer identifier its raw FIT protocol number.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

enum class FitManufacturer(val rawValue: Int) {
    FENDAVEX(41);
}
