/*
 * Drops the time of day from a Date, giving midnight of the same day in the default time zone.
 */
@file:JvmName("Date_Kt")

package com.fendavex.etuberidemobile.droid.phone.extensions

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

fun Date.truncateTime(): Date {
    // 現在時間を無視したdateを取得
    val calendar = Calendar.getInstance().also {
        it.time = this
    }
    // Built from year, month and day only, so the time fields are zero.
    return GregorianCalendar(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DATE),
    ).time
}
