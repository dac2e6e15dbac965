/*
 * Decodes a cassette sprocket code received as a Short into a fixed list of tooth counts.
 * fromValue resolves the code, and the pattern getter then builds the teeth array for that
 * constant. Codes 0 to 11 give eleven cogs and codes 16 to 18 give twelve. Any code not listed
 * resolves to NO_INFORMATION, which has no teeth.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.models.GearPosition

enum class SprocketPattern(val rawValue: Short) : GearTeethPattern {
  PATTERN11_13_15_17_19_21_24_27_31_35_40(0),
  PATTERN11_13_15_17_19_21_24_28_32_37_42(1),
  PATTERN11_12_13_14_15_16_17_19_21_23_25(2),
  PATTERN11_12_13_14_15_17_19_21_23_25_28(3),
  PATTERN11_12_13_14_15_17_19_21_24_27_30(4),
  PATTERN12_13_14_15_16_17_18_19_21_23_25(5),
  PATTERN12_13_14_15_16_17_19_21_23_25_28(6),
  PATTERN11_12_13_14_15_16_17_18_19_21_23(7),
  PATTERN11_12_13_14_16_18_20_22_25_28_32(8),
  PATTERN14_15_16_17_18_19_20_21_23_25_28(9),
  PATTERN11_13_15_17_19_21_24_28_32_37_46(10),
  PATTERN11_13_15_17_19_21_23_25_27_30_34(11),

  /**
   * These twelve-cog patterns use codes 16, 17 and 18, so codes 12 to 15 resolve to
   * NO_INFORMATION.
   */
  PATTERN11_12_13_14_15_16_17_18_19_21_24_28(16),
  PATTERN11_12_13_14_15_16_17_19_21_24_27_30(17),
  PATTERN11_12_13_14_15_17_19_21_24_27_30_34(18),

  /**
   * 0xFFFF.toShort() is -1, so a received Short of -1 (bit pattern 0xFFFF) compares equal here.
   */
  NO_INFORMATION(0xFFFF.toShort());

  /**
   * Teeth run from smallest to largest, in the same order as the constant name. NO_INFORMATION
   * returns an empty array, so callers must handle size 0. Each read allocates a new array.
   */
  override val pattern: IntArray get() = when (this) {
    PATTERN11_13_15_17_19_21_24_27_31_35_40 -> intArrayOf(11, 13, 15, 17, 19, 21, 24, 27, 31, 35, 40)
    PATTERN11_13_15_17_19_21_24_28_32_37_42 -> intArrayOf(11, 13, 15, 17, 19, 21, 24, 28, 32, 37, 42)
    PATTERN11_12_13_14_15_16_17_19_21_23_25 -> intArrayOf(11, 12, 13, 14, 15, 16, 17, 19, 21, 23, 25)
    PATTERN11_12_13_14_15_17_19_21_23_25_28 -> intArrayOf(11, 12, 13, 14, 15, 17, 19, 21, 23, 25, 28)
    PATTERN11_12_13_14_15_17_19_21_24_27_30 -> intArrayOf(11, 12, 13, 14, 15, 17, 19, 21, 24, 27, 30)
    PATTERN12_13_14_15_16_17_18_19_21_23_25 -> intArrayOf(12, 13, 14, 15, 16, 17, 18, 19, 21, 23, 25)
    PATTERN12_13_14_15_16_17_19_21_23_25_28 -> intArrayOf(12, 13, 14, 15, 16, 17, 19, 21, 23, 25, 28)
    PATTERN11_12_13_14_15_16_17_18_19_21_23 -> intArrayOf(11, 12, 13, 14, 15, 16, 17, 18, 19, 21, 23)
    PATTERN11_12_13_14_16_18_20_22_25_28_32 -> intArrayOf(11, 12, 13, 14, 16, 18, 20, 22, 25, 28, 32)
    PATTERN14_15_16_17_18_19_20_21_23_25_28 -> intArrayOf(14, 15, 16, 17, 18, 19, 20, 21, 23, 25, 28)
    PATTERN11_13_15_17_19_21_24_28_32_37_46 -> intArrayOf(11, 13, 15, 17, 19, 21, 24, 28, 32, 37, 46)
    PATTERN11_13_15_17_19_21_23_25_27_30_34 -> intArrayOf(11, 13, 15, 17, 19, 21, 23, 25, 27, 30, 34)

    PATTERN11_12_13_14_15_16_17_18_19_21_24_28 -> intArrayOf(11, 12, 13, 14, 15, 16, 17, 18, 19, 21, 24, 28)
    PATTERN11_12_13_14_15_16_17_19_21_24_27_30 -> intArrayOf(11, 12, 13, 14, 15, 16, 17, 19, 21, 24, 27, 30)
    PATTERN11_12_13_14_15_17_19_21_24_27_30_34 -> intArrayOf(11, 12, 13, 14, 15, 17, 19, 21, 24, 27, 30, 34)

    // Array size varies by constant (11, 12 or 0), so code that indexes by gear must bound-check
    // against pattern.size.
    NO_INFORMATION -> intArrayOf()
  }

  companion object {
    fun fromValue(value: Short): SprocketPattern {
      // Scans every constant on each call; for example, code 12 matches nothing and falls back to
      // NO_INFORMATION.
      return values().firstOrNull { it.rawValue == value } ?: NO_INFORMATION
    }
  }
}
