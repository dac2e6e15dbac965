/*
 * Holds per-side pedal power and derives a right-side balance from it only when a balance was
 * actually detected.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasurement

data class LeftAndRightPower(val leftPower: Int?, val rightPower: Int?, private val isBalanceDetected: Boolean) {
    /**
     * 右のバランスを取得
     */
    val rightBalance: CPMeasurement.RightBalance? get() {
        if(leftPower == null || rightPower == null) return null

        // A zero total would divide by zero, and an undetected balance has no meaning, so both
        // give null.
        return if (!isBalanceDetected || (leftPower + rightPower == 0)) {
            null
        } else {
            // The right share is a fraction from 0 to 1, e.g. left 100 and right 150 give 0.6.
            val percentage = rightPower.toDouble()/ (leftPower + rightPower)
            CPMeasurement.RightBalance.fromRightPercentageAndPower(percentage, leftPower + rightPower)
        }
    }

    companion object {
        val UNKNOWN: LeftAndRightPower
            get() = LeftAndRightPower(null, null, false)

        /**
         * パワーと左右バランスから生成
         */
        fun newInstance(power: Int, pedalPowerBalance: Double?) : LeftAndRightPower =
            if(pedalPowerBalance != null) {
                // 左右バランス(%)で左右に分ける
                val leftPower = (power * pedalPowerBalance / 100).toInt()
                // The right side takes the remainder so the sides always add up to power despite
                // truncation, e.g. power 101 at 50.0 gives left 50 and right 51.
                val rightPower = power - leftPower
                LeftAndRightPower(leftPower, rightPower, true)
            } else {
                // Without a balance, both sides carry the full power and rightBalance returns
                // null.
                LeftAndRightPower(power, power, false)
            }

        /**
         * 左右それぞれのパワーから生成
         */
        fun newInstance(leftPower: Int?, rightPower: Int?): LeftAndRightPower = LeftAndRightPower(leftPower, rightPower, true)
    }

}
