/*
 * Keeps the latest left/right power averages and the selected moving-average window, and passes
 * the data on to a LeftAndRightSegmentView. onUpdateLeftAndRightPowerAverage stores the averages
 * and forwards them to the view only when both force vectors exist for the current window.
 * onChangeMovingAverageSeconds switches the window. balanceLevelType and ratio both read the
 * stored right ratio at that window's ordinal, so they follow whichever window was chosen last.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import kotlin.math.abs
import kotlin.ranges.coerceAtMost

class LeftAndRightPowerSegmentPresenter(val view : LeftAndRightSegmentView) {

    private var movingAverageSeconds = MovingAverageSeconds.DEFAULT
    private var powerAverage: LeftAndRightPowerAverage? = null

    val balanceLevelType: PedalingBalanceLevelType
        get() = PedalingBalanceLevelType.fromLevel(getLevel())

    /**
     * Gives the distance of the current window's right ratio from an even split, so 0.62 gives
     * 0.12. It is null before any averages arrive or when that entry is null.
     */
    private fun getLevel(): Double? {
        return powerAverage?.averageRightRatios?.get(index)?.let { rightRatio ->
            abs(rightRatio - 0.5)
        }
    }

    val index: Int get() = movingAverageSeconds.ordinal

    fun onUpdateLeftAndRightPowerAverage(powerAverage: LeftAndRightPowerAverage) {
        this.powerAverage = powerAverage
        val averageLeftVector = powerAverage.averageLeftVectors[movingAverageSeconds]
        val averageRightVector = powerAverage.averageRightVectors[movingAverageSeconds]
        if (averageLeftVector != null && averageRightVector != null) {
            view.setAverages(
                averageLeftPowers = powerAverage.averageLeftPowers,
                averageRightPowers = powerAverage.averageRightPowers,
                averageRightRatios = powerAverage.averageRightRatios,
                averageLeftVectors = averageLeftVector,
                averageRightVectors = averageRightVector
            )
        }
    }

    /**
     * For example, level 0.3 gives (0.3 - 0.1) * 0.625 + 0.25 = 0.375, while a null level or one
     * outside 0..0.5 gives 0.0.
     */
    val ratio: Double
        // Maps level 0.0..0.1 onto 0.0..0.25 and level 0.1..0.5 onto 0.25..0.5
        get() = getLevel()?.let { level ->
            when {
                level >= 0.0 && level <= 0.1 -> level * 2.5
                level > 0.1 && level <= 0.5 -> (level - 0.1) * 0.625 + 0.25
                else -> 0.0
            }
        } ?: 0.0

    fun onChangeMovingAverageSeconds(averageSeconds: MovingAverageSeconds) {
        this.movingAverageSeconds = averageSeconds
        view.updateMovingAverageSecondsText(averageSeconds)
    }

    /**
     * Powers of 1000 and above are capped at 9999 and grouped with the default locale's separator,
     * so 12000 becomes "9,999" in English locales. Negative or null powers give null.
     */
    fun getAveragePowerString(power: Int?): String? {
        return when {
            power == null -> null
            power >= 1000 -> {
                String.format(FORMATTER, power.coerceAtMost(MAX_POWER_VALUE))
            }
            power >= 0 -> { power.toString() }
            else -> null
        }
    }

    companion object {
        private const val MAX_POWER_VALUE = 9999
        private const val FORMATTER : String = "%,d"
    }

}
