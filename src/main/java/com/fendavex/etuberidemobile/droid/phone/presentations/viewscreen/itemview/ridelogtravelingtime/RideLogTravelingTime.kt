/*
 * Carries a formatted traveling time with optional seconds text and an over-one-hour flag.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelogtravelingtime

data class RideLogTravelingTime(
    val displayTimeText: CharSequence,
    val secondsText: String?,
    val isOverOneHour: Boolean
)
