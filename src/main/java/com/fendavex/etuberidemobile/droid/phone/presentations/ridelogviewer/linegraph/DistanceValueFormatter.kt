/*
 * Chart value formatter for distance axis labels that follows the app's unit and language
 * settings.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph

import android.content.Context
import com.github.mikephil.charting.formatter.ValueFormatter
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import kotlin.math.abs
import kotlin.math.floor

/**
 * Formats distance axis labels; zero shows the distance unit instead of a number.
 */

class DistanceValueFormatter(
    private val minDisplayDigit : Int,
    private val context: Context
) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return if (value == 0.0f) {
            SettingsUtil.getUnit().distanceMeasure.getMeasureString(context)
        } else {
            // Floors to two decimals before formatting: 3.456 becomes 3.45. With minDisplayDigit 2
            // the pattern is " % ,.2f ", with a literal space on each side, a space flag for
            // positive numbers and locale grouping, so 1234.567 becomes "  1,234.56 " in an
            // English locale.
            val roundNumber = (floor(value * 100) / 100)
            val pattern = " % ,." + abs(minDisplayDigit) + "f "
            String.format(SettingsUtil.getLanguage().locale, pattern, roundNumber)
        }
    }
}
