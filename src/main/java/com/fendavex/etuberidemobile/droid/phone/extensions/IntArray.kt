/*
 * Copies the elements from fromIndex up to, but not including, toIndex; for example, (1, 3) on
 * [5,6,7,8] gives [6,7].
 */
@file:JvmName("IntArray_Kt")

package com.fendavex.etuberidemobile.droid.phone.extensions

fun IntArray.subArray(fromIndex: Int, toIndex: Int): IntArray {
    val array = IntArray(toIndex - fromIndex)
    for (i in array.indices) {
        array[i] = get(i + fromIndex)
    }
    return array
}
