/*
 * Turns fractions into whole percentages whose sum equals the rounded total. It floors each value
 * and gives the leftover points to the largest fractional parts.
 */
@file:JvmName("List_Kt")

package com.fendavex.etuberidemobile.droid.phone.extensions

import kotlin.math.floor
import kotlin.math.roundToInt

fun List<Float>.fixedPercentages(): List<Int> {
    // When every entry is zero or NaN, the result is all zeros.
    if (all { it == 0f || it.isNaN() }) {
        return IntArray(size) { 0 }.toList()
    }
    val wholeValues = map { floor(it * 100f).toInt() }.toMutableList()
    // For [0.333, 0.333, 0.334], the floors are 33,33,33 and the remainder is 1, so index 2
    // (fraction .4) becomes 34.
    val sumsDif = (map { it * 100f }.sum() - wholeValues.sum()).roundToInt()
    // The rounding remainder goes to the entries with the largest fractional parts
    val sortedIndices = map { it * 100f }
        .map { it - floor(it) }
        .mapIndexed { index, fraction -> index to fraction }
        .sortedWith(compareByDescending<Pair<Int, Float>> { it.second }.thenByDescending { it.first })
        .map { it.first }
    for (i in 0 until sumsDif) {
        wholeValues[sortedIndices[i]] = wholeValues[sortedIndices[i]] + 1
    }
    return wholeValues
}
