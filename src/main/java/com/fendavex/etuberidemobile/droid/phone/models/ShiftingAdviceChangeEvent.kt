/*
 * Writes a shifting advice value into a FIT event builder, narrowed from Int to Short, captured
 * once at construction.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage

internal class ShiftingAdviceChangeEvent(private val shiftingAdvice: Int) : (FitEventMessage.Builder) -> Unit {
    override fun invoke(eventMessageBuilder: FitEventMessage.Builder) {
        eventMessageBuilder.shiftingAdvice = shiftingAdvice.toShort()
    }
}
