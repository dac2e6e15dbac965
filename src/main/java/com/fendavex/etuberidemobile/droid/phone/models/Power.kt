/*
 * Holds one set of nullable power readings (peak, averages over ten, five, three and one seconds,
 * current), built empty or copied from a CPPowerMeasure.
 */
package com.fendavex.etuberidemobile.droid.phone.models

data class Power(val maxPower: Int?,
                 val averagePowerFromTenSeconds: Int?,
                 val averagePowerFromFiveSeconds: Int?,
                 val averagePowerFromThreeSeconds: Int?,
                 val averagePowerFromOneSecond: Int?,
                 val currentPower: Int?) {

    companion object {

        /**
         * A getter, so each access returns a fresh all-null instance.
         */
        val unknown: Power
            get() = Power(null, null, null, null, null, null)

        /**
         * Arguments are positional, so their order must match the constructor's.
         */
        fun fromCPPowerMeasure(measure: CPPowerMeasure): Power {
            return Power(
                measure.maxPower,
                measure.averagePowerFromTenSeconds,
                measure.averagePowerFromFiveSeconds,
                measure.averagePowerFromThreeSeconds,
                measure.averagePowerFromOneSecond,
                measure.currentPower)
        }
    }
}
