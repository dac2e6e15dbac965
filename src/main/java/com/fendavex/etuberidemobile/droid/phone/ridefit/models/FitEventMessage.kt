/*
 * Describes one event record whose timestamp, event and eventType are required, while fourteen
 * other gear, assist, battery and error values are nullable. Builder takes the required three
 * through its constructor and the rest through mutable properties, and build copies them into an
 * immutable FitEventMessage. The companion builder function wraps that sequence so callers set
 * only the fields they have inside a lambda.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

data class FitEventMessage(
    val timestamp: Long,
    val event: Short,
    val eventType: Short,
    val frontGear: Short?,
    val frontGearNum: Short?,
    val rearGear: Short?,
    val rearGearNum: Short?,
    val assistMode: Short?,
    val fdAdjustLevel: Byte?,
    val rdAdjustLevel: Byte?,
    val intervalForMultiShifting: Short?,
    val wirelessUnitBatteryLevel: Short?,
    val shiftingAdvice: Short?,
    val shiftMode: Short?,
    val errorCode: Long?,
    val nominalCapacity: Int?,
    val assistProfile: Short?
): FitMessage {
    class Builder(
        private val timestamp: Long,
        private val event: Short,
        private val eventType: Short
    ) {
        /**
         * Each optional property starts null, so any value the configuring lambda does not assign
         * is null in the built message.
         */
        var frontGear: Short? = null
        var frontGearNum: Short? = null
        var rearGear: Short? = null
        var rearGearNum: Short? = null
        var assistMode: Short? = null
        var fdAdjustLevel: Byte? = null
        var rdAdjustLevel: Byte? = null
        var intervalForMultiShifting: Short? = null
        var wirelessUnitBatteryLevel: Short? = null
        var shiftingAdvice: Short? = null
        var shiftMode: Short? = null
        var errorCode: Long? = null
        var nominalCapacity: Int? = null
        var assistProfile: Short? = null

        /**
         * Can be called more than once; each call returns a new message holding the properties'
         * current values.
         */
        fun build(): FitEventMessage {
            return FitEventMessage(
                timestamp = timestamp,
                event = event,
                eventType = eventType,
                frontGear = frontGear,
                frontGearNum = frontGearNum,
                rearGear = rearGear,
                rearGearNum = rearGearNum,
                assistMode = assistMode,
                fdAdjustLevel = fdAdjustLevel,
                rdAdjustLevel = rdAdjustLevel,
                intervalForMultiShifting = intervalForMultiShifting,
                wirelessUnitBatteryLevel = wirelessUnitBatteryLevel,
                shiftingAdvice = shiftingAdvice,
                shiftMode = shiftMode,
                errorCode = errorCode,
                nominalCapacity = nominalCapacity,
                assistProfile = assistProfile
            )
        }
    }

    companion object {
        /**
         * Runs f on a fresh Builder and then builds it, e.g. builder(t, 0, 1) { rearGear = 11 }
         * gives a message with rearGear 11 and every other optional field null.
         */
        fun builder(
            timestamp: Long,
            event: Short,
            eventType: Short,
            f: Builder.() -> Unit): FitEventMessage = Builder(timestamp, event, eventType).apply(f).build()
    }
}
