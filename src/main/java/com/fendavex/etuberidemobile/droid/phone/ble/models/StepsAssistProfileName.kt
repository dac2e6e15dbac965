/*
 * Parses a steps assist profile record from a raw byte array into a profile number and an ASCII
 * name; unknown profile bytes become NO_INFORMATION.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import kotlin.experimental.and

data class StepsAssistProfileName(val profileNo: StepsAssistProfileName.ProfileNo, val assistProfileName: String) {
  enum class ProfileNo(val value: Short) {
    PROFILE_1(0x05),
    PROFILE_2(0x06),
    NO_INFORMATION(0xFF.toShort());

    companion object {

      fun from(value: Byte): ProfileNo {
        return ProfileNo.values().find {
          (value.toShort() and 0xFF) == it.value
        } ?: NO_INFORMATION
      }
    }

  }

  companion object {

    // Profile number is at byte 1; the name occupies bytes 3..12, padded with 0x00 / 0xFF.
    @JvmStatic
    operator fun invoke(data: ByteArray): StepsAssistProfileName {
      val profileNo = ProfileNo.from(data[1])
      // Throws if data has fewer than 13 bytes; padding bytes are dropped wherever they appear,
      // even mid-name.
      val assistProfileName = data.slice(3..12).filter {
        it != 0x00.toByte() && it != 0xFF.toByte()
      }.toByteArray().toString(Charsets.US_ASCII)
      return StepsAssistProfileName(profileNo, assistProfileName)
    }
  }
}
