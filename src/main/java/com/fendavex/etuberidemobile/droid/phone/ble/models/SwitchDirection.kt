/*
 * Maps a raw switch-direction byte to a constant and a display string resource; here 0x00 means
 * NO_INFORMATION.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import androidx.annotation.StringRes
import com.fendavex.etuberidemobile.droid.phone.R

enum class SwitchDirection(private val value: Byte) {
  NO_INFORMATION(0x00),
  LEFT(0x01),
  RIGHT(0x02),
  BOTH(0x03),
  ;

  companion object {

    fun fromValue(value: Byte): SwitchDirection {
      return SwitchDirection.values().firstOrNull { value == it.value } ?: NO_INFORMATION
    }
  }

  @StringRes
  fun getResID() = when (this) {
    NO_INFORMATION -> R.string.item_switch_no_information
    LEFT -> R.string.item_left
    RIGHT -> R.string.item_right
    // BOTH has no resource, so getResID returns Int? and callers must handle null, for example by
    // checking isBoth first.
    BOTH -> null
  }

  val isNoInformation: Boolean
    get() = this == NO_INFORMATION

  val isBoth
    get() = this == BOTH

}
