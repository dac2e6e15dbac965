/*
 * Shows the current shifting mode as the segment's value text. The layout is inflated and attached
 * in init. Each updateDisplayData call first lets SegmentView handle the data, then replaces the
 * value text with the mode's localized title.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.shiftingmode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.databinding.ViewShiftingModeBinding
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

class ShiftingModeSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs) {

    override val binding: ViewShiftingModeBinding

    init {
        // Passing true attaches the inflated layout directly to this view.
        binding = ViewShiftingModeBinding.inflate(
            LayoutInflater.from(context),
            this, true
        )
    }

    override fun updateDisplayData(displayData: DisplayData) {
        super.updateDisplayData(displayData)

        val titleString = displayData.shiftingMode.getTitleString(context)
        updateValueText(titleString)
    }
}
