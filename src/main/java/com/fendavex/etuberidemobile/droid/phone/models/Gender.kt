/*
 * Gender choices stored as the one-letter codes m, f and u, each with a display string resource.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import androidx.annotation.StringRes
import com.fendavex.etuberidemobile.droid.phone.R

enum class Gender(private val value: String) {
    MALE("m"),
    FEMALE("f"),
    UNSPECIFIED("u");

    val resID
        @StringRes
        get() = when (this) {
            MALE -> R.string.profile_gender_m
            FEMALE -> R.string.profile_gender_f
            UNSPECIFIED -> R.string.profile_gender_u
        }

    companion object {
        /**
         * Matches exactly and with case. Null or an unknown code gives null, not UNSPECIFIED.
         */
        fun fromValue(value: String?): Gender? =
            values().firstOrNull { value == it.value }
    }
}
