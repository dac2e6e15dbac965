package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.RecordMessage

internal object RecordMessageInitializer : (RecordMessage.Builder) -> Unit {
    override fun invoke(builder: RecordMessage.Builder) = with(RideLogger) {
        builder.setLatitude(latitude)
        builder.setLongitude(longitude)
        builder.setSpeed(currentSpeedMeterPerSecond?.toFloat())
        builder.setPower(power)
        // Cadence is narrowed to Short without the clamp applied to lap cadence.
        builder.setCadence(cadence?.toInt()?.toShort())
        builder.setDistance(rideLogDistance.toFloat())
        // Percentages above 100 are dropped; valid ones are offset by 128, so 60 becomes 188.
        leftAndRightPower?.rightBalance?.rightPercentage?.let { rightPercentage ->
            if (rightPercentage <= 100) {
                builder.setLeftRightBalance(((rightPercentage + 128).toShort()))
            }
        }
        builder.setAssistanceLevel(assistanceLevel?.toShort())
        builder.setTravelingTime(travelingTime)
    }
}
