/*
 * Maps a raw switch-assignment byte to a constant and gives each constant a display string
 * resource.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import androidx.annotation.StringRes
import com.fendavex.etuberidemobile.droid.phone.R

enum class SwitchAssignment(private val value: Byte) {
  SWITCH_X(0x00),
  SWITCH_Y(0x01),
  SPRINTER_SWITCH(0x02),
  SWITCH_A(0x03),
  /**
   * Both sides are Bytes, so a received 0xFF (-1) matches here without masking.
   */
  NO_INFORMATION(0xFF.toByte());

  companion object {

    fun fromValue(value: Byte): SwitchAssignment {
      // Any byte other than 0x00 to 0x03 or 0xFF yields NO_INFORMATION.
      return SwitchAssignment.values().firstOrNull { value == it.value } ?: NO_INFORMATION
    }
  }

  @StringRes
  fun getResID() = when (this) {
    SWITCH_X -> R.string.item_switch_x
    SWITCH_Y -> R.string.item_switch_y
    SPRINTER_SWITCH -> R.string.item_sprinter_switch
    SWITCH_A -> R.string.item_switch_a
    NO_INFORMATION -> R.string.item_switch_no_information
  }

  val isNoInformation: Boolean
    get() = this == NO_INFORMATION
}
