package com.fendavex.etuberidemobile.droid.phone.ridefit.models

enum class FitBatteryStatus(val rawValue: Short) {
    NEW(1),
    GOOD(2),
    OK(3),
    LOW(4),
    CRITICAL(5),
    ;
    /**
     * Bands are inclusive and contiguous: 80 maps to GOOD, 81 to NEW, 20 to CRITICAL.
     */
    companion object {
        /**
         * Maps a battery level in percent to a status; levels outside 0..100 give null.
         */
        fun fromBatteryLevel(level: Short): FitBatteryStatus? =
            when (level) {
                in 81..100 -> NEW
                in 61..80 -> GOOD
                in 41..60 -> OK
                in 21..40 -> LOW
                in 0..20 -> CRITICAL
                else -> null
            }
    }
}
