/*
 * Maps the click types stored as the ints 1, 2 and 4 to enum constants, and each constant to the
 * string resource used as its label.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import com.fendavex.etuberidemobile.droid.phone.R

enum class DFlyActionParam(val value: Int) {
    SINGLE_CLICK(1),
    LONG_TAP(2),
    DOUBLE_CLICK(4);

    companion object {
        // Unknown values fall back to a single click
        fun fromValue(value: Int): DFlyActionParam {
            return values().firstOrNull { value == it.value } ?: SINGLE_CLICK
        }
    }

    /**
     * Computed on each access, with a separate label resource for each constant.
     */
    val resID: Int
        get() {
            return when (this) {
                SINGLE_CLICK -> R.string.item_click
                LONG_TAP -> R.string.item_hold_down
                DOUBLE_CLICK -> R.string.item_double_click
            }
        }
}
