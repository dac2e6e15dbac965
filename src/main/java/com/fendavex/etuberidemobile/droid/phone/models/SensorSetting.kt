/*
 * Stores a saved sensor's address, name, type and circumference, and is Serializable so it can be
 * passed as a whole.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType

import java.io.Serializable

data class SensorSetting(
    val address: String,
    val name: String,
    val circumferenceMilliMeters: Int,
    val bleType: BleType,
    val isFendavexDevice: Boolean): Serializable
{
    // Floating-point division keeps the fraction, e.g. 2096 mm becomes 2.096 m.
    val circumferenceMeters: Double get() = circumferenceMilliMeters / 1000.0
}
