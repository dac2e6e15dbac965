/*
 * Builds the data a ride-log line chart needs from record and session messages: plotted entries,
 * axis limits, an average line and grid-line positions. makeGraphItem does the work. It first
 * derives the average, then turns the records into deduplicated x/y points through
 * makeLineGraphValuesList. It then rounds the y range to tens and gets grid positions from
 * makeGridInterval and the speed or power grid helpers. Distances and speeds go through
 * DistanceUnit.KM.convertExactly with the unit read from SettingsUtil on each call, so results
 * depend on that setting at build time. makeTypeOnlyGraphItem gives a placeholder item marked by
 * FIT_LOADING_DUMMY_VALUE while a FIT file is loading.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph

import com.github.mikephil.charting.data.Entry
import com.fendavex.etuberidemobile.droid.phone.extensions.digit
import com.fendavex.etuberidemobile.droid.phone.extensions.roundDownInPointFive
import com.fendavex.etuberidemobile.droid.phone.models.ChartDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.RecordMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.pow

/**
 * Holds the precomputed values for one line chart; the companion factories build it, and distance
 * and speed values are already converted to the unit selected when it was made.
 */
class LineGraphItem(
    val graphType: LineGraphType,
    val displayMode: ChartDisplayMode,
    val entryList: List<Entry>,
    /**
     * 横軸（時間もしくは距離）の最大値。
     */
    val maxValue: Float,
    /**
     * グラフの縦軸の最大値。記録された値の最大値から算出している。
     */
    val maxYAxis: Float,
    val avgYAxis: Float,
    val minYAxis: Float,
    /**
     * X 軸でグリッドを表示する縦線の位置の配列
     */
    val gridXAxisPoints: FloatArray,
    /**
     * Y 軸でグリッドを表示する横線の位置の配列
     */
    val gridYAxisPoints: FloatArray,

    /**
     * グリッド表示のテキストで表示される最小の桁。
     * e.g.
     *   1000 -> 0
     *   0.1 -> -1
     *   0.01 -> -2
     */
    val minDisplayDigit: Int,

    /**
     * セッションの最大パワーが記録された各パワーの最大値を上回っているかどうか
     */
    val shouldInvisibleAverageMaximum: Boolean = false
) {
    companion object{

        /**
         * Lowest grid label digit allowed in distance mode, so labels never go finer than two
         * places after the point.
         */
        private const val MIN_DIGIT = -2

        /**
         * Distance-mode x axis is split into this many parts before rounding, so a 12.5 span gives
         * a raw interval of 2.5.
         */
        private const val DIVISION_NUMBER = 5

        /**
         * FIT ファイルの読み込み中に使うダミー値
         */
        const val FIT_LOADING_DUMMY_VALUE = -1.0F

        /**
         * TYPE ONLY で作成される場合は主に Loading Dummy の状態の場合である
         */
        fun makeTypeOnlyGraphItem(graphType: LineGraphType): LineGraphItem {
            // Empty entries and grids plus the dummy maxValue let callers tell a loading
            // placeholder from a real graph; DISTANCE mode is fixed here.
            return LineGraphItem(
                graphType,
                ChartDisplayMode.DISTANCE,
                emptyList(),
                FIT_LOADING_DUMMY_VALUE,
                0F,
                0F,
                0F,
                floatArrayOf(),
                floatArrayOf(),
                0
            )
        }

        /**
         * Returns null when no average can be found (no session average power, or for speed
         * neither a session average nor any record distance) or when no record yields a point.
         */
        fun makeGraphItem(
            chartDisplayMode: ChartDisplayMode,
            recordMessages: List<RecordMessage>,
            lineGraphType: LineGraphType,
            sessionMessage: SessionMessage?
        ): LineGraphItem? {
            // Speeds are multiplied by 3.6 after unit conversion, the factor between metres per
            // second and kilometres per hour.
            val avgYAxis = when (lineGraphType) {
                LineGraphType.SPEED -> {
                    sessionMessage?.avgSpeed?.let { avgOfKmUnit ->
                        DistanceUnit.KM.convertExactly(SettingsUtil.getUnit(), avgOfKmUnit.toDouble()).toFloat()
                            .let { avgOfSelectedUnit ->
                                avgOfSelectedUnit * 3.6F
                            }
                    }
                        ?: run {
                            // Fallback average is distance over elapsed time: the largest distance
                            // divided by the largest travelingTime or, if no record has one, the
                            // span between the earliest and latest timestamps; maxOf never sees an
                            // empty list because that case already returned null here.
                            val maxDistance =
                                recordMessages.mapNotNull { it.distance }
                                    .maxOrNull() ?: return null
                            val time = recordMessages.mapNotNull { it.travelingTime }.maxOrNull()
                                ?: (recordMessages.maxOf { it.timestamp } - recordMessages.minOf { it.timestamp })
                            DistanceUnit.KM.convertExactly(SettingsUtil.getUnit(), (maxDistance / time.toFloat()).toDouble()).toFloat() * 3.6F
                        }
                }
                LineGraphType.POWER -> sessionMessage?.avgPower?.toFloat() ?: return null
            }

            val recordCloneMessages =
                makeLineGraphValuesList(
                    recordMessages.toList(),
                    chartDisplayMode,
                    lineGraphType
                )

            if (recordCloneMessages.isEmpty()) {
                return null
            }

            val entryList = recordCloneMessages.map { Entry(it.xAxisValue, it.yAxisValue) }

            val maxXAxisValue = recordCloneMessages.maxOfOrNull { it.xAxisValue } ?: 0F
            // TIME で表示しる場合は Duration のみでみ表記するため、グリッドのためデータがない場合でも最低値以上必要な場合
            // があの
            val maxXAxisSafetyValue = if (chartDisplayMode == ChartDisplayMode.TIME) {
                // Time mode keeps the x maximum at 5 or more so a very short ride still gets grid
                // lines; a maximum of 3 becomes 5, while 42 stays 42.
                val NONDATABLAKETIME = 5F
                if (maxXAxisValue < NONDATABLAKETIME) NONDATABLAKETIME else maxXAxisValue
            } else {
                maxXAxisValue
            }
            val maxYAxisValue = recordCloneMessages.maxByOrNull { it.yAxisValue }
                ?.yAxisValue ?: 0F
            // Keeps the top above the data: 47.3 truncates to 47 and rounds up to 50, while 40.2
            // truncates to a multiple of ten (40) and becomes 45.
            val maxYAxis = if ((maxYAxisValue.toInt() % 10 == 0)) {
                (maxYAxisValue.toInt() + 5F)
            } else {
                (10 * ((maxYAxisValue.toInt() / 10) + 1).toFloat())
            }.let {
                if (it.toInt() == maxYAxisValue.toInt()) {
                    it + 5F
                } else {
                    it
                }
            }

            val minYAxisValue = recordCloneMessages.minByOrNull { it.yAxisValue }
                ?.yAxisValue ?: 0F
            // Integer division truncates toward zero, so 23.7 gives 20 and -7 gives 0.
            val minYAxis = ((minYAxisValue.toInt() / 10) * 10).toFloat()

            // Distance intervals pass through roundDownInPointFive with their own digit and 1000;
            // time intervals are used as makeGridInterval returned them.
            val gridInterval = makeGridInterval(
                chartDisplayMode,
                maxXAxisSafetyValue
            ).let { interval ->
                if (chartDisplayMode == ChartDisplayMode.DISTANCE) {
                    interval.roundDownInPointFive(
                        interval.digit,
                        1000
                    )
                } else {
                    interval
                }
            }

            // 一度の 1000 倍の値で割っての小数は切り捨てて Int に乗せた後、再度 1000 で場め + 小さいものに対する
            // float の不正確さを防ぐために 4 桁で roundoff する
            val gridXAxisPoints = (0..(1000 * maxXAxisSafetyValue / (gridInterval * 1000)).toInt()).map {
                val multipleNumber = 10000
                ((gridInterval * multipleNumber * it) / multipleNumber)
            }.toFloatArray()

            val minDisplayGridTextDigit = when (chartDisplayMode) {
                ChartDisplayMode.TIME -> {
                    0
                }
                ChartDisplayMode.DISTANCE -> {
                    val digit = gridInterval.digit
                    // Scales the interval by ten to the absolute digit and checks for a fraction;
                    // if the digit is -1 and the interval 0.25, then 2.5 differs from 2, so labels
                    // get one more place.
                    val hasTailNumber =
                        (gridInterval * 10.0.pow(abs(gridInterval.digit)).toInt()) != floor(
                            gridInterval * 10.0.pow(
                                abs(
                                    gridInterval.digit
                                )
                            ).toInt()
                        )
                    // Clamps the result to MIN_DIGIT..0: positive digits show as 0, and anything
                    // at or below MIN_DIGIT shows as MIN_DIGIT.
                    when {
                        digit > 0 -> {
                            0
                        }
                        digit > MIN_DIGIT -> {
                            if (hasTailNumber) digit - 1 else digit
                        }
                        else -> {
                            MIN_DIGIT
                        }
                    }
                }
            }

            val gridYAxisPoints = when (lineGraphType) {
                LineGraphType.SPEED -> {
                    makeSpeedGridPoints(maxYAxis, minYAxis)
                }
                LineGraphType.POWER -> {
                    makePowerGridPoints(maxYAxis, minYAxis)
                }
            }

            val shouldInvisibleForAverageMaximum = when (lineGraphType) {
                LineGraphType.SPEED -> { false }
                LineGraphType.POWER -> {
                    val sessionMaxPower = sessionMessage?.maxPower
                    // Records without power count as 0, so the flag is set only when the session
                    // maximum is above every recorded power.
                    val recordMaxPower = recordMessages.maxByOrNull { it.power ?: 0 }?.power ?: 0
                    sessionMaxPower != null && sessionMaxPower > recordMaxPower
                }
            }

            return LineGraphItem(
                lineGraphType,
                chartDisplayMode,
                entryList,
                maxXAxisSafetyValue,
                maxYAxis,
                avgYAxis,
                minYAxis,
                gridXAxisPoints,
                gridYAxisPoints,
                minDisplayGridTextDigit,
                shouldInvisibleForAverageMaximum
            )
        }

        private fun makeLineGraphValuesList(
            recordMessages: List<RecordMessage>,
            displayMode: ChartDisplayMode,
            lineGraphType: LineGraphType
        ): List<LineGraphValues> {
            val list = mutableListOf<LineGraphValues>()
            // Starting at -1 means the first point is not treated as a repeat of an earlier x.
            var beforeXAxisValue = -1F
            var beforeYAxisValue = 0F
            val startTimeStamp = when (displayMode) {
                ChartDisplayMode.TIME -> {
                    // In TIME mode an empty record list falls back to 0 and yields no points.
                    recordMessages.minOfOrNull { it.timestamp } ?: 0L
                }
                ChartDisplayMode.DISTANCE -> {
                    0L
                }
            }
            recordMessages.forEach { recordMessage ->
                // 横軸の値
                val xAxisValue = when (displayMode) {
                    // Time x prefers travelingTime and otherwise uses the timestamp's offset from
                    // the earliest record.
                    ChartDisplayMode.TIME -> {
                        (recordMessage.travelingTime
                            ?: (recordMessage.timestamp - startTimeStamp)).toFloat()
                    }
                    ChartDisplayMode.DISTANCE -> {
                        // Records lacking a distance, speed or power are skipped via
                        // return@forEach, so they add no point and leave the previous x and y
                        // unchanged.
                        recordMessage.distance?.let { distanceOfmeter ->
                            DistanceUnit.KM.convertExactly(
                                SettingsUtil.getUnit(),
                                distanceOfmeter / 1000.0
                            ).toFloat()
                        } ?: return@forEach
                    }
                }
                val yAxisValue = when (lineGraphType) {
                    LineGraphType.SPEED -> {
                        recordMessage.speed
                            ?.let { speedOfMeterPerSecond ->
                                DistanceUnit.KM.convertExactly(
                                    SettingsUtil.getUnit(),
                                    speedOfMeterPerSecond.toDouble()
                                ).toFloat()
                                    .let { speedOfUnit ->
                                        speedOfUnit * 3.6F
                                    }
                            } ?: return@forEach
                    }
                    LineGraphType.POWER -> {
                        (recordMessage.power ?: return@forEach).toFloat()
                    }
                }

                // 同じ横軸の値が続く場合は縦軸の値が大きい方を残す
                if (beforeXAxisValue == xAxisValue) {
                    if (yAxisValue > beforeYAxisValue) {
                        list.removeLast()
                    } else {
                        return@forEach
                    }
                }

                list.add(LineGraphValues(xAxisValue, yAxisValue))
                beforeXAxisValue = xAxisValue
                beforeYAxisValue = yAxisValue
            }
            return list
        }

        /**
         * Picks a step that keeps the speed grid to a handful of lines: max 50 and min 20 give a
         * 30 span, step 10, and lines at 20, 30, 40, 50.
         */
        private fun makeSpeedGridPoints(maxSpeed: Float, minSpeed: Float): FloatArray {
            val diffSpeed = maxSpeed - minSpeed
            val gridInterval = when {
                diffSpeed < 30F -> 5f
                diffSpeed < 60F -> 10f
                diffSpeed < 120F -> 20f
                diffSpeed < 180F -> 30f
                else -> 40f
            }
            val count = diffSpeed / gridInterval
            return (0..count.toInt()).map {
                gridInterval.times(it).plus(
                    minSpeed
                )
            }.toFloatArray()
        }

        /**
         * 縦軸の値から適切なグリッドの散らばりめ作成する
         */
        private fun makePowerGridPoints(maxYAxis: Float, minYAxis: Float): FloatArray {
            // Same scheme as speed with wider steps up to 400; max 350 and min 100 give a 250
            // span, step 50, and lines every 50 from 100 to 350.
            val diffPower = maxYAxis - minYAxis
            val gridInterval = when {
                diffPower < 30F -> 5f
                diffPower < 60F -> 10f
                diffPower < 120F -> 20f
                diffPower < 180F -> 30f
                diffPower < 300F -> 50f
                diffPower < 600F -> 100f
                diffPower < 1200F -> 200f
                diffPower < 1800F -> 300f
                else -> 400f
            }
            val count = diffPower / gridInterval
            return (0..count.toInt()).map {
                gridInterval.times(it).plus(
                    minYAxis
                )
            }.toFloatArray()
        }

        private fun makeGridInterval(
            chartDisplayMode: ChartDisplayMode,
            maxXAxisValue: Float
        ): Float {
            return when (chartDisplayMode) {
                ChartDisplayMode.TIME -> {
                    // Time steps follow the truncated maximum. Below 50 the step is 5. From 300 it
                    // is a fifth of the span floored to whole minutes: 1000 gives floor(3.33)*60 =
                    // 180. From 18000 it is whole hours: 40000 gives 2*3600 = 7200.
                    when (maxXAxisValue.toInt()) {
                        in 50..99 -> 10F
                        in 100..149 -> 20F
                        in 150..239 -> 30F
                        in 240..299 -> 60F
                        in 300..17999 -> {
                            floor(maxXAxisValue / 300) * 60
                        }
                        in 18000..Int.MAX_VALUE -> {
                            floor(maxXAxisValue / 18000) * 3600
                        }
                        else -> 5F
                    }
                }
                ChartDisplayMode.DISTANCE -> {
                    // Distance interval is the span divided into DIVISION_NUMBER parts; 12.5 gives
                    // 2.5.
                    1000 * maxXAxisValue / DIVISION_NUMBER / 1000
                }
            }
        }
    }
}
