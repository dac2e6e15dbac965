/*
 * Parses a cycling power measurement byte array into instantaneous power, an optional pedal
 * balance and optional crank cadence. fromCharacteristicValue moves an offset, base, through the
 * array. It reads flags and power first, then the optional fields the flags announce, stepping
 * past the ones it does not decode so the crank fields are read where they sit. Power and
 * RightBalance are separate holders that pair a value with a system timestamp.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.toUShort
import kotlin.math.roundToInt

data class CPMeasurement(
    internal val power: Int,
    internal val pedalPowerBalance: Double?,
    internal val cadence: CscMeasurement.Cadence?,
) {

    /**
     * systemEventTime defaults to the wall-clock milliseconds at construction, so two instances
     * built from the same value at different moments are not equal.
     */
    data class Power(internal val cumulativeValue: Int, val systemEventTime: Long = System.currentTimeMillis()) {
        companion object {
            fun fromPower(power: Int, eventTime: Long = System.currentTimeMillis()): Power {
                return Power(cumulativeValue = power, systemEventTime = eventTime)
            }
        }
    }

    // Right balance percent
    data class RightBalance(internal val rightRatio: Double, internal val power: Int, val systemEventTime: Long = System.currentTimeMillis()) {
        /**
         * The ratio is scaled to a percentage and rounded. For example, rightRatio 0.523 gives
         * 52.3, which rounds to 52.
         */
        val rightPercentage: Int?
            get() = (rightRatio * 100).roundToInt()

        companion object {
            fun fromRightPercentageAndPower(
                rightRatio: Double,
                power: Int,
                eventTime: Long = System.currentTimeMillis()
            ): RightBalance {
                return RightBalance(rightRatio = rightRatio, power = power, systemEventTime = eventTime)
            }
        }
    }

    companion object {
        private const val FLAGS_BYTE_COUNT = 2
        private const val POWER_BYTE_COUNT = 2
        private const val BALANCE_BYTE_COUNT = 1
        private const val TORQUE_BYTE_COUNT = 2
        private const val WHEEL_BYTE_COUNT = 6
        private const val CUMULATIVE_CRANK_BYTE_COUNT = 2

        private enum class FlagMask(val value: Int) {
            PEDAL_POWER_BALANCE_PRESENT(0x0001),
            PEDAL_POWER_BALANCE_REFERENCE(0x0002),
            ACCUMULATED_TORQUE_PRESENT(0x0004),
            WHEEL_REVOLUTION_DATA_PRESENT(0x0010),
            CRANK_REVOLUTION_DATA_PRESENT(0x0020)
        }

        private fun isEnabled(flags: Int, mask: FlagMask): Boolean {
            return (flags and mask.value) > 0
        }

        @JvmStatic
        fun fromCharacteristicValue(value: ByteArray): CPMeasurement {
            // Flag is there
            var base = 0

            val flags = value.toUShort(base)
            base += FLAGS_BYTE_COUNT

            val power = value.toUShort(base)
            base += POWER_BYTE_COUNT

            val pedalPowerBalance = if (isEnabled(flags, FlagMask.PEDAL_POWER_BALANCE_PRESENT)) {
                if (isEnabled(flags, FlagMask.PEDAL_POWER_BALANCE_REFERENCE)) {
                    // The unsigned byte is halved, so a raw 101 gives 50.5.
                    var balance = value[base].toUByte().toDouble()
                    balance /= 2
                    base += BALANCE_BYTE_COUNT
                    balance
                } else {
                    // The balance byte is still present, only its reference is unknown
                    base += BALANCE_BYTE_COUNT
                    null
                }
            } else {
                null
            }

            // Torque and wheel data are skipped, not decoded. With flags 0x0035, base goes from 4
            // to 5 for the balance byte, to 7 for torque and to 13 for wheel data, so crank data
            // is read at 13 and 15.
            if (isEnabled(flags, FlagMask.ACCUMULATED_TORQUE_PRESENT)) {
                base += TORQUE_BYTE_COUNT
            }

            if (isEnabled(flags, FlagMask.WHEEL_REVOLUTION_DATA_PRESENT)) {
                base += WHEEL_BYTE_COUNT
            }

            val cadence = if (isEnabled(flags, FlagMask.CRANK_REVOLUTION_DATA_PRESENT)) {
                val crankRevolutions = value.toUShort(base)
                // The crank event time sits two bytes after the revolution count. Both raw values
                // go to CscMeasurement.Cadence unchanged.
                val crankRevolutionsTime = value.toUShort(base + CUMULATIVE_CRANK_BYTE_COUNT)

                CscMeasurement.Cadence(cumulativeValue = crankRevolutions, lastEventTime = crankRevolutionsTime)
            } else {
                null
            }

            return CPMeasurement(
                power = power,
                pedalPowerBalance = pedalPowerBalance,
                cadence = cadence
            )
        }
    }
}
