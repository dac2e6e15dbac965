/*
 * Sets a FIT event builder's error code from an Int, widened to Long, so every Int value passes
 * unchanged.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage

internal class ErrorEvent(private val errorCodeInt: Int) : (FitEventMessage.Builder) -> Unit {
    override fun invoke(eventMessageBuilder: FitEventMessage.Builder) {
        eventMessageBuilder.errorCode = errorCodeInt.toLong()
    }
}
