/*
 * Sorts a balance deviation into a level and maps each level to colour resources for a bar, an
 * outer circle and an inner circle.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import androidx.annotation.ColorRes
import com.fendavex.etuberidemobile.droid.phone.R

enum class PedalingBalanceLevelType {

    GOOD,
    NORMAL,
    BAD,
    NO_INFORMATION;

    companion object {

        fun fromLevel(level: Double?): PedalingBalanceLevelType {

            if (level == null) {
                return NO_INFORMATION
            }

            // Below 0.035 is GOOD, below 0.105 is NORMAL, and up to 0.5 inclusive is BAD; e.g.
            // 0.05 is NORMAL. Negative values and values above 0.5 give NO_INFORMATION.
            return when {
                level in 0.0..<0.035 -> {
                    GOOD
                }
                level in 0.035..<0.105 -> {
                    NORMAL
                }
                level in 0.105..0.5 -> {
                    BAD
                }
                else -> {
                    NO_INFORMATION
                }
            }
        }

        fun isSameColor(oldType: PedalingBalanceLevelType, currentType: PedalingBalanceLevelType): Boolean {
            // True only for a change between GOOD and NORMAL in either direction, the two levels
            // that share bar and outer-circle colours.
            return oldType == NORMAL && currentType == GOOD ||
                    oldType == GOOD && currentType == NORMAL
        }
    }

    @ColorRes
    fun getBarBackgroundColorId(): Int {
        return when (this) {
            BAD -> R.color.balance_bad
            GOOD, NORMAL -> R.color.balance_good_or_normal
            NO_INFORMATION -> R.color.white_alpha_25
        }
    }

    @ColorRes
    fun getOutSideCircleColorId(): Int {
        return when (this) {
            BAD -> R.color.power_status_red
            GOOD, NORMAL -> R.color.power_status_blue
            NO_INFORMATION -> R.color.white_alpha_25
        }
    }

    @ColorRes
    fun getInSideCircleColorId(): Int {
        return when (this) {
            BAD -> R.color.power_status_red
            // The inner circle is the only place where GOOD and NORMAL differ.
            GOOD -> R.color.white
            NORMAL -> R.color.power_status_blue
            NO_INFORMATION -> R.color.white_alpha_25
        }
    }
}
