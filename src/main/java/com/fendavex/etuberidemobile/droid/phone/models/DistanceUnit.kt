/*
 * Defines kilometre and mile units, each with an id, a distance measure and a speed measure.
 * Values convert between them with the fixed factor of 1.609 km per mile, truncating toward zero.
 * The BigDecimal convertExactly does the arithmetic, and the Long and Double overloads wrap it.
 * The float convert repeats the same steps for older callers. fromId turns a stored id back into a
 * unit.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.R
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * The suppression covers the deprecated BigDecimal.ROUND_DOWN constants used below.
 */
@Suppress("Deprecation")
enum class DistanceUnit(
    val id: Int,
    val distanceMeasure: MeasureEnum,
    val speedMeasure: MeasureEnum,
) {
    KM(1, MeasureEnum.KM, MeasureEnum.KMH),
    MILE(2, MeasureEnum.MILE, MeasureEnum.MPH);

    /**
     * テスト工数削減のため残してあります。
     * 新しいコードでは [convertExactly] を使ってください。
     **/
    @Deprecated(
        message = "テスト工数削減のため残してあります。\n" +
            "新しいコードでは {@link #convertExactly} を使ってください。",
    )
    /**
     * KM to MILE divides and keeps 3 decimals, so 10 km gives 6.215. MILE to KM multiplies with 3
     * significant digits, not 3 decimals, so 10 miles gives 16.09, cut to 16.0, then shown as
     * 16.000.
     */
    fun convert(to: DistanceUnit, value: Float): Float =
        if (to == this) {
            value
        } else {
            when (this) {
                KM -> {
                    BigDecimal.valueOf(value.toDouble())
                        .divide(
                            KILOMETERS_PER_MILE,
                            3,
                            BigDecimal.ROUND_DOWN,
                        )
                        .setScale(
                            3,
                            BigDecimal.ROUND_DOWN,
                        )
                        .toFloat()
                }

                MILE -> {
                    BigDecimal.valueOf(value.toDouble())
                        .multiply(KILOMETERS_PER_MILE, MathContext(3, RoundingMode.DOWN))
                        .setScale(
                            3,
                            BigDecimal.ROUND_DOWN)
                        .toFloat()
                }
            }
        }

    /**
     * Does the same arithmetic as convert but with no float step. The result always has scale 3
     * when the units differ, and the input is returned unchanged when they match.
     */
    fun convertExactly(to: DistanceUnit, value: BigDecimal): BigDecimal =
        if (to == this) {
            value
        } else {
            when (this) {
                KM -> {
                    value
                        .divide(
                            KILOMETERS_PER_MILE,
                            3,
                            BigDecimal.ROUND_DOWN,
                        )
                        .setScale(
                            3,
                            BigDecimal.ROUND_DOWN,
                        )
                }
                MILE -> {
                    value
                        .multiply(KILOMETERS_PER_MILE, MathContext(3, RoundingMode.DOWN))
                        .setScale(
                            3,
                            BigDecimal.ROUND_DOWN,
                        )
                }
            }
        }

    fun convertExactly(to: DistanceUnit, value: Long): Long =
        if (to == this) {
            value
        } else {
            // The fraction is dropped after conversion: 10 km becomes 6.215 and then 6.
            convertExactly(to, BigDecimal(value)).toLong()
        }

    fun convertExactly(to: DistanceUnit, value: Double): Double =
        if (to == this) {
            value
        } else {
            // BigDecimal(Double) takes the exact binary value of the double, unlike valueOf. The
            // truncation to 3 places then removes that extra tail.
            convertExactly(to, BigDecimal(value)).toDouble()
        }

    fun getOdoString(context: Context): String = when (this) {
        KM -> context.getString(R.string.item_xx_km)
        MILE -> context.getString(R.string.item_xx_mile)
    }

    companion object {
        /**
         * Built from a string so the factor is exactly 1.609.
         */
        private val KILOMETERS_PER_MILE = BigDecimal("1.609")

        /**
         * requireNotNull throws IllegalArgumentException for an id that matches no unit.
         */
        fun fromId(id: Int): DistanceUnit =
            requireNotNull(values().firstOrNull { id == it.id })
    }
}
