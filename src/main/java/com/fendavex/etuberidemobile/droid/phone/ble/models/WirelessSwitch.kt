/*
 * Decodes one wireless switch from a definition byte and a shared battery byte. The low four bits
 * give the direction, the next four the type, and a two-bit field at a given offset gives the
 * battery level, folded into three levels. Switches are ordered by direction only.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.extensions.and
import com.fendavex.etuberidemobile.droid.phone.extensions.shr

data class WirelessSwitch(
    val direction: SwitchDirection,
    val type: SwitchType,
    val batteryLevel: BatteryLevel
) : Comparable<WirelessSwitch> {

    /**
     * All-zero input yields a NO_INFORMATION direction and an UNKNOWN battery level.
     */
    constructor() : this(0.toByte(), 0.toByte(), 0)

    /**
     * Direction comes from the low half of definition and type from the high half; only the two
     * bits of batteryLevel selected by batteryLevelOffset are used.
     */
    constructor(definition: Byte, batteryLevel: Byte, batteryLevelOffset: Int) : this(
        SwitchDirection.fromValue(definition and 0x0F),
        SwitchType.fromValue((definition shr 4) and 0x0F),
        RawBatteryLevel.from(batteryLevel, batteryLevelOffset)
    )

    public enum class SwitchDirection(private val value: Byte) {
        NO_INFORMATION(0x00),
        LEFT(0x01),
        RIGHT(0x02);

        companion object {
            /**
             * Unlisted values such as 0x03 fall back to NO_INFORMATION instead of failing.
             */
            fun fromValue(value: Byte): SwitchDirection {
                return SwitchDirection.values().find { it.value == value }
                    ?: SwitchDirection.NO_INFORMATION
            }
        }
    }

    enum class BatteryLevel {
        UNKNOWN,
        LOW,
        HIGH;
    }

    // Orders LEFT before RIGHT before NO_INFORMATION.
    override fun compareTo(other: WirelessSwitch): Int {
        // Type and battery are ignored, so any two switches with the same direction compare as 0;
        // e.g. RIGHT against NO_INFORMATION reaches the RIGHT -> -1 branch.
        return when {
            direction == SwitchDirection.LEFT && other.direction == SwitchDirection.LEFT -> 0
            direction == SwitchDirection.RIGHT && other.direction == SwitchDirection.RIGHT -> 0
            direction == SwitchDirection.NO_INFORMATION && other.direction == SwitchDirection.NO_INFORMATION -> 0
            direction == SwitchDirection.LEFT -> -1
            direction == SwitchDirection.RIGHT && other.direction == SwitchDirection.LEFT -> 1
            direction == SwitchDirection.RIGHT -> -1
            direction == SwitchDirection.NO_INFORMATION -> 1
            else -> 1
        }
    }

    internal enum class RawBatteryLevel(private val value: Byte) {
        UNKNOWN(0x00),
        LOW(0x01),
        MIDDLE(0x02),
        HIGH(0x03);

        companion object {
            fun from(value: Byte, offset: Int): BatteryLevel {
                // E.g. value 0x1C gives 3 (HIGH) at offset 2 and 1 (LOW) at offset 4.
                val s = (value shr offset) and 0x03
                return when (RawBatteryLevel.values().find { it.value == s } ?: UNKNOWN) {
                    UNKNOWN -> BatteryLevel.UNKNOWN
                    LOW -> BatteryLevel.LOW
                    // MIDDLE is reported as HIGH.
                    MIDDLE, HIGH -> BatteryLevel.HIGH
                }
            }
        }
    }
}
