/*
 * Models a CSC sensor: CscType maps the two low flag bits of a measurement's first byte to
 * speed-only, cadence-only or combined, and derives from that which notifications apply, a display
 * name and whether the perimeter can change. cscType stays null until a caller sets it, and
 * sensorType is always CSC_SENSOR.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.extensions.and

class CscSensorType: SensorDeviceType {
    enum class CscType(val value: Byte) {
        SPEED(0x1),
        CADENCE(0x2),
        MULTIPLE(0x3); // SPEED_CADENCE

        /**
         * speedの変化通知を受け取るかどうか
         */
        val isSpeedNotificationEnabled: Boolean
            get() = when (this) {
                CscType.SPEED,
                CscType.MULTIPLE -> true
                CscType.CADENCE -> false
            }

        /**
         * cadenceの変化通知を受け取るかどうか
         */
        val isCadenceNotificationEnabled: Boolean
            get() = when (this) {
                CscType.CADENCE,
                CscType.MULTIPLE -> true
                CscType.SPEED -> false
            }

        /**
         * センサー種別の名前
         */
        val descriptor: String
            get() = when (this) {
                CscType.SPEED -> "SPEED"
                CscType.CADENCE -> "CADENCE"
                CscType.MULTIPLE -> "SPEED_CADENCE"
            }

        /**
         * 周長が変更できるか
         */
        val canChangePerimeter: Boolean
            get() = when (this) {
                SPEED,
                MULTIPLE -> true
                CADENCE -> false
            }

        companion object {
            fun fromCharacteristicValue(characteristicValue: ByteArray?): CscType? {
                // Masking with 0x03 drops the higher flag bits, so a first byte of 0x07 becomes
                // 0x03 and yields MULTIPLE; a null or empty array returns null.
                val flagValue = characteristicValue?.firstOrNull()?.and(0x03) ?: return null
                // A masked value of 0x00 matches no entry, so null is returned.
                return values().firstOrNull { it.value == flagValue }
            }
        }
    }

    var cscType: CscType? = null

    override val sensorType: SensorDeviceType.SensorType = SensorDeviceType.SensorType.CSC_SENSOR
}
