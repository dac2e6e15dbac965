/*
 * A list preference that steps through its entries on each tap, showing the current entry as its
 * summary and keeping itemIndex in step with the stored value.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.content.Context
import android.util.AttributeSet
import androidx.preference.ListPreference
import com.fendavex.etuberidemobile.droid.phone.R

class ChangeTextPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ListPreference(context, attrs, defStyleAttr, defStyleRes) {

    private var itemIndex = -1

    init {
        layoutResource = R.layout.layout_preference_change_text
    }

    // Each click cycles to the next entry instead of opening a dialog
    override fun onClick() {
        // This increments, then wraps. From -1 the first tap picks 0, and with three entries index
        // 2 goes back to 0.
        itemIndex = ++itemIndex % entries.size
        summary = entries[itemIndex]
        (entryValues[itemIndex] as? String).let(::setValue)
    }

    override fun setValue(value: String?) {
        // The index is looked up from the value only while none is known; after that, the index
        // chosen by onClick is used.
        if (itemIndex == -1) itemIndex = entryValues.indexOf(value)
        summary = entries[itemIndex]
        super.setValue(value)
    }
}
