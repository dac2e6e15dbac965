/*
 * Builds limit dates: none gives null, and date converts a 1-based month to Calendar's 0-based
 * month at local midnight.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import java.util.Calendar
import java.util.Date

internal object Limit {
    fun none(): Date? = null

    fun date(year: Int, month: Int, date: Int): Date {
        val cal = Calendar.getInstance()
        cal.set(year, month - 1, date, 0, 0, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.time
    }
}
