package com.fendavex.etuberidemobile.droid.phone.models

/**
 * A value of -1 means no information; unknown builds that instance.
 */
data class Cadence(val value: Int) {
    val isNoInformation: Boolean
        get() = value == NO_INFORMATION

    companion object {
        const val MAX_VALUE = 255

        private const val NO_INFORMATION = -1

        val unknown: Cadence
            @JvmStatic get() = Cadence(NO_INFORMATION)
    }
}
