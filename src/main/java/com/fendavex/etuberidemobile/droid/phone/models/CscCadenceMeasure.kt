/*
 * Derives cadence from samples kept over a two-second window. Each update adds the sample, prunes
 * old ones, then computes cadence between the newest and the oldest kept sample and raises the
 * maximum if needed. One lock guards both updates and reset.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.models.CscMeasurement
import java.util.ArrayDeque
import kotlin.math.max

class CscCadenceMeasure {

    var currentCadence: Int = 0
        private set

    var maxCadence: Int = 0
        private set

    private val lock = Any()
    private val beforeCadences = ArrayDeque<CscMeasurement.Cadence>()

    fun updateCadence(cscCadence: CscMeasurement.Cadence) {
        synchronized(lock) {
            updateBeforeCadence(cscCadence)

            // A single sample gives no pair to compare, so current and max keep their earlier
            // values; this also happens after a gap prunes the rest of the window.
            if (beforeCadences.size == 1) {
                return
            }

            currentCadence = calculateCadence()
            updateMaxCadenceIfNeeded()
        }
    }

    private fun calculateCadence(): Int {
        val firstCadence = beforeCadences.peekFirst() ?: return 0
        val lastCadence = beforeCadences.peekLast() ?: return 0
        return firstCadence.calcCadence(lastCadence).toInt()
    }

    private fun updateMaxCadenceIfNeeded() {
        maxCadence = max(maxCadence, currentCadence)
    }

    // Newest sample is at the front; samples older than 2 seconds are dropped from the back
    private fun updateBeforeCadence(newCadence: CscMeasurement.Cadence) {
        beforeCadences.push(newCadence)

        val firstTime = beforeCadences.peekFirst()?.systemEventTime ?: System.currentTimeMillis()

        while (beforeCadences.isNotEmpty()) {
            val lastTime = beforeCadences.peekLast()?.systemEventTime ?: break

            // With samples at 0, 800 and 2 100 ms, the new one at 2 100 drops 0 (gap 2 100) and
            // keeps 800 (gap 1 300).
            if (firstTime - lastTime < 2 * 1000) {
                break
            }

            beforeCadences.removeLast()
        }
    }

    /**
     * Only the window is cleared; currentCadence and maxCadence keep their values.
     */
    fun reset() {
        synchronized(lock) {
            beforeCadences.clear()
        }
    }
}
