/*
 * Decides whether a beta build has expired. With a null limit it never expires; otherwise it
 * expires once now passes one day after limit.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.annotation.SuppressLint
import java.util.Calendar
import java.util.Date

class BetaVersionManager {
    companion object {
        const val IS_BETA = false

        @SuppressLint("ConstantLocale")
        val limit: Date? = Limit.none()

        fun isExpired(): Boolean {
            if (limit == null) {
                return false
            }

            val calendar = Calendar.getInstance()
            calendar.time = limit
            // With the extra day, the limit date itself is still usable, and expiry comes only
            // after the day that follows it.
            calendar.add(Calendar.DATE, 1)

            val now = Date()
            return now > calendar.time
        }
    }
}
