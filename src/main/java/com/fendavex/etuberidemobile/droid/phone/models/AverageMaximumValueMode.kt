/*
 * Two-value mode that cycles: nextValue swaps AVERAGE and MAXIMUM, so two calls return the start,
 * and DEFAULT is AVERAGE.
 */
package com.fendavex.etuberidemobile.droid.phone.models

enum class AverageMaximumValueMode {
    AVERAGE,
    MAXIMUM;

    /**
     * Cyclically get next value
     */
    val nextValue: AverageMaximumValueMode get() =
            when(this) {
                AVERAGE -> MAXIMUM
                MAXIMUM -> AVERAGE
            }

    companion object {
        val DEFAULT: AverageMaximumValueMode
            get() = AVERAGE
    }
}
