/*
 * Builds the rows of a rear-gear usage bar chart from a ride session's per-gear distance or time
 * lists. makeRearGearItems picks one list based on the front-gear mode, and makeValueOfRDGears and
 * convertDistance convert distances to the user's unit. It then divides each value by the list's
 * sum and turns those fractions into integer percentages for a primary bar, a secondary bar and a
 * shared maximum. makeRearGearPositionOnlyItems makes placeholder rows that carry only a position.
 * Every row gets a 1-based position and the sprocket tooth count at that index, or 0 when none is
 * known.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart

import com.fendavex.etuberidemobile.droid.phone.extensions.fixedPercentages
import com.fendavex.etuberidemobile.droid.phone.models.ChartDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.FrontGearDisplayMode
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

/**
 * One chart row: usageRatio and secondaryUsageRatio are the two bar percentages, and maxUsageRatio
 * holds the same largest combined percentage in every row of one result. parameter holds the
 * converted distance or the raw time, depending on chartDisplayMode.
 */
class RearGearBarChartItem(
    val position: Int,
    val teethNumber: Short,
    val parameter: Float,
    val usageRatio: Int,
    val secondaryUsageRatio: Int,
    val maxUsageRatio: Int,
    val chartDisplayMode: ChartDisplayMode,
    val frontGearDisplayMode: FrontGearDisplayMode
) {
    // ギア位置のみのダミー項目
    private constructor(gearPosition: Int) : this(
        gearPosition,
        NO_INFORMATION_TEETH_NUMBER,
        DUMMY_VALUE,
        DUMMY_USAGE_RATIO,
        0,
        DUMMY_USAGE_RATIO,
        ChartDisplayMode.DISTANCE,
        FrontGearDisplayMode.BOTH
    )

    companion object {

        // Marks placeholder rows, where usageRatio and maxUsageRatio are -1 while
        // secondaryUsageRatio is 0.
        private const val DUMMY_USAGE_RATIO = -1
        private const val DUMMY_VALUE = -1f
        // Tooth count used when sprocketCombination is null or shorter than the gear index.
        private const val NO_INFORMATION_TEETH_NUMBER: Short = 0

        // For count = 3 this yields positions 1, 2 and 3, each with teeth 0, value and ratios -1,
        // and fixed DISTANCE and BOTH modes.
        fun makeRearGearPositionOnlyItems(
            count: Int
        ) = List(count) {
            RearGearBarChartItem(it + 1)
        }

        fun makeRearGearItems(
            chartDisplayMode: ChartDisplayMode,
            sessionMessage: SessionMessage,
            frontGearDisplayMode: FrontGearDisplayMode,
            count: Int
        ): List<RearGearBarChartItem> {
            // LOW and TOP read the lists recorded with that front gear, and UNKNOWN reads the
            // overall lists. BOTH adds the low and top values for each rear gear.
            val distanceOfRDGearsOrEmpty = when (frontGearDisplayMode) {
                FrontGearDisplayMode.LOW -> {
                    makeValueOfRDGears(
                        chartDisplayMode,
                        sessionMessage.distanceOfRDGearsWithFDLow,
                        sessionMessage.timeOfRDGearsWithFDLow
                    )
                }
                FrontGearDisplayMode.TOP -> {
                    makeValueOfRDGears(
                        chartDisplayMode,
                        sessionMessage.distanceOfRDGearsWithFDTop,
                        sessionMessage.timeOfRDGearsWithFDTop
                    )
                }
                FrontGearDisplayMode.BOTH -> {
                    // zip stops at the shorter list, so a null top list (treated as empty) yields
                    // an empty result and the method returns an empty list below. A null low list
                    // gives null.
                    makeValueOfRDGears(
                        chartDisplayMode,
                        sessionMessage.distanceOfRDGearsWithFDLow?.zip(
                            sessionMessage.distanceOfRDGearsWithFDTop ?: listOf()
                        ) { a, b -> a + b },
                        sessionMessage.timeOfRDGearsWithFDLow?.zip(
                            sessionMessage.timeOfRDGearsWithFDTop ?: listOf()
                        ) { a, b -> a + b }
                    )
                }
                FrontGearDisplayMode.NONE -> {
                    // NONE returns right away with count rows of zero values and skips every check
                    // below.
                    return List(count) {
                        RearGearBarChartItem(
                            position = it + 1,
                            teethNumber = sessionMessage.sprocketCombination?.getOrNull(it)
                                ?: NO_INFORMATION_TEETH_NUMBER,
                            parameter = 0f,
                            usageRatio = 0,
                            secondaryUsageRatio = 0,
                            maxUsageRatio = 0,
                            chartDisplayMode = chartDisplayMode,
                            frontGearDisplayMode = FrontGearDisplayMode.NONE
                        )
                    }
                }
                FrontGearDisplayMode.UNKNOWN -> {
                    makeValueOfRDGears(
                        chartDisplayMode,
                        sessionMessage.distanceOfRDGears,
                        sessionMessage.timeOfRDGears
                    )
                }
            }

            // Null or empty selected values produce no chart rows.
            if (distanceOfRDGearsOrEmpty.isNullOrEmpty()) return emptyList()

            // 該当値の全てがゼロ時が有効ってどんなケースだ？
            if (sessionMessage.distanceOfRDGears.let { it?.all { value -> value == 0f } == true }
                && sessionMessage.timeOfRDGears.let { it?.all { value -> value == 0f } == true }) {
                // Reached when both overall lists are non-null and all zero, whatever the front
                // mode. An empty overall list also counts, since all on an empty list is true.
                return emptyList()
            }

            // Only BOTH builds (top, low) pairs, in the same unit as the selected values. The
            // result is null when the top list is null.
            val frontTopValues = when (frontGearDisplayMode) {
                FrontGearDisplayMode.NONE,
                FrontGearDisplayMode.LOW,
                FrontGearDisplayMode.TOP,
                FrontGearDisplayMode.UNKNOWN -> {
                    emptyList()
                }
                FrontGearDisplayMode.BOTH -> {
                    when (chartDisplayMode) {
                        ChartDisplayMode.DISTANCE -> {
                            sessionMessage.distanceOfRDGearsWithFDTop
                                ?.zip(sessionMessage.distanceOfRDGearsWithFDLow ?: listOf())
                                ?.map { convertDistance(it.first.toDouble()) to convertDistance(it.second.toDouble()) }
                        }
                        ChartDisplayMode.TIME -> {
                            sessionMessage.timeOfRDGearsWithFDTop
                                ?.zip(sessionMessage.timeOfRDGearsWithFDLow ?: listOf())
                        }
                    }
                }
            }

            // In BOTH the sum covers top plus low of every gear, so the top and low fractions
            // below share one denominator.
            val distanceOfRDGearsSum = distanceOfRDGearsOrEmpty.sum()
            // FRONTが両方のモードでは上下両方の上限値
            val mainRatio = if ((frontTopValues != null) && frontTopValues.isNotEmpty() && !frontTopValues.all { it.first == 0f }) {
                frontTopValues.map { if (distanceOfRDGearsSum == 0f) 0f else ((it.first + it.second) / distanceOfRDGearsSum) }
            } else distanceOfRDGearsOrEmpty.map { if (distanceOfRDGearsSum == 0f) 0f else (it / distanceOfRDGearsSum) }
            // The largest percentage is copied into every row, or 0 when the list is empty.
            val mainUsageRatio = mainRatio.fixedPercentages().maxOrNull() ?: 0

            // メインバーの値
            // (frontTopValuesがnullか空or低ギア側が全て0)の場合は通常値でサブ値は0
            val primaryRatio = if (frontTopValues != null && frontTopValues.isNotEmpty()
                                    && !frontTopValues.all { it.second == 0f }) {
                // Continuing the example, the primary fractions are the top shares [0.5, 0]. When
                // every low value is 0, the other branch gives the same numbers from the combined
                // values.
                frontTopValues.map { if (distanceOfRDGearsSum == 0f) 0f else (it.first / distanceOfRDGearsSum) }
            } else {
                distanceOfRDGearsOrEmpty.map { if (distanceOfRDGearsSum == 0f) 0f else (it / distanceOfRDGearsSum) }
            }
            val primaryUsageRatio = primaryRatio.fixedPercentages()

            // サブバーの値
            val secondaryRatio = if (frontTopValues == null || frontTopValues.isEmpty()) {
                List(distanceOfRDGearsOrEmpty.size) { 0f }
            } else {
                // Low shares, [0.25, 0.25] in the example. Outside BOTH the secondary bar is all
                // zeros.
                frontTopValues.map { if (distanceOfRDGearsSum == 0f) 0f else (it.second / distanceOfRDGearsSum) }
            }
            val secondaryUsageRatio = secondaryRatio.fixedPercentages()

            // The ratio lists come from zips of the same two lists as the selected values, so
            // their lengths match before percentage conversion. Each row reads its value and
            // percentages at its own index.
            return distanceOfRDGearsOrEmpty
                .mapIndexed { index, distance ->
                    RearGearBarChartItem(
                        position = index + 1,
                        teethNumber = sessionMessage.sprocketCombination?.getOrNull(index) ?: NO_INFORMATION_TEETH_NUMBER,
                        parameter = distance,
                        usageRatio = primaryUsageRatio[index],
                        secondaryUsageRatio = secondaryUsageRatio[index],
                        maxUsageRatio = mainUsageRatio,
                        chartDisplayMode = chartDisplayMode,
                        frontGearDisplayMode = frontGearDisplayMode
                    )
                }
        }

        // TIME returns the time list unchanged, and DISTANCE maps each entry through
        // convertDistance. A null input list stays null.
        private fun makeValueOfRDGears(
            chartDisplayMode: ChartDisplayMode,
            distanceOfRDGears: List<Float>?,
            timeOfRDGears: List<Float>?
        ): List<Float>? {
            return when (chartDisplayMode) {
                ChartDisplayMode.DISTANCE -> {
                    distanceOfRDGears?.map { convertDistance(it.toDouble()) }
                }
                ChartDisplayMode.TIME -> {
                    timeOfRDGears
                }
            }
        }

        // Divides by 1000, treats the result as kilometres and converts it to the unit from
        // SettingsUtil.getUnit(), so the output follows the setting at call time.
        private fun convertDistance(value: Double) =
            DistanceUnit.KM.convertExactly(SettingsUtil.getUnit(), value / 1000).toFloat()
    }
}
