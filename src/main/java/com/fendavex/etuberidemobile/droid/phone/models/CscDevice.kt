/*
 * Holds one sensor's address, type, battery level and optional manufacturer and serial strings;
 * equality and copy cover all five fields.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType

data class CscDevice(
    val address: String,
    val cscSensorType: CscSensorType.CscType,
    val batteryLevel: BatteryLevel,
    val manufactureNameString: String?,
    val serialNumberString: String?
)
