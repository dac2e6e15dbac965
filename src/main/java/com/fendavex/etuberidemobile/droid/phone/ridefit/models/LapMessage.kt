/*
 * Holds one lap's summary values as an immutable record, with a builder so callers fix timestamp,
 * event and eventType up front and set any optional values inside a lambda. The companion builder
 * function creates a Builder from the three required values, runs the caller's lambda on it with
 * apply, then calls build, which copies every Builder property into a new LapMessage. Any property
 * the lambda leaves unset stays null in the result.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

/**
 * Only timestamp, event and eventType are non-null; the other 29 values may be null when not set.
 * As a data class, two messages are equal only when all 32 properties are equal.
 */
data class LapMessage(
    val timestamp: Long,
    val event: Short,
    val eventType: Short,
    val avgSpeed: Float?,
    val maxSpeed: Float?,
    val avgCadence: Short?,
    val maxCadence: Short?,
    val avgPower: Int?,
    val maxPower: Int?,
    val leftRightBalance: Int?,
    val frontGearShiftCount: Int?,
    val rearGearShiftCount: Int?,
    val countOfGearChange: Int?,
    val countOfErrors: Int?,
    val distanceOfFDGears: List<Float>?,
    val timeOfFDGears: List<Float>?,
    val distanceOfRDGears: List<Float>?,
    val timeOfRDGears: List<Float>?,
    val distanceOfRDGearsWithFDLow: List<Float>?,
    val timeOfRDGearsWithFDLow: List<Float>?,
    val distanceOfRDGearsWithFDTop: List<Float>?,
    val timeOfRDGearsWithFDTop: List<Float>?,
    val distanceOfAssistModes: List<Float>?,
    val timeOfAssistModes: List<Float>?,
    val rightMaximumPower: Int?,
    val rightAveragePower: Int?,
    val leftMaximumPower: Int?,
    val leftAveragePower: Int?,
    val distanceOfProfile1AssistModes: List<Float>?,
    val timeOfProfile1AssistModes: List<Float>?,
    val distanceOfProfile2AssistModes: List<Float>?,
    val timeOfProfile2AssistModes: List<Float>?
) : FitMessage {
    companion object {
        /**
         * The lambda runs with the Builder as receiver. For example, builder(t, e, k) { avgPower =
         * 200 } returns a message with avgPower 200, the given t, e and k, and every other
         * optional value null.
         */
        fun builder(
            timestamp: Long,
            event: Short,
            eventType: Short,
            f: Builder.() -> Unit,
        ): LapMessage {
            // apply runs f before build is called, so the result reflects every assignment the
            // lambda made. Assignments made after this call returns cannot reach the returned
            // message.
            return Builder(timestamp, event, eventType).apply(f).build()
        }
    }

    /**
     * The required values are private vals, so the lambda can read none of them and change none of
     * them. build is internal, so code outside this module that creates a Builder directly cannot
     * finish it and must use the companion builder instead.
     */
    class Builder(
        private val timestamp: Long,
        private val event: Short,
        private val eventType: Short,
    ) {
        /**
         * Every optional property starts as null. If the lambda assigns the same property twice,
         * the last value is the one build copies.
         */
        var avgSpeed: Float? = null
        var maxSpeed: Float? = null
        var avgCadence: Short? = null
        var maxCadence: Short? = null
        var avgPower: Int? = null
        var maxPower: Int? = null
        var leftRightBalance: Int? = null
        var frontGearShiftCount: Int? = null
        var rearGearShiftCount: Int? = null
        var countOfGearChange: Int? = null
        var countOfErrors: Int? = null
        var distanceOfFDGears: List<Float>? = null
        var timeOfFDGears: List<Float>? = null
        var distanceOfRDGears: List<Float>? = null
        var timeOfRDGears: List<Float>? = null
        var distanceOfRDGearsWithFDLow: List<Float>? = null
        var timeOfRDGearsWithFDLow: List<Float>? = null
        var distanceOfRDGearsWithFDTop: List<Float>? = null
        var timeOfRDGearsWithFDTop: List<Float>? = null
        var distanceOfAssistModes: List<Float>? = null
        var timeOfAssistModes: List<Float>? = null
        var rightMaximumPower: Int? = null
        var rightAveragePower: Int? = null
        var leftMaximumPower: Int? = null
        var leftAveragePower: Int? = null
        var distanceOfProfile1AssistModes: List<Float>? = null
        var timeOfProfile1AssistModes: List<Float>? = null
        var distanceOfProfile2AssistModes: List<Float>? = null
        var timeOfProfile2AssistModes: List<Float>? = null

        /**
         * Each value is passed by name, which keeps the mapping right even though many parameters
         * share a type. A new lap property must be added to the constructor, as a Builder var, and
         * to this call.
         */
        internal fun build() = LapMessage(
            timestamp = timestamp,
            event = event,
            eventType = eventType,
            avgSpeed = avgSpeed,
            maxSpeed = maxSpeed,
            avgCadence = avgCadence,
            maxCadence = maxCadence,
            avgPower = avgPower,
            maxPower = maxPower,
            leftRightBalance = leftRightBalance,
            frontGearShiftCount = frontGearShiftCount,
            rearGearShiftCount = rearGearShiftCount,
            countOfGearChange = countOfGearChange,
            countOfErrors = countOfErrors,
            distanceOfFDGears = distanceOfFDGears,
            timeOfFDGears = timeOfFDGears,
            distanceOfRDGears = distanceOfRDGears,
            timeOfRDGears = timeOfRDGears,
            distanceOfRDGearsWithFDLow = distanceOfRDGearsWithFDLow,
            timeOfRDGearsWithFDLow = timeOfRDGearsWithFDLow,
            distanceOfRDGearsWithFDTop = distanceOfRDGearsWithFDTop,
            timeOfRDGearsWithFDTop = timeOfRDGearsWithFDTop,
            distanceOfAssistModes = distanceOfAssistModes,
            timeOfAssistModes = timeOfAssistModes,
            rightMaximumPower = rightMaximumPower,
            rightAveragePower = rightAveragePower,
            leftMaximumPower = leftMaximumPower,
            leftAveragePower = leftAveragePower,
            distanceOfProfile1AssistModes = distanceOfProfile1AssistModes,
            timeOfProfile1AssistModes = timeOfProfile1AssistModes,
            distanceOfProfile2AssistModes = distanceOfProfile2AssistModes,
            timeOfProfile2AssistModes = timeOfProfile2AssistModes,
        )

    }
}
