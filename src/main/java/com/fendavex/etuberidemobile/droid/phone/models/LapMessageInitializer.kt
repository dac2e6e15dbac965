package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitAssistType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.LapMessage
import kotlin.math.max
import kotlin.math.min

/**
 * Copies the current RideLogger totals into a lap message; fields whose source is null are passed
 * as null.
 */
internal object LapMessageInitializer : (LapMessage.Builder) -> Unit {
    override fun invoke(builder: LapMessage.Builder) = with(RideLogger) {
        builder.setAvgSpeed(averagedSpeedMeterPerHour?.toFloat())
        builder.setMaxSpeed(maximumSpeedMeterPerHour?.toFloat())
        // Cadence is clamped to at most 254 before narrowing to Short, so 300 is stored as 254.
        builder.setAvgCadence(averagedCadence?.let { min(it, 254L).toInt().toShort() })
        builder.setMaxCadence(maximumCadence?.let { min(it, 254L).toInt().toShort() })
        builder.setAvgPower(averagePower)
        // Max power is raised to at least the average, with a missing average counted as 0; a null
        // max stays null.
        builder.setMaxPower(maxPower?.let { max(it, averagePower ?: 0) })
        // Stores the right share offset by 32768 in hundredths, e.g. 52 becomes 37968.
        builder.setLeftRightBalance(rightAveragePercentage?.let { 32768 + it * 100 })
        builder.setFrontGearShiftCount(frontGearShiftCount)
        builder.setRearGearShiftCount(rearGearShiftCount)
        builder.setCountOfGearChange(countOfGearChange.toInt())
        builder.setCountOfErrors(countOfErrors.toInt())
        // Front gear data is only written for two chainrings
        if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
            fdMaximumGearPosition.value == 2) {
            // take() trims each per-gear list to the acquired gear count; a shorter list is
            // written whole.
            builder.setDistanceOfFDGears(distanceOfFDGears.take(fdMaximumGearPosition.value).map { it.toFloat() })
            builder.setTimeOfFDGears(timeOfFDGears.take(fdMaximumGearPosition.value).map { it.toFloat() })
        }
        if (rdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED) {
            builder.setDistanceOfRDGears(distanceOfRDGears.take(rdMaximumGearPosition.value).map { it.toFloat() })
            builder.setTimeOfRDGears(timeOfRDGears.take(rdMaximumGearPosition.value).map { it.toFloat() })
            // The FD-split rear lists need both derailleur counts, under the same two-chainring
            // rule as above.
            if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
                fdMaximumGearPosition.value == 2) {
                builder.setDistanceOfRDGearsWithFDLow(
                    distanceOfRDGearsWithFDLow.take(rdMaximumGearPosition.value).map { it.toFloat() })
                builder.setTimeOfRDGearsWithFDLow(
                    timeOfRDGearsWithFDLow.take(rdMaximumGearPosition.value).map { it.toFloat() })
                builder.setDistanceOfRDGearsWithFDTop(
                    distanceOfRDGearsWithFDTop.take(rdMaximumGearPosition.value).map { it.toFloat() })
                builder.setTimeOfRDGearsWithFDTop(
                    timeOfRDGearsWithFDTop.take(rdMaximumGearPosition.value).map { it.toFloat() })
            }
        }
        // Other assist types write no assist-mode data.
        when (RideLogger.assistTypeDetector.getAssistType()) {
            FitAssistType.TRADITIONAL -> {
                builder.setDistanceOfAssistModes(distanceOfAssistModes.map { it.toFloat() })
                builder.setTimeOfAssistModes(timeOfAssistModes.map { it.toFloat() })
            }
            FitAssistType.ASSIST_PROFILE_BOTH_BASIC -> {
                builder.setDistanceOfProfile1AssistModes(distanceOfProfile1AssistModes.map { it.toFloat() })
                builder.setTimeOfProfile1AssistModes(timeOfProfile1AssistModes.map { it.toFloat() })
                builder.setDistanceOfProfile2AssistModes(distanceOfProfile2AssistModes.map { it.toFloat() })
                builder.setTimeOfProfile2AssistModes(timeOfProfile2AssistModes.map { it.toFloat() })
            }
            else -> {
                // NOP
            }
        }
        builder.setRightMaximumPower(rightMaximumPower)
        builder.setRightAveragePower(rightAveragePower)
        builder.setLeftMaximumPower(leftMaximumPower)
        builder.setLeftAveragePower(leftAveragePower)
    }
}
