/*
 * Maps channel numbers 1 to 4 to enum entries, each with a display string resource; NO_USE stands
 * for no channel.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.R

enum class DFlyChannelParam(val value: Int) {
    NO_USE(-1),
    CH_1(0x01),
    CH_2(0x02),
    CH_3(0x03),
    CH_4(0x04);

    fun getResID(): Int {
        return when (this) {
            NO_USE -> R.string.item_dfly_no_use
            CH_1 -> R.string.item_dfly_ch1
            CH_2 -> R.string.item_dfly_ch2
            CH_3 -> R.string.item_dfly_ch3
            CH_4 -> R.string.item_dfly_ch4
        }
    }

    companion object {
        /**
         * Any unknown value falls back to NO_USE instead of throwing.
         */
        fun fromValue(value: Int): DFlyChannelParam {
            return values().firstOrNull { it.value == value } ?: NO_USE
        }
    }
}
