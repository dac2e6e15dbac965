/*
 * Formats chart axis values given in seconds as a count of timeUnit, so 150 with MINUTE gives 2.5,
 * while the origin shows the unit symbol instead.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph

import android.content.Context
import com.github.mikephil.charting.formatter.ValueFormatter
import com.fendavex.etuberidemobile.droid.phone.models.TimeUnit
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.text.NumberFormat

/**
 * Formats time axis labels given in seconds in timeUnit; zero shows the unit instead of a number.
 */
class TravelingTimeValueFormatter(
    private val timeUnit: TimeUnit,
    private val context: Context
) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return if (value == 0.0f) {
            when (timeUnit) {
                TimeUnit.SECOND -> "s"
                TimeUnit.MINUTE -> "min"
                TimeUnit.HOUR -> "h"
            }
        } else {
            // Grouping and decimal marks follow the app's language setting, not the device locale,
            // and at most one fraction digit is kept: 100 s in MINUTE gives 1.7.
            NumberFormat.getNumberInstance(SettingsUtil.getLanguage().locale)
                .apply { maximumFractionDigits = 1 }
                .format(value / timeUnit.seconds)
        }
    }
}
