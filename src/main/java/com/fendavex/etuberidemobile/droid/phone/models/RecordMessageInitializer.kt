/*
 * Fills a record message builder with the ride's current point as read from RideLogger.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.RecordMessage

internal object RecordMessageInitializer : (RecordMessage.Builder) -> Unit {
    override fun invoke(builder: RecordMessage.Builder) = with(RideLogger) {
        builder.latitude = latitude
        builder.longitude = longitude
        builder.speed = currentSpeedMeterPerSecond?.toFloat()
        builder.power = power
        builder.cadence = cadence?.toInt()?.toShort()
        builder.distance = rideLogDistance.toFloat()
        // Balance is written only when the right percentage is at most 100, offset by 128, so 60
        // gives 188; a null anywhere in the chain skips it.
        leftAndRightPower?.rightBalance?.rightPercentage?.let { rightPercentage ->
            if (rightPercentage <= 100) {
                builder.leftRightBalance = ((rightPercentage + 128).toShort())
            }
        }
        builder.assistanceLevel = assistanceLevel?.toShort()
        builder.travelingTime = travelingTime
    }
}
