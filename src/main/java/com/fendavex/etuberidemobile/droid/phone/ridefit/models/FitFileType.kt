/*
 * Maps the FIT file type used here to its raw value.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

enum class FitFileType(internal val rawValue: Short) {
    ACTIVITY(4);

}
