/*
 * Turns a front gear display mode into two flags, one for the top position and one for the low
 * position.
 */
package com.fendavex.etuberidemobile.droid.phone.models

enum class FrontGearDisplayMode {
    NONE,
    LOW,
    TOP,
    BOTH,
    UNKNOWN;

    /**
     * BOTH sets both flags. NONE and UNKNOWN set neither.
     */
    val isActivatedTop: Boolean
        get() = when (this) {
            NONE -> false
            LOW -> false
            TOP -> true
            BOTH -> true
            UNKNOWN -> false
        }

    val isActivatedLow: Boolean
        get() = when (this) {
            NONE -> false
            LOW -> true
            TOP -> false
            BOTH -> true
            UNKNOWN -> false
        }
}
