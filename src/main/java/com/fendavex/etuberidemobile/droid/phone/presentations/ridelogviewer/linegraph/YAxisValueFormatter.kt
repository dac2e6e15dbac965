/*
 * Formats y axis labels. The label that equals axisMinimum exactly is replaced by a unit string:
 * the user's configured speed unit for SPEED, or a fixed power unit string for POWER. Every other
 * value is truncated to an integer, so 12.7 shows as "12".
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph

import android.content.Context
import com.github.mikephil.charting.formatter.ValueFormatter
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

internal class YAxisValueFormatter(
    private val axisMinimum: Float,
    private val context: Context,
    private val lineGraphType: LineGraphType
): ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        // This is exact float equality, so only a label computed at exactly the minimum is shown
        // as the unit.
        return if  (value == axisMinimum) {
            when (lineGraphType) {
                LineGraphType.SPEED -> SettingsUtil.getUnit().speedMeasure.getMeasureString(context)
                LineGraphType.POWER -> context.getString(R.string.item_power_unit)
            }
        } else value.toInt().toString()
    }
}
