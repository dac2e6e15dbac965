/*
 * Passes the nominal capacity to a FIT event builder unchanged as an Int, with no narrowing step.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage

internal class NominalCapacityChangeEvent(private val nominalCapacity: Int) : (FitEventMessage.Builder) -> Unit {
    override fun invoke(eventMessageBuilder: FitEventMessage.Builder) {
        eventMessageBuilder.nominalCapacity = nominalCapacity
    }
}
