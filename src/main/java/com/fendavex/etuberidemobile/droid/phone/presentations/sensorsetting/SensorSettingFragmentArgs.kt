/*
 * Carries the sensor setting screen's single navigation argument and converts it to and from a
 * Bundle under the key "sensorAddress". fromBundle is strict: a missing key or a null value throws
 * IllegalArgumentException instead of falling back to a default.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.sensorsetting

import android.os.Bundle
import androidx.navigation.NavArgs

data class SensorSettingFragmentArgs(
  val sensorAddress: String
) : NavArgs {
  /**
   * The inverse of fromBundle, using the same key, so a round trip gives back an equal instance.
   */
  fun toBundle(): Bundle {
    val bundle = Bundle()
    bundle.putString("sensorAddress", this.sensorAddress)
    return bundle
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SensorSettingFragmentArgs {
      bundle.classLoader = SensorSettingFragmentArgs::class.java.classLoader
      val __sensorAddress : String?
      if (bundle.containsKey("sensorAddress")) {
        __sensorAddress = bundle.getString("sensorAddress")
        if (__sensorAddress == null) {
          throw IllegalArgumentException("Argument \"sensorAddress\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"sensorAddress\" is missing and does not have an android:defaultValue")
      }
      return SensorSettingFragmentArgs(__sensorAddress)
    }
  }
}
