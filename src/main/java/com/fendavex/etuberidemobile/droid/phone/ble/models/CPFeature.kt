/*
 * Decodes a power-sensor feature characteristic into three support flags. Each flag is true when
 * its bit is set in a flags word read from the start of the value. fromCharacteristicValue reads
 * that word once and tests it against each FlagMask through isSupported.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.toUInt

data class CPFeature(
    internal val isPedalPowerBalanceSupported: Boolean,
    internal val isCrankRevolutionDataSupported: Boolean,
    internal val isDistributeSystemSupported: Boolean,
) {

    companion object {
        /**
         * Masks select bits 0, 3 and 21 of the feature flags. For example, flags 0x200009 set all
         * three.
         */
        private enum class FlagMask(val value: Long) {
            PEDAL_POWER_BALANCE(0x0001),
            CRANK_REVOLUTION_DATA(0x0008),
            DISTRIBUTE_SYSTEM_SUPPORT_CAN_BE_USE(1L shl 21),
        }

        /**
         * Any overlap between flags and the mask counts as supported. For example, flags 0x0009
         * and CRANK_REVOLUTION_DATA 0x0008 give 0x0008, which is true.
         */
        private fun isSupported(flags: Long, mask: FlagMask): Boolean {
            return (flags and mask.value) != 0L
        }

        fun fromCharacteristicValue(value: ByteArray?): CPFeature? {
            // A missing value gives no CPFeature at all, rather than one with every flag false.
            if (value == null) {
                return null
            }

            // The word is read through toUInt starting at offset 0, and bits outside the three
            // masks are ignored.
            val flag = value.toUInt(0)
            val isPedalPowerBalanceSupported = isSupported(flag, FlagMask.PEDAL_POWER_BALANCE)
            val isCrankRevolutionDataSupported = isSupported(flag, FlagMask.CRANK_REVOLUTION_DATA)
            val isDistributeSystemSupported = isSupported(flag, FlagMask.DISTRIBUTE_SYSTEM_SUPPORT_CAN_BE_USE)
            return CPFeature(
                isPedalPowerBalanceSupported = isPedalPowerBalanceSupported,
                isCrankRevolutionDataSupported = isCrankRevolutionDataSupported,
                isDistributeSystemSupported = isDistributeSystemSupported,
            )
        }
    }
}
