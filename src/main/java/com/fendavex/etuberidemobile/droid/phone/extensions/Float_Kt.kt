/*
 * Float helpers for decimal magnitude and for rounding down to the nearest half.
 */
package com.fendavex.etuberidemobile.droid.phone.extensions

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

val Float.digit: Int
    get() {
        if(this == 0.0f) return 0
        // For example, 123.4 gives 2, and 0.05 gives -2.
        return floor(log10(abs(this))).toInt()
    }

fun Float.roundDownInPointFive(): Float {
    val low = floor(this)
    // For example, 3.7 gives 3.5, and -2.3 gives -2.5 because its floor is -3.
    return if ((this - low) >= 0.5) low + 0.5f else low
}

fun Float.roundDownInPointFive(digit: Int, multiplyNumber: Int): Float {
    // For example, with digit 1, 17.0 scales to 1.7, rounds to 1.5 and returns 15.0.
    val adjustedValue = (this * multiplyNumber) / ((10.0.pow(digit.toDouble())).toFloat() * multiplyNumber)
    val roundedValue = adjustedValue.roundDownInPointFive()
    return (roundedValue * ((10.0.pow(digit.toDouble())).toFloat() * multiplyNumber)) / multiplyNumber
}
