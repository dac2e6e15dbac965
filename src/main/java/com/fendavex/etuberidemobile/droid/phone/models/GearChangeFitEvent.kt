/*
 * One stateless instance fills a FIT event builder's gear fields from RideLogger's shared current
 * values, which are read at each invoke.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage

internal object GearChangeFitEvent : (FitEventMessage.Builder) -> Unit {
    override fun invoke(eventMessageBuilder: FitEventMessage.Builder) {
        eventMessageBuilder.frontGear = RideLogger.FDTeethCount
        // Gear numbers become null when di2GearsData or its position is null.
        eventMessageBuilder.frontGearNum = RideLogger.di2GearsData?.fdGearPosition?.value?.toShort()
        eventMessageBuilder.rearGear = RideLogger.RDTeethCount
        eventMessageBuilder.rearGearNum = RideLogger.di2GearsData?.rdGearPosition?.value?.toShort()
    }
}
