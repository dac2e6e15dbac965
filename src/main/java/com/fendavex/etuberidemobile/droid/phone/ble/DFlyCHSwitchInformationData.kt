/*
 * Decodes a switch-information payload into four per-channel settings, each taken from its own
 * 5-byte block. The outer invoke cuts the payload into blocks and hands each one to the nested
 * invoke. The nested invoke reads a flag bit, a direction and type for the primary and secondary
 * switch, and an assignment for each.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.ble.models.SwitchAssignment
import com.fendavex.etuberidemobile.droid.phone.ble.models.SwitchDirection
import com.fendavex.etuberidemobile.droid.phone.ble.models.SwitchType
import com.fendavex.etuberidemobile.droid.phone.extensions.and
import com.fendavex.etuberidemobile.droid.phone.extensions.shr
import com.fendavex.etuberidemobile.droid.phone.extensions.subArray

data class DFlyCHSwitchInformationData(
    val ch1: DFlyCHSwitchSetting,
    val ch2: DFlyCHSwitchSetting,
    val ch3: DFlyCHSwitchSetting,
    val ch4: DFlyCHSwitchSetting
) {
    data class DFlyCHSwitchSetting(
        val isConfiguredMultipleSwitch: Boolean,
        val primaryDirection: SwitchDirection,
        val primaryType: SwitchType,
        val primaryAssignment: SwitchAssignment,
        val secondaryDirection: SwitchDirection,
        val secondaryType: SwitchType,
        val secondaryAssignment: SwitchAssignment
    ) {
        /**
         * The primary side also counts as empty when its direction is both, as long as its type
         * and assignment carry no information.
         */
        fun isPrimaryNoInformation(): Boolean {
            return (primaryDirection.isNoInformation || primaryDirection.isBoth) && primaryType.isNoInformation && primaryAssignment.isNoInformation
        }

        fun isSecondaryNoInformation(): Boolean {
            // Unlike the primary check, a both direction here makes this return false.
            return secondaryDirection.isNoInformation && secondaryType.isNoInformation && secondaryAssignment.isNoInformation
        }

        companion object {
            /**
             * Bit 7 of byte 0; the other bits of that byte are not read.
             */
            private const val configuredMultipleSwitchPresent = 128

            @JvmStatic
            operator fun invoke(data: ByteArray): DFlyCHSwitchSetting {
                // The named infix `and` binds tighter than `!=`, so this is (byte and 128) != 0;
                // for example, byte 0x85 gives true.
                val isConfiguredMultipleSwitch = data[0].toInt() and configuredMultipleSwitchPresent != 0
                // Low nibble holds the direction, high nibble the switch type
                val primary = data[1]
                val primaryDirection = SwitchDirection.fromValue(((primary) and 0xF))
                // For example, byte 0x52 gives direction 2 and type 5.
                val primaryType = SwitchType.fromValue(((primary shr 4) and 0xF))
                // Only the low nibble of byte 2 is used; its high nibble is dropped.
                val primaryAssignment = SwitchAssignment.fromValue(data[2] and 0xF)

                val secondary = data[3]
                val secondaryDirection = SwitchDirection.fromValue(((secondary) and 0xF))
                val secondaryType = SwitchType.fromValue(((secondary shr 4) and 0xF))
                val secondaryAssignment = SwitchAssignment.fromValue(data[4] and 0xF)

                return DFlyCHSwitchSetting(
                    isConfiguredMultipleSwitch,
                    primaryDirection,
                    primaryType,
                    primaryAssignment,
                    secondaryDirection,
                    secondaryType,
                    secondaryAssignment
                )
            }
        }
    }

    companion object {
        @JvmStatic
        operator fun invoke(data: ByteArray): DFlyCHSwitchInformationData {
            // Channel N starts at offset 5*(N-1), so the payload needs at least 20 bytes.
            val ch1 = DFlyCHSwitchSetting(data.subArray(0, 5))
            val ch2 = DFlyCHSwitchSetting(data.subArray(5, 10))
            val ch3 = DFlyCHSwitchSetting(data.subArray(10, 15))
            val ch4 = DFlyCHSwitchSetting(data.subArray(15, 20))

            return DFlyCHSwitchInformationData(ch1, ch2, ch3, ch4)
        }
    }
}
