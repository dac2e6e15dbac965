/*
 * Builds the rows of a bar chart of front-gear use for one ride session, with one row per front
 * gear. Each row holds that gear's distance or time, its chainring teeth count and an integer
 * usage percentage. makeFrontGearItems reads the session's per-gear arrays and returns an empty
 * list when the data can't be charted. makeFrontGearPositionOnlyItems returns sentinel rows for
 * positions 1 and 2.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart

import com.fendavex.etuberidemobile.droid.phone.extensions.fixedPercentages
import com.fendavex.etuberidemobile.droid.phone.models.ChartDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class FrontGearBarChartItem(
    val position: Int,
    val teethNumber: Short,
    val parameter: Float,
    val usageRatio: Int,
    val chartDisplayMode: ChartDisplayMode
) {
    // Placeholder item that only carries the gear position
    constructor(gearPosition: Int) : this(
        gearPosition,
        NO_INFORMATION_TEETH_NUMBER,
        DUMMY_VALUE,
        DUMMY_USAGE_RATIO,
        ChartDisplayMode.DISTANCE
    )

    companion object {
        const val DUMMY_VALUE = -1f
        const val DUMMY_USAGE_RATIO = -1
        const val NO_INFORMATION_TEETH_NUMBER: Short = 0

        fun makeFrontGearPositionOnlyItems(): List<FrontGearBarChartItem> {
            return listOf(
                FrontGearBarChartItem(1),
                FrontGearBarChartItem(2),
            )
        }

        fun makeFrontGearItems(
            chartDisplayMode: ChartDisplayMode,
            sessionMessage: SessionMessage
        ): List<FrontGearBarChartItem> {

            val parameter: List<Float>? = when (chartDisplayMode) {
                // Meters are divided by 1000 to get kilometers, then converted from KM to the
                // configured unit; for example, 12500 m becomes 12.5 km before that conversion.
                ChartDisplayMode.DISTANCE -> sessionMessage.distanceOfFDGears?.map { DistanceUnit.KM.convertExactly(SettingsUtil.getUnit(), it.toDouble() / 1000).toFloat() } // m を km に変換後、さらに単位変換
                ChartDisplayMode.TIME -> sessionMessage.timeOfFDGears
            }

            // Only one or two front gears are charted, so null, empty or three-or-more values
            // yield no rows.
            if (parameter.isNullOrEmpty() || parameter.size >= 3) {
                return emptyList()
            }

            // This applies only when both arrays are present and every entry of each is zero.
            if (sessionMessage.distanceOfFDGears?.all { it == 0.0f } == true &&
                sessionMessage.timeOfFDGears?.all { it == 0.0f } == true
            ) {
                return emptyList()
            }

            val parameterTotal = parameter.sum()
            // The ratios are shares of the total; for example, [30, 10] gives [0.75, 0.25], and
            // fixedPercentages turns them into the per-index usageRatio.
            val parameterRatio = parameter.map { it / parameterTotal }
            val fixedPercentages = parameterRatio.fixedPercentages()

            // Positions are 1-based, and a missing chainring entry falls back to 0 teeth.
            return parameter.mapIndexed { index, f ->
                FrontGearBarChartItem(
                    position = index + 1,
                    teethNumber = sessionMessage.chainringCombination?.getOrNull(index)
                        ?: NO_INFORMATION_TEETH_NUMBER,
                    parameter = f,
                    usageRatio = fixedPercentages[index],
                    chartDisplayMode
                )
            }
        }
    }
}
