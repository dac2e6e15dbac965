package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.toUInt
import com.fendavex.etuberidemobile.droid.phone.ridefit.utils.toUShort
import kotlin.math.min

/**
 * #### CSC Measurement ####
 * CSC Measurement characteristic は
 * Flags, Cumulative Wheel Revolutions, Last Wheel Event Time,
 * Cumulative Crank Revolutions, Last Crank Event Time からなり、Flagによって有無が変わる
 * @param type the Wheel Revolution Data Present and Crank Revolution Data Present bits of the Flags.
 * @param cadence contain optionally `crankCumulativeValue` and `crankLastEventTime` values.
 * @param speed contain optionally wheel revolution values.
 * @param eventTime happened when this characteristic is read.
 */
public data class CscMeasurement(
    internal val type: CscSensorType.CscType,
    internal val cadence: Cadence? = null,
    internal val speed: Speed? = null,
    val eventTime: Long = System.currentTimeMillis(),
) {
    /**
     * @param cumulativeValue Cumulative crank revolutions. The value is a count of Cumulative Crank Revolutions.
     * The Cumulative Crank Revolutions value shall be unbounded and implemented as a cyclic counter with a size of 2 0 to 255 octets to facilitate efficient updates and the Cumulative Crank Revolutions counter shall roll over at a value of 2 16 to 0.
     * @param lastEventTime Last crank event time.
     * The Last Crank Event Time value shall be the value of the local time when the last pulse from the crank revolution sensor is detected.
     * This value shall be represented as 1/1024 seconds in a 16-bit unsigned integer rolling over at 2 16 to 0.
     * In case more than one crank revolution is detected between notifications the Last Crank Event Time value shall be derived by linear interpolation.
     * @param systemEventTime Time value of when this Cadence value is created.
     */
    data class Cadence(
        internal val cumulativeValue: Int,
        internal val lastEventTime: Int,
        val systemEventTime: Long = System.currentTimeMillis()
    ) {
        internal fun calcCadence(before: Cadence): Long {
            // Data class equality also compares systemEventTime, so repeated counter values that
            // arrive with a new timestamp still go on to the calculation below.
            if (this == before) {
                return 0L
            }

            // A smaller current value is read as exactly one 16-bit wrap. For example, before
            // 65530 and now 4 gives 4 or 65536 = 65540, a difference of 10.
            val currentCumulativeValue = if (this.cumulativeValue < before.cumulativeValue) this.cumulativeValue or (1 shl 16) else this.cumulativeValue
            val currentLastEventTime = if (this.lastEventTime < before.lastEventTime) this.lastEventTime or (1 shl 16) else this.lastEventTime
            val durationCumulativeValue = currentCumulativeValue - before.cumulativeValue
            // lastEventTimeの単位は 1/1024 second
            val durationSeconds = (currentLastEventTime - before.lastEventTime) / 1024.0
            // Two revolutions over 1024 ticks (1 s) give 120 rpm. A zero tick difference gives
            // Infinity, capped at 254, or NaN (0/0), which toLong turns into 0.
            return min((durationCumulativeValue / durationSeconds * 60).toLong(), MAXIMUM_CADENCE)
        }
    }

    /**
     * @param cumulativeValue Cumulative wheel revolutions. The value is a count of Cumulative Wheel Revolutions.
     * It shall be unbounded and implemented as a cyclic counter with a size of 2 0 - 255 octets to facilitate efficient updates and the Cumulative Wheel Revolutions counter shall roll over at a value of 2 32 to 0.
     * @param lastEventTime Last wheel event time.
     * The Last Wheel Event Time value shall be the value of the local time when the last pulse from the wheel revolution sensor is detected.
     * This value shall be represented as 1 / 1024 seconds in a 16-bit unsigned integer rolling over at 2 16 – 0.
     * In the case more than one wheel revolution is detected between notifications the Last Wheel Event Time value shall be derived by linear interpolation.
     * @param systemEventTime Time value of when this Speed value is created.
     * Typically equals to [eventTime].
     */
    data class Speed(
        val cumulativeValue: Long,
        val lastEventTime: Int,
        val systemEventTime: Long = System.currentTimeMillis()
    ) {
        /**
         * Distance in meters between the time in seconds of this measurement and [before]
         */
        fun durationDistanceMeters(before: Speed, wheelCircumferenceMeters: Double): Double {
            // 32bitのロールオーバーを補正した累積回転数
            val rotationCount =
                if (this.cumulativeValue < before.cumulativeValue) this.cumulativeValue or 0x100000000L else this.cumulativeValue
            // 回転数の差に車輪の円周をかける
            return (rotationCount - before.cumulativeValue) * wheelCircumferenceMeters
        }

        fun durationSeconds(before: Speed): Double {
            // 16bitのロールオーバーを補正している
            val currentLastEventTime = if (this.lastEventTime < before.lastEventTime) this.lastEventTime or (1 shl 16) else this.lastEventTime
            // Before 65000 and now 500 gives 66036 - 65000 = 1036 ticks, about 1.01 s.
            return (currentLastEventTime - before.lastEventTime) / 1024.0
        }

        /**
         * 判定に必要な値1つしか変化がなかった場合は必ず0になる
         */
        fun calcHectoMeterPerHours(before: Speed, wheelCircumferenceMeters: Double): Int {
            // Equality includes systemEventTime, so this is true only for the identical sample.
            if (this == before) return 0
            val durationSeconds = this.durationSeconds(before)
            // lastEventTimeの単位は1/1024[sec]
            if (durationSeconds == 0.0) return 0
            // 差分のCSC時間で車輪の移動距離を割れば自転車のスピードになる
            val durationDistanceMeters = this.durationDistanceMeters(before, wheelCircumferenceMeters)
            // 距離を時間を割ったものが hm/s なので 3600 in (hm/s) が hm/h
            val speedHectoMeterPerSeconds = durationDistanceMeters / durationSeconds / 100
            // One revolution of a 2.1 m wheel over 1024 ticks gives 2.1 / 1 / 100 * 3600 = 75.6,
            // which toInt truncates to 75 hm/h.
            return (speedHectoMeterPerSeconds * 3600).toInt()
        }
    }


    companion object {
        /**
         * Upper bound in rpm for calcCadence, which also catches Infinity from a zero time
         * difference.
         */
        private const val MAXIMUM_CADENCE = 254L

        @JvmStatic
        fun fromCharacteristicValue(value: ByteArray): CscMeasurement? {
            // One timestamp is shared by the measurement and its parts so that they agree.
            val systime = System.currentTimeMillis()
            val cscType = CscSensorType.CscType.fromCharacteristicValue(value) ?: return null
            return when (cscType) {
                CscSensorType.CscType.MULTIPLE -> { // 0x3
                    // Byte 0 holds the flags, then a 4-byte wheel count at 1, a wheel time at 5, a
                    // crank count at 7 and a crank time at 9.
                    val speed = Speed(value.toUInt(1), value.toUShort(5), systime)
                    val cadence = Cadence(value.toUShort(7), value.toUShort(9), systime)
                    CscMeasurement(cscType, cadence, speed, systime)
                }
                CscSensorType.CscType.SPEED -> { // 0x1
                    val speed = Speed(value.toUInt(1), value.toUShort(5), systime)
                    CscMeasurement(cscType, speed = speed, eventTime = systime)
                }
                CscSensorType.CscType.CADENCE -> { // 0x2
                    // Without wheel data, the crank fields start right after the flags byte.
                    val cadence = Cadence(value.toUShort(1), value.toUShort(3), systime)
                    CscMeasurement(cscType, cadence = cadence, eventTime = systime)
                }
            }
        }
    }

    /**
     * @param beforeCdcMeasurement 最後に取得した値を渡す
     */
    fun calcCadence(beforeCdcMeasurement: CscMeasurement): Long? {
        // Returns null when either sample has no crank data, for example from a speed-only sensor.
        val currentCadence = this.cadence ?: return null
        val beforeCadence = beforeCdcMeasurement.cadence ?: return null
        return currentCadence.calcCadence(beforeCadence)
    }

    /**
     * @param beforeCdcMeasurement 最後に取得した値を渡す
     */
    fun calcHectoMeterPerHours(beforeCdcMeasurement: CscMeasurement, wheelCircumferenceMeters: Double): Int? {
        // Returns null when either sample has no wheel data, for example from a cadence-only
        // sensor.
        val currentSpeed = this.speed ?: return null
        val beforeSpeed = beforeCdcMeasurement.speed ?: return null
        return currentSpeed.calcHectoMeterPerHours(beforeSpeed, wheelCircumferenceMeters)
    }
}
