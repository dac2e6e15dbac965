/*
 * Three answer choices, each holding the string resource used as its label.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import androidx.annotation.StringRes
import com.fendavex.etuberidemobile.droid.phone.R

enum class EvaluationType(@StringRes val messageResource: Int) {
    YES(R.string.yes),
    NO(R.string.no),
    NEXT_TIME(R.string.item_next_time)
}
