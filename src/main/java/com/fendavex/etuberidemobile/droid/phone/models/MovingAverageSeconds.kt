/*
 * Lists moving-average window lengths in seconds with their display text, defaulting to three
 * seconds.
 */
package com.fendavex.etuberidemobile.droid.phone.models

enum class MovingAverageSeconds(val value: Int, val text: String) {
    ONE_SECOND(1, "1"),
    THREE_SECONDS(3, "3"),
    FIVE_SECONDS(5, "5"),
    TEN_SECONDS(10, "10");


    companion object {
        val DEFAULT = THREE_SECONDS

    }

    /**
     * Cycles 1 to 3 to 5 to 10, then wraps back to 1.
     */
    val toggle: MovingAverageSeconds get() {
        return when (this) {
            ONE_SECOND -> THREE_SECONDS
            THREE_SECONDS -> FIVE_SECONDS
            FIVE_SECONDS -> TEN_SECONDS
            TEN_SECONDS -> ONE_SECOND
        }
    }

}
