/*
 * Derives the graph display flags from the values RideLogger currently holds: each flag comes from
 * whether speed, power or left/right power readings exist, from an acquired gear maximum of one
 * specific count, or from the detected assist type.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitAssistType

internal object GraphDisplayFlagInitializer : (Option.GraphDisplayFlagBuilder) -> Unit {
    override fun invoke(builder: Option.GraphDisplayFlagBuilder) = with(RideLogger) {
        builder.hasSpeedValue = maximumSpeedKmPerHour != null || averagedSpeedKmPerHour != null
        builder.hasPower = averagePower != null || maxPower != null
        builder.hasFrontGear = fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
                fdMaximumGearPosition.value == 2
        // A rear value of 11 sets only the 11 flag and 12 sets only the 12 flag; any other count,
        // or a state that is not acquired, leaves both false.
        builder.hasRear11Gear = rdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
                rdMaximumGearPosition.value == 11
        builder.hasRear12Gear = rdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
                rdMaximumGearPosition.value == 12
        builder.hasLeftRightPower = leftPowerCount != 0L || rightPowerCount != 0L
        when (RideLogger.assistTypeDetector.assistType) {
            FitAssistType.TRADITIONAL -> {
                builder.hasAssistPower = true
            }
            FitAssistType.ASSIST_PROFILE_BOTH_BASIC -> {
                builder.hasAssistProfile = true
            }
            else -> {
                // NOP
            }
        }
    }
}
