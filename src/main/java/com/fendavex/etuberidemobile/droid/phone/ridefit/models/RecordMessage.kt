/*
 * Holds one sample of ride data for a FIT record: a required timestamp plus nullable measurements,
 * where null means the value was not captured. The nested Builder lets a caller set only the
 * fields it has inside a lambda, and builder() applies that lambda to a new Builder and returns
 * the immutable message.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

data class RecordMessage(
    val timestamp: Long,
    val latitude: Double?,
    val longitude: Double?,
    val speed: Float?,
    val power: Int?,
    val cadence: Short?,
    val distance: Float?,
    val leftRightBalance: Short?,
    val assistanceLevel: Short?,
    val travelingTime: Double?
) : FitMessage {
    companion object {
        /**
         * Fields the lambda leaves unset stay null in the built message.
         */
        inline fun builder(timestamp: Long, f: Builder.() -> Unit) = Builder(timestamp).apply(f).build()
    }

    class Builder(private val timestamp: Long) {
        var latitude: Double? = null
        var longitude: Double? = null
        var speed: Float? = null
        var power: Int? = null
        var cadence: Short? = null
        var distance: Float? = null
        var leftRightBalance: Short? = null
        var assistanceLevel: Short? = null
        var travelingTime: Double? = null

        fun build(): RecordMessage = RecordMessage(
            timestamp = timestamp,
            latitude = latitude,
            longitude = longitude,
            speed = speed,
            power = power,
            cadence = cadence,
            distance = distance,
            leftRightBalance = leftRightBalance,
            assistanceLevel = assistanceLevel,
            travelingTime = travelingTime
        )
    }
}
