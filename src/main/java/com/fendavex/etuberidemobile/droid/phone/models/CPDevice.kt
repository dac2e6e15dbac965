package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel

/** Characteristics of a device with a Cycling Power service. Doesn't include power, which is a live value. */
data class CPDevice(val address: String,
                    val batteryLevel: BatteryLevel,
                    val manufactureNameString: String?,
                    val serialNumberString: String?,
                    val crankLength: Double?)
