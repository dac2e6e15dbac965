/*
 * Keeps a window of recent power samples and derives the latest value, the highest value and
 * averages over the last one, three, five or ten seconds. updatePower is the only writer and takes
 * the same lock as the average getters. Ages are measured between the samples' systemEventTime
 * values, not against the clock.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasurement
import java.util.ArrayDeque
import kotlin.math.max
import kotlin.math.roundToInt

class CPPowerMeasure {

    var currentPower: Int? = null
        private set

    var maxPower: Int? = null
        private set

    val averagePowerFromTenSeconds: Int?
        get() = getAverage(10 * 1000)

    val averagePowerFromFiveSeconds: Int?
        get() = getAverage(5 * 1000)

    val averagePowerFromThreeSeconds: Int?
        get() = getAverage(3 * 1000)

    val averagePowerFromOneSecond: Int?
        get() = getAverage(1 * 1000)

    private val lock = Any()
    private val beforePowers = ArrayDeque<CPMeasurement.Power>()

    fun updatePower(cpPower: CPMeasurement.Power) {
        synchronized(lock) {
            updateBeforePower(cpPower)
            currentPower = cpPower.cumulativeValue
            updateMaxPowerIfNeeded()
        }
    }

    /**
     * The first update copies currentPower as it is; after that maxPower can only grow.
     */
    private fun updateMaxPowerIfNeeded() {
        if (maxPower == null) {
            maxPower = currentPower
            return
        }

        val currentPower = currentPower ?: return
        maxPower = max(maxPower!!, currentPower)
    }

    // Newest sample is at the front; samples older than 10 seconds are dropped from the back
    private fun updateBeforePower(newPower: CPMeasurement.Power) {
        beforePowers.push(newPower)

        val firstTime = beforePowers.peekFirst()?.systemEventTime ?: System.currentTimeMillis()

        while (beforePowers.isNotEmpty()) {
            val power = beforePowers.peekLast() ?: break
            val lastTime = power.systemEventTime

            // Samples 10 000 ms or more older than the newest are dropped: with the newest at 25
            // 000, one at 15 000 goes and one at 15 001 stays.
            if (firstTime - lastTime < 10 * 1000) {
                break
            }

            beforePowers.removeLast()
        }
    }

    private fun getAverage(millis: Long): Int? {
        synchronized(lock) {
        if (beforePowers.isEmpty()) {
            return null
        }

        val arr =
            beforePowers.filter {
                val firstTime = beforePowers.peekFirst()?.systemEventTime ?: System.currentTimeMillis()
                val lastTime = it.systemEventTime
                val diffTime = firstTime - lastTime

                // Ages are taken from the newest sample, so it always passes and the filtered list
                // is never empty; this bound is inclusive, unlike the pruning.
                diffTime <= millis
            }

        // roundToInt rounds halves up, so samples of 200 and 201 give 201.
        return arr.map { it.cumulativeValue }.average().roundToInt()
        }
    }

    /**
     * Only the window is cleared; currentPower and maxPower keep their values.
     */
    fun reset() {
        synchronized(lock) {
            beforePowers.clear()
        }
    }
}
