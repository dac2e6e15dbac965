/*
 * Collects power readings from the main controller while the app is in the foreground and pushes
 * average, maximum and current power to registered listeners. Creating it registers it with the
 * main controller and subscribes to RideLogger averages, and both sources feed the same listener
 * list. Left and right readings build per-side running sums and counts. Power readings set the
 * current value and the running maximum. For a logged-in user, the ride log's values are reported
 * instead of the foreground figures.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication

class AverageAndMaximumPowerObserver(rideApplication: ETubeRideApplication) : MainControllerCallback {
    /**
     * Listeners get values from both the foreground updates and the RideLogger forwarding set up
     * in init.
     */
    private val callbacks: MutableList<(AverageMaximumPower) -> Unit> = arrayListOf()
    private var foregroundCurrentPower: Int? = null
    private var foregroundMaxPower: Int? = null
    /**
     * Per-side totals and sample counts. Each side's average is its sum divided by its count,
     * using integer division.
     */
    private var foregroundRightPowerSum: Long = 0L
    private var foregroundRightPowerCount: Long = 0L
    private var foregroundLeftPowerSum: Long = 0L
    private var foregroundLeftPowerCount: Long = 0L

    init {
        rideApplication.mainController.registerCallback(this)

        // Forwards every RideLogger average report to the listeners, whether or not a user is
        // logged in.
        RideLogger.addAveragePowerCallback {
            for (callback in callbacks) {
                callback(it)
            }
        }
    }

    override fun updateLeftAndRightPower(leftAndRightPower: LeftAndRightPower) {
        // Readings that arrive while the app is in the background are dropped, so these figures
        // cover foreground time only.
        if (!ETubeRideApplication.instance.isForeground) {
            return
        }

        updateLeftPower(leftAndRightPower)
        updateRightPower(leftAndRightPower)
        notifyForegroundAverageMaxPower()
    }

    override fun updatePower(power: Power) {
        if (!ETubeRideApplication.instance.isForeground) {
            return
        }

        if (power.currentPower == null) {
            return
        }
        foregroundCurrentPower = power.currentPower

        // The maximum starts from 0 when unset. Readings of 120 then 90 leave it at 120.
        foregroundMaxPower = maxOf(foregroundMaxPower ?: 0, power.currentPower!!)

        notifyForegroundAverageMaxPower()
    }

    private fun isLoggedIn() = ETubeRideApplication.instance.userRepository.isLoggedIn

    private fun getForegroundAveragePower(): Int? {
        // With no samples on either side, no average can be given.
        if (foregroundLeftPowerCount + foregroundRightPowerCount == 0L) {
            return null
        }

        if (getForegroundLeftAveragePower() == null && getForegroundRightAveragePower() == null) {
            return null
        }

        // Adds the two side averages, and a side without samples counts as 0. For example, left
        // 400/4 = 100 and right 330/3 = 110 give 210.
        return (getForegroundLeftAveragePower() ?: 0) + (getForegroundRightAveragePower() ?: 0)
    }

    private fun getForegroundLeftAveragePower(): Int? {
        return if (foregroundLeftPowerCount == 0L) {
            null
        } else {
            (foregroundLeftPowerSum / foregroundLeftPowerCount).toInt()
        }
    }

    private fun getForegroundRightAveragePower(): Int? {
        return if (foregroundRightPowerCount == 0L) {
            null
        } else {
            (foregroundRightPowerSum / foregroundRightPowerCount).toInt()
        }
    }

    /**
     * With an average of 210 and a maximum of 200, the maximum is reported as null.
     */
    val averageMaximumPower: AverageMaximumPower
        get() = if (isLoggedIn()) {
            RideLogger.rideLogAverageMaximumPower
        } else {
            // The maximum is only reported when it is not below the average
            AverageMaximumPower(
                getForegroundAveragePower(),
                foregroundMaxPower?.takeIf { it -> it >= (getForegroundAveragePower() ?: 0) },
                foregroundCurrentPower
            )
        }

    fun addCallback(callback: (AverageMaximumPower) -> Unit) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: (AverageMaximumPower) -> Unit) {
        callbacks.remove(callback)
    }

    private fun updateLeftPower(leftAndRightPower: LeftAndRightPower) {
        // A missing side value is skipped without raising the count, so it does not pull that
        // side's average down.
        val leftPower = leftAndRightPower.leftPower ?: return

        foregroundLeftPowerSum += leftPower
        ++foregroundLeftPowerCount
    }

    private fun updateRightPower(leftAndRightPower: LeftAndRightPower) {
        val rightPower = leftAndRightPower.rightPower ?: return
        foregroundRightPowerSum += rightPower
        ++foregroundRightPowerCount
    }

    private fun notifyForegroundAverageMaxPower() {
        // Logged-in users get their updates through the RideLogger forwarding instead.
        if (isLoggedIn()) {
            return
        }
        val averageAndMax = AverageMaximumPower(
            getForegroundAveragePower(),
            foregroundMaxPower?.takeIf { it -> it >= (getForegroundAveragePower() ?: 0) },
            foregroundCurrentPower)
        // Listeners are called synchronously, in the order they were added.
        for (callback in callbacks) {
            callback(averageAndMax)
        }
    }
}
