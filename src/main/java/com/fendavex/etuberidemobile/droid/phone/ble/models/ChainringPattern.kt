/*
 * Maps a raw short code to a chainring tooth combination. pattern gives the teeth per ring as an
 * IntArray, largest ring first. fromValue scans the entries for a matching rawValue and falls back
 * to NO_INFORMATION for unknown codes.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

enum class ChainringPattern(val rawValue: Short): GearTeethPattern {
    PATTERN38_28(0),    // 38-28T
    PATTERN36_26(1),    // 36-26T
    PATTERN34_24(2),    // 34-24T
    PATTERN40_30_22(3), // 40-30-22T
    PATTERN52_39(4),    // 52-39T
    PATTERN52_36(5),    // 52-36T
    PATTERN50_34(6),    // 50-34T
    PATTERN54_42(7),    // 54-42T
    PATTERN55_42(8),    // 55-42T
    PATTERN53_39(9),    // 53-39T
    PATTERN52_38(10),   // 52-38T
    PATTERN46_36(11),   // 46-36T
    PATTERN48_31(12),   // 48-31T
    PATTERN46_30(13),   // 46-30T
    PATTERN54_40(14),   // 54-40T
    /**
     * 0xffffu converted to Short is -1, so fromValue(-1) matches this entry directly rather than
     * through the fallback.
     */
    NO_INFORMATION(0xffffu.toShort());   // No information

    companion object {
        fun fromValue(value: Short): ChainringPattern {
            // For example, fromValue(3) returns PATTERN40_30_22, while fromValue(15) matches no
            // entry and returns NO_INFORMATION.
            return values().firstOrNull { it.rawValue == value } ?: NO_INFORMATION
        }
    }

    /**
     * Each access builds a new array, so a caller can modify the result without affecting later
     * reads.
     */
    override val pattern: IntArray
        get() = when(this) {
            PATTERN38_28 -> intArrayOf(38, 28)
            PATTERN36_26 -> intArrayOf(36, 26)
            PATTERN34_24 -> intArrayOf(34, 24)
            PATTERN40_30_22 -> intArrayOf(40, 30, 22)
            PATTERN52_39 -> intArrayOf(52, 39)
            PATTERN52_36 -> intArrayOf(52, 36)
            PATTERN50_34 -> intArrayOf(50, 34)
            PATTERN54_42 -> intArrayOf(54, 42)
            PATTERN55_42 -> intArrayOf(55, 42)
            PATTERN53_39 -> intArrayOf(53, 39)
            PATTERN52_38 -> intArrayOf(52, 38)
            PATTERN46_36 -> intArrayOf(46, 36)
            PATTERN48_31 -> intArrayOf(48, 31)
            PATTERN46_30 -> intArrayOf(46, 30)
            PATTERN54_40 -> intArrayOf(54, 40)
            // An empty array stands for unknown gearing, so callers reading ring counts get zero
            // here.
            NO_INFORMATION -> intArrayOf()
        }
}
