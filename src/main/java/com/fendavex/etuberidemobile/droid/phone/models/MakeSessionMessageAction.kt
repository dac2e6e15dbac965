/*
 * Copies the ride statistics held in the shared RideLogger singleton into a SessionMessage
 * builder, converting numeric types along the way. The object is itself a function on the builder,
 * so it can be passed wherever a builder-configuring lambda is expected. Scalar totals are copied
 * on every call. Per-gear and per-assist-mode lists are written only when the logger reports the
 * gear positions they need or a matching assist type; otherwise those builder fields keep their
 * previous values. All values are read from RideLogger when invoke runs, so the message reflects
 * the logger's state at that moment.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitAssistType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage
import kotlin.math.max

internal object MakeSessionMessageAction : (SessionMessage.Builder) -> Unit {
    override operator fun invoke(builder: SessionMessage.Builder) {
        builder.apply {
            // Safe calls keep a missing statistic as null in the builder instead of substituting
            // zero.
            avgSpeed = RideLogger.averagedSpeedMeterPerHour?.toFloat()
            maxSpeed = RideLogger.maximumSpeedMeterPerHour?.toFloat()
            // Ensure that the cadence values do not exceed 254.
            avgCadence = RideLogger.averagedCadence?.coerceAtMost(254)?.toShort()
            // Capping happens before the Short conversion, so a cadence of 300 is stored as 254.
            maxCadence = RideLogger.maximumCadence?.coerceAtMost(254)?.toShort()
            avgPower = RideLogger.averagePower
            // Max power is raised to at least the average, with a missing average treated as 0:
            // max 250 and average 260 store 260. A null max stays null.
            maxPower = RideLogger.maxPower?.let { max(it, RideLogger.averagePower ?: 0) }

            // The percentage is scaled by 100 and offset by 32768, so 50 becomes 37768.
            leftRightBalance = RideLogger.rightAveragePercentage?.let { it * 100 + 32768 }
            frontGearShiftCount = RideLogger.frontGearShiftCount
            rearGearShiftCount = RideLogger.rearGearShiftCount
            countOfGearChange = RideLogger.countOfGearChange
            countOfErrors = RideLogger.countOfErrors
            // Front gear lists are filled only when the front maximum position has been acquired
            // and is exactly 2, so take keeps at most two entries.
            if (RideLogger.fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED && RideLogger.fdMaximumGearPosition.value == 2) {
                distanceOfFDGears =
                    RideLogger.distanceOfFDGears.take(RideLogger.fdMaximumGearPosition.value).map { it.toFloat() }
                        .toMutableList()
                timeOfFDGears = RideLogger.timeOfFDGears.take(RideLogger.fdMaximumGearPosition.value).map { it.toFloat() }
                    .toMutableList()
            }

            if (RideLogger.rdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED) {
                // take truncates each list to the acquired rear maximum position, so a value of 11
                // keeps the first 11 entries; a shorter list is kept whole.
                distanceOfRDGears =
                    RideLogger.distanceOfRDGears.take(RideLogger.rdMaximumGearPosition.value).map { it.toFloat() }
                        .toMutableList()
                timeOfRDGears =
                    RideLogger.timeOfRDGears.take(RideLogger.rdMaximumGearPosition.value).map { it.toFloat() }
                        .toMutableList()

                // The low and top rear-gear splits need both derailleurs acquired and a
                // two-position front, and are truncated by the rear position.
                if (RideLogger.fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED && RideLogger.fdMaximumGearPosition.value == 2) {
                    distanceOfRDGearsWithFDLow =
                        RideLogger.distanceOfRDGearsWithFDLow.take(RideLogger.rdMaximumGearPosition.value)
                            .map { it.toFloat() }.toMutableList()
                    timeOfRDGearsWithFDLow =
                        RideLogger.timeOfRDGearsWithFDLow.take(RideLogger.rdMaximumGearPosition.value)
                            .map { it.toFloat() }.toMutableList()

                    distanceOfRDGearsWithFDTop =
                        RideLogger.distanceOfRDGearsWithFDTop.take(RideLogger.rdMaximumGearPosition.value)
                            .map { it.toFloat() }.toMutableList()
                    timeOfRDGearsWithFDTop = RideLogger.timeOfRDGearsWithFDTop.take(RideLogger.rdMaximumGearPosition.value)
                        .map { it.toFloat() }.toMutableList()
                }
            }
            rightMaximumPower = RideLogger.rightMaximumPower
            rightAveragePower = RideLogger.rightAveragePower
            leftMaximumPower = RideLogger.leftMaximumPower
            leftAveragePower = RideLogger.leftAveragePower
            // These positions come from di2GearsData rather than the acquired positions checked
            // above, and are null when that data is absent.
            rdMaximumGearPosition = RideLogger.di2GearsData?.rdMaximumGearPosition?.value?.toShort()
            fdMaximumGearPosition = RideLogger.di2GearsData?.fdMaximumGearPosition?.value?.toShort()
            fdMaximumAdjustLevel = RideLogger.di2GearsData?.fdMaximumAdjustLevel?.toShort()
            rdMaximumAdjustLevel = RideLogger.di2GearsData?.rdMaximumAdjustLevel?.toShort()
            chainringCombination = RideLogger.chainringCombination
            sprocketCombination = RideLogger.sprocketCombination
            travelingTime = RideLogger.travelingTime.toLong()
            cumulativeDistance = RideLogger.stepsCumulativeDistance
            travelingDistance = RideLogger.stepsTravelingDistance
            // A null flag leaves the field unset; otherwise true maps to 1 and false to 0.
            RideLogger.isMaintenanceAlertOccurred?.let { isMaintenanceAlertOccurred = if (it) 1 else 0 }
            // A date string that is not a valid Long stores null.
            maintenanceAlertDate = RideLogger.maintenanceAlertDate?.toLongOrNull()
            forcedEcoMode = RideLogger.forcedEco?.toShort()

            // With no detected assist type, neither assistType nor any assist-mode list is
            // written.
            RideLogger.assistTypeDetector.assistType?.let {
                assistType = it.rawValue
                when (it) {
                    FitAssistType.TRADITIONAL -> {
                        // Traditional mode copies the full lists without truncation.
                        distanceOfAssistModes = RideLogger.distanceOfAssistModes.map { distance ->
                            distance.toFloat()
                        }.toMutableList()
                        timeOfAssistModes = RideLogger.timeOfAssistModes.map { time ->
                            time.toFloat()
                        }.toMutableList()
                    }

                    // Both profiles' lists are copied; any other assist type sets only assistType.
                    FitAssistType.ASSIST_PROFILE_BOTH_BASIC -> {
                        distanceOfProfile1AssistModes =
                            RideLogger.distanceOfProfile1AssistModes.map { distance ->
                                distance.toFloat()
                            }.toMutableList()
                        timeOfProfile1AssistModes = RideLogger.timeOfProfile1AssistModes.map { time ->
                            time.toFloat()
                        }.toMutableList()
                        distanceOfProfile2AssistModes =
                            RideLogger.distanceOfProfile2AssistModes.map { distance ->
                                distance.toFloat()
                            }.toMutableList()
                        timeOfProfile2AssistModes = RideLogger.timeOfProfile2AssistModes.map { time ->
                            time.toFloat()
                        }.toMutableList()
                    }

                    else -> {
                    }
                }
            }
        }
    }
}
