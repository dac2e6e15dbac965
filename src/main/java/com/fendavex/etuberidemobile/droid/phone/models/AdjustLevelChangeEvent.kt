/*
 * Copies two optional adjust levels into a FIT event builder when invoked, each narrowed to a
 * byte; a null level stays null.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage

internal class AdjustLevelChangeEvent(private val fdAdjustLevel: Int?, private val rdAdjustLevel: Int?) :
    (FitEventMessage.Builder) -> Unit {
    override fun invoke(eventMessageBuilder: FitEventMessage.Builder) {
        eventMessageBuilder.fdAdjustLevel = fdAdjustLevel?.toByte()
        eventMessageBuilder.rdAdjustLevel = rdAdjustLevel?.toByte()
    }
}
