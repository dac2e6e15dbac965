/*
 * Writes a stored multi-shifting interval into a FIT event builder as Short; an Int above 32767
 * wraps, so 32768 becomes -32768.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage

internal class IntervalForMultiShiftingChangeEvent(private val intervalForMultiShifting: Int) :
    (FitEventMessage.Builder) -> Unit {
    override fun invoke(eventMessageBuilder: FitEventMessage.Builder) {
        eventMessageBuilder.intervalForMultiShifting = intervalForMultiShifting.toShort()
    }
}
