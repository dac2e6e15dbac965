/*
 * Lists twenty-five map pin markers, each pairing a display number with a string id and a drawable
 * resource, in declaration order. getNext and getPrevious step through that order by each entry's
 * position in values(), stopping at the ends instead of wrapping. getCurrentFromNumber maps a
 * number back to its entry.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.fendavex.etuberidemobile.droid.phone.R

// Outside the companion, which is not yet initialized while the entries are built
private const val PREFIX = "pin_"

enum class MapPinNumber(val number: Int, val id: String, val drawableId: Int) {
    ONE(1, PREFIX + "1", R.drawable.ic_pin_1),
    TWO(2, PREFIX + "2", R.drawable.ic_pin_2),
    THREE(3, PREFIX + "3", R.drawable.ic_pin_3),
    FOUR(4, PREFIX + "4", R.drawable.ic_pin_4),
    FIVE(5, PREFIX + "5", R.drawable.ic_pin_5),
    SIX(6, PREFIX + "6", R.drawable.ic_pin_6),
    SEVEN(7, PREFIX + "7", R.drawable.ic_pin_7),
    EIGHT(8, PREFIX + "8", R.drawable.ic_pin_8),
    NINE(9, PREFIX + "9", R.drawable.ic_pin_9),
    TEN(10, PREFIX + "10", R.drawable.ic_pin_10),
    ELEVEN(11, PREFIX + "11", R.drawable.ic_pin_11),
    TEWLVE(12, PREFIX + "12", R.drawable.ic_pin_12),
    THIRTEEN(13, PREFIX + "13", R.drawable.ic_pin_13),
    FOURTEEN(14, PREFIX + "14", R.drawable.ic_pin_14),
    FIFTEEN(15, PREFIX + "15", R.drawable.ic_pin_15),
    SIXTEEN(16, PREFIX + "16", R.drawable.ic_pin_16),
    SEVENTEEN(17, PREFIX + "17", R.drawable.ic_pin_17),
    EIGHTEEN(18, PREFIX + "18", R.drawable.ic_pin_18),
    NINETEEN(19, PREFIX + "19", R.drawable.ic_pin_19),
    TWENTY(20, PREFIX + "20", R.drawable.ic_pin_20),
    TWENTY_ONE(21, PREFIX + "21", R.drawable.ic_pin_21),
    TWENTY_TWO(22, PREFIX + "22", R.drawable.ic_pin_22),
    TWENTY_THREE(23, PREFIX + "23", R.drawable.ic_pin_23),
    TWENTY_FOUR(24, PREFIX + "24", R.drawable.ic_pin_24),
    /**
     * Last entry, at index 24; unlike the numbered pins it carries an empty id and the default
     * marker drawable.
     */
    MAX(25, "", R.drawable.mapbox_marker_icon_default);

    /**
     * Advances one position, so TWENTY_FOUR at index 23 gives MAX, and MAX stays MAX.
     */
    fun getNext(): MapPinNumber {
        val index = values().indexOf(this)
        return when (index) {
            24 -> values()[index]
            -1 -> values()[0]
            else -> values()[index + 1]
        }
    }

    /**
     * Steps back one position, so TWO gives ONE, and ONE stays ONE.
     */
    fun getPrevious(): MapPinNumber {
        val index = values().indexOf(this)
        return when (index) {
            0 -> values()[index]
            -1 -> values()[0]
            else -> values()[index - 1]
        }
    }

    companion object {
        /**
         * Matches on the number field, so 25 returns MAX, while 0 or 26 matches nothing and falls
         * back to ONE.
         */
        fun getCurrentFromNumber(number: Int): MapPinNumber {
            return values().firstOrNull { it.number == number } ?: ONE
        }
    }
}
