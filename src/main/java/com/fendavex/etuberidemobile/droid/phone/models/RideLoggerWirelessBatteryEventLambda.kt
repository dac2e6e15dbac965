/*
 * Builder callback that writes the battery level given at construction into a FitEventMessage
 * builder's wireless unit battery level.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage

internal class RideLoggerWirelessBatteryEventLambda(
    private val batteryLevel: Int
) : (FitEventMessage.Builder) -> Unit {
    override fun invoke(builder: FitEventMessage.Builder) {
        // toShort keeps only the low 16 bits of the Int.
        builder.wirelessUnitBatteryLevel = batteryLevel.toShort()
    }

}
