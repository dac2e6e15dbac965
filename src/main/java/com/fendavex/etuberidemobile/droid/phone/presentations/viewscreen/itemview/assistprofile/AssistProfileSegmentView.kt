/*
 * Shows the assist profile name in a segment. The base class handles the display data first. Then
 * the value text is set to the profile name, or to the short no-information string when the name
 * is null.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.assistprofile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewAssistProfileSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

class AssistProfileSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,

    ) : SegmentView(context, attrs) {
    override val binding = ViewAssistProfileSegmentBinding.inflate(LayoutInflater.from(context), this, true)

    override fun updateDisplayData(displayData: DisplayData) {
        super.updateDisplayData(displayData)
        updateValueText(displayData.assistProfileName ?: context.getString(R.string.item_shorter_no_information))
    }
}
