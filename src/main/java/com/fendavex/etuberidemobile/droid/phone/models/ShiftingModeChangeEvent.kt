/*
 * Copies a Short shifting mode straight into the builder's shiftMode field; callers do any
 * narrowing before construction.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage

internal class ShiftingModeChangeEvent(private val shiftingMode: Short) : (FitEventMessage.Builder) -> Unit {
    override fun invoke(eventMessageBuilder: FitEventMessage.Builder) {
        eventMessageBuilder.shiftMode = shiftingMode
    }
}
