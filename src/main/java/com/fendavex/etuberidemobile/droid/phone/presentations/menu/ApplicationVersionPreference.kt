/*
 * A preference row with its own layout, whose version text is filled in each time the row is
 * bound.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable

class ApplicationVersionPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {

    init {
        layoutResource = R.layout.layout_preference_application_version
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val textVersion = holder.itemView.findViewById<TextView>(R.id.text_version)
        // The text view is looked up by id on every bind, and the fixed version "2.0.1" is passed
        // along with the string resource id to build its text.
        textVersion.text = context.getStringForTextTable(resID = R.string.e_tube_ride_version, "2.0.1")
    }
}
