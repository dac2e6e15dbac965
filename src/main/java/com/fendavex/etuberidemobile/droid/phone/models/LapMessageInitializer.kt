/*
 * Fills a lap message builder with summary values read from RideLogger: speeds, clamped cadences,
 * power, left/right balance, shift and error counts, per-gear distance and time lists, and
 * per-assist-mode lists. Gear lists are cut to the acquired maximum gear position, and the assist
 * lists are chosen by the detected assist type.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitAssistType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.LapMessage
import kotlin.math.max
import kotlin.math.min

internal object LapMessageInitializer : (LapMessage.Builder) -> Unit {
    override fun invoke(builder: LapMessage.Builder) = with(RideLogger) {
        builder.avgSpeed = averagedSpeedMeterPerHour?.toFloat()
        builder.maxSpeed = maximumSpeedMeterPerHour?.toFloat()
        // Cadence is capped at 254 before it is narrowed to Short, so 300 becomes 254 while values
        // below the cap pass unchanged.
        builder.avgCadence = averagedCadence?.let { min(it, 254L).toInt().toShort() }
        builder.maxCadence = maximumCadence?.let { min(it, 254L).toInt().toShort() }
        builder.avgPower = averagePower
        // Max power is raised to at least the average, with 0 as the floor when the average is
        // null, so a max of 250 with an average of 280 gives 280.
        builder.maxPower = maxPower?.let { max(it, averagePower ?: 0) }
        // The right percentage is scaled by 100 and offset by 32768, so 52 gives 37968.
        builder.leftRightBalance = rightAveragePercentage?.let { 32768 + it * 100 }
        builder.frontGearShiftCount = frontGearShiftCount
        builder.rearGearShiftCount = rearGearShiftCount
        builder.countOfGearChange = countOfGearChange.toInt()
        builder.countOfErrors = countOfErrors.toInt()
        // Front gear data is only written for two chainrings
        if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
            fdMaximumGearPosition.value == 2) {
            // take keeps the first value entries, here 2, so longer source lists are truncated and
            // shorter ones pass whole.
            builder.distanceOfFDGears = distanceOfFDGears.take(fdMaximumGearPosition.value).map { it.toFloat() }
            builder.timeOfFDGears = timeOfFDGears.take(fdMaximumGearPosition.value).map { it.toFloat() }
        }
        if (rdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED) {
            builder.distanceOfRDGears = distanceOfRDGears.take(rdMaximumGearPosition.value).map { it.toFloat() }
            builder.timeOfRDGears = timeOfRDGears.take(rdMaximumGearPosition.value).map { it.toFloat() }
            // The rear lists split by front chainring need both an acquired rear maximum and the
            // two-chainring front, and are cut to the rear gear count, such as 11 entries for an
            // 11-speed rear.
            if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
                fdMaximumGearPosition.value == 2) {
                builder.distanceOfRDGearsWithFDLow =
                    distanceOfRDGearsWithFDLow.take(rdMaximumGearPosition.value).map { it.toFloat() }
                builder.timeOfRDGearsWithFDLow =
                    timeOfRDGearsWithFDLow.take(rdMaximumGearPosition.value).map { it.toFloat() }
                builder.distanceOfRDGearsWithFDTop =
                    distanceOfRDGearsWithFDTop.take(rdMaximumGearPosition.value).map { it.toFloat() }
                builder.timeOfRDGearsWithFDTop =
                    timeOfRDGearsWithFDTop.take(rdMaximumGearPosition.value).map { it.toFloat() }
            }
        }
        // Assist mode lists are copied whole, without truncation, and other assist types leave all
        // assist fields unset.
        when (RideLogger.assistTypeDetector.assistType) {
            FitAssistType.TRADITIONAL -> {
                builder.distanceOfAssistModes = distanceOfAssistModes.map { it.toFloat() }
                builder.timeOfAssistModes = timeOfAssistModes.map { it.toFloat() }
            }
            FitAssistType.ASSIST_PROFILE_BOTH_BASIC -> {
                builder.distanceOfProfile1AssistModes = distanceOfProfile1AssistModes.map { it.toFloat() }
                builder.timeOfProfile1AssistModes = timeOfProfile1AssistModes.map { it.toFloat() }
                builder.distanceOfProfile2AssistModes = distanceOfProfile2AssistModes.map { it.toFloat() }
                builder.timeOfProfile2AssistModes = timeOfProfile2AssistModes.map { it.toFloat() }
            }
            else -> {
                // NOP
            }
        }
        builder.rightMaximumPower = rightMaximumPower
        builder.rightAveragePower = rightAveragePower
        builder.leftMaximumPower = leftMaximumPower
        builder.leftAveragePower = leftAveragePower
    }
}
