/*
 * Formats a string resource for text tables and turns an array resource of color references into
 * resolved color ints.
 */
package com.fendavex.etuberidemobile.droid.phone.extensions

import android.content.Context
import android.util.TypedValue
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

fun Context.getStringForTextTable(@StringRes resID: Int, vararg formatArgs: String): String {
    return getString(resID).formatForTextTable(*formatArgs)
}

fun Context.getColors(@ArrayRes arrayResId: Int): IntArray {
    val typedArray = resources.obtainTypedArray(arrayResId)
    val colors = IntArray(typedArray.length())
    val value = TypedValue()

    for (i in colors.indices) {
        // An entry whose value cannot be read stays 0 in the result.
        if (typedArray.getValue(i, value)) {
            colors[i] = getColor(value.resourceId)
        }
    }
    // Recycled once all entries are read, so the TypedArray must not be touched afterwards.
    typedArray.recycle()
    return colors
}
