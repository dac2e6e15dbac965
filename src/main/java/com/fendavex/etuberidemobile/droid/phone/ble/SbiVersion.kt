/*
 * Holds a major and minor version pair. 0.0, which is also the default, counts as invalid.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

data class SbiVersion(
  val majorVersion: Int = 0,
  val minorVersion: Int = 0
) {
  fun isInvalid() = majorVersion == INVALID_VERSION && minorVersion == INVALID_VERSION

  companion object {
    private const val INVALID_VERSION = 0
  }
}
