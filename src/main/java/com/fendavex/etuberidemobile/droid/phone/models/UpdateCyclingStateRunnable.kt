/*
 * Runnable that clears the exceeding-threshold time, stores its time as the falling-threshold
 * time, and moves a working RideLogger to AUTO_PAUSED.
 */
package com.fendavex.etuberidemobile.droid.phone.models

internal class UpdateCyclingStateRunnable(private val time: Long) : Runnable {
    override fun run() {
        RideLogger.exceedingThresholdTime = null
        RideLogger.fallingThresholdTime = time
        if (RideLogger.status.isWorking()) {
            RideLogger.status = RideLoggerStatus.AUTO_PAUSED
        }
    }
}
