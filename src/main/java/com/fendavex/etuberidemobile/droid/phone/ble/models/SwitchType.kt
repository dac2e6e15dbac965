/*
 * Maps a raw switch-type byte to a constant, falling back to NO_INFORMATION, and gives each
 * constant a display string resource.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import androidx.annotation.StringRes
import com.fendavex.etuberidemobile.droid.phone.R

enum class SwitchType(private val value: Byte) {
  NO_INFORMATION(0x00),
  ROAD_SHIFTER(0x01),
  TT_SHIFTER(0x02),
  TT_SWITCH(0x03),
  MTB_SWITCH(0x04),
  NORMAL_SWITCH(0x05);

  companion object {

    fun fromValue(value: Byte): SwitchType {
      // Byte 0x00 and any byte above 0x05, such as 0x06 or 0xFF, both yield NO_INFORMATION.
      return SwitchType.values().firstOrNull { value == it.value } ?: NO_INFORMATION
    }
  }

  @StringRes
  fun getResID() = when (this) {
    NO_INFORMATION -> R.string.item_switch_no_information
    ROAD_SHIFTER -> R.string.item_road_shifter
    TT_SHIFTER -> R.string.item_tt_shifter
    TT_SWITCH -> R.string.item_tt_switch
    MTB_SWITCH -> R.string.item_mtb_switch
    NORMAL_SWITCH -> R.string.item_normal_switch
  }

  /**
   * Because 0x00 and unknown bytes both decode to NO_INFORMATION, this check cannot tell them
   * apart.
   */
  val isNoInformation: Boolean
    get() = this == NO_INFORMATION
}
