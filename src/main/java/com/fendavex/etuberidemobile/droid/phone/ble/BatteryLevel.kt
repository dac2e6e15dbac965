/*
 * Turns the first byte of a battery-level reading into a value from 0 to 100, and anything else
 * into 255, meaning no information.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

class BatteryLevel(data: ByteArray = byteArrayOf(BATTERY_LEVEL_VALUE_NO_INFORMATION.toByte())) {

    val batteryLevel: Int

    init {
        // Bytes are signed: 0xC8 becomes -56 and maps to 255. The default argument byte is -1,
        // which also yields 255. An empty array throws here.
        val byteValue = data[0].toInt()
        batteryLevel = if (byteValue < 0 || 100 < byteValue) {
            BATTERY_LEVEL_VALUE_NO_INFORMATION
        } else {
            byteValue
        }
    }

    companion object {
        const val BATTERY_LEVEL_VALUE_NO_INFORMATION = 255
    }

}
