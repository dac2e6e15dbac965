package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitAssistType

internal object GraphDisplayFlagInitializer : (Option.GraphDisplayFlagBuilder) -> Unit {
    override fun invoke(builder: Option.GraphDisplayFlagBuilder) = with(RideLogger) {
        builder.setHasSpeedValue(maximumSpeedKmPerHour != null || averagedSpeedKmPerHour != null)
        builder.setHasPower(averagePower != null || maxPower != null)
        // Same two-chainring rule LapMessageInitializer applies before writing front gear data.
        builder.setHasFrontGear(fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
                fdMaximumGearPosition.value == 2)
        // Rear gear counts other than 11 or 12 set neither rear flag.
        builder.setHasRear11Gear(rdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
                rdMaximumGearPosition.value == 11)
        builder.setHasRear12Gear(rdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
                rdMaximumGearPosition.value == 12)
        // Counted samples on either side are enough to mark left/right power as present.
        builder.setHasLeftRightPower(leftPowerCount != 0L || rightPowerCount != 0L)
        when (RideLogger.assistTypeDetector.getAssistType()) {
            FitAssistType.TRADITIONAL -> {
                builder.setHasAssistPower(true)
            }
            FitAssistType.ASSIST_PROFILE_BOTH_BASIC -> {
                builder.setHasAssistProfile(true)
            }
            else -> {
                // NOP
            }
        }
    }
}
