package com.fendavex.etuberidemobile.droid.phone.ridefit.models

/**
 * Subtract OFFSET from Unix milliseconds, then divide by 1000 for FIT seconds.
 */
object FitDateTime {
    // Milliseconds from the Unix epoch to the FIT epoch (1989-12-31 00:00:00 UTC)
    const val OFFSET: Long = 631_065_600_000L
}
