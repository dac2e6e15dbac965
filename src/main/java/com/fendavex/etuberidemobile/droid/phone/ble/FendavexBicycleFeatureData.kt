/*
 * Turns a raw feature payload of at least seven bytes into version numbers, a feature value, a
 * bike type and a genre code. The genre is kept as an unsigned int so it can be compared with the
 * BIKE_GENRE_VALUE_ constants.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.toUInt

data class FendavexBicycleFeatureData(
  val majorVersion: Int,
  val minorVersion: Int,
  val feature: FendavexFeature,
  val bikeType: FendavexBikeType,
  val bikeGenre: Int) {

  /**
   * The version is built again on every access from the two stored fields.
   */
  val version: SbiVersion get() = SbiVersion(majorVersion, minorVersion)

  companion object {
    @JvmStatic
    operator fun invoke(data: ByteArray): FendavexBicycleFeatureData {
      // The high nibble of byte 0 is the major version and the low nibble is the minor, so 0x23
      // gives 2.3.
      val majorVersion = (data[0].toInt() shr 4) and 0xF
      val minorVersion = (data[0].toInt() and 0xF)
      // Byte 5 is the bike type and byte 6 the genre. The 0xFF mask turns a signed byte of -1 into
      // 255, which equals BIKE_GENRE_VALUE_NO_INFORMATION.
      return FendavexBicycleFeatureData(
        majorVersion,
        minorVersion,
        FendavexFeature.from(data.toUInt(1)),
        FendavexBikeType.from(data[5]),
        (data[6].toInt() and 0xFF))
    }

    const val BIKE_GENRE_VALUE_ROAD = 0
    const val BIKE_GENRE_VALUE_MTB = 1
    const val BIKE_GENRE_VALUE_CITY = 2
    const val BIKE_GENRE_VALUE_TREKKING = 3
    const val BIKE_GENRE_VALUE_NO_INFORMATION = 0xFF
  }
}
