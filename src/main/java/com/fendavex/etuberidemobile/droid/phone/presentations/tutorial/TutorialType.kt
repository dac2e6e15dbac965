/*
 * Describes each tutorial: an optional image, where null hides it, and a required instruction
 * string.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.tutorial

import androidx.annotation.StringRes
import com.fendavex.etuberidemobile.droid.phone.R

enum class TutorialType(
    val imageResource: Int?,
    @StringRes val textResource: Int
) {

    MAP(null, R.string.item_long_tap_to_add_pin)
}
