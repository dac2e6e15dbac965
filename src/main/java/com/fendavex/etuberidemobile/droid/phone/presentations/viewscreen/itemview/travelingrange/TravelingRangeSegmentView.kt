/*
 * Shows the traveling range in a segment view. The base class does the shared display update, and
 * then the value is replaced by either a formatted distance or a no-information text. Which one is
 * chosen depends on the connection state and the assist mode. The unit label is always visible and
 * comes from the current distance measure.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.travelingrange

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewTravelingRangeBinding
import com.fendavex.etuberidemobile.droid.phone.models.AssistModeEnum
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

class TravelingRangeSegmentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SegmentView(context, attrs) {
    override val binding: ViewTravelingRangeBinding = ViewTravelingRangeBinding.inflate(LayoutInflater.from(context), this, true)
    override fun getUnitText(): String =
        unit.distanceMeasure.getMeasureString(context)
    override val isUnitTextVisibility: Boolean
        get() = true

    override fun updateDisplayData(displayData: DisplayData) {
        super.updateDisplayData(displayData)
        // The range text is set after the base update, so it takes the place of any value text the
        // base may have written.
        updateValueText(getTravelingRangeText(displayData.travelingRange))
    }

    /**
     * When disconnected, the shorter no-information string is used. The riding assist modes format
     * the range, while WALK, OFF and UNKNOWN fall back to the regular no-information string.
     */
    private fun getTravelingRangeText(travelingRange: Int): String {
        return if (!isStepsConnected) {
            context.getString(R.string.item_shorter_no_information)
        } else {
            // There is no else branch, so a new AssistModeEnum value breaks compilation until it
            // is added here.
            when (assistModeEnum) {
                AssistModeEnum.HIGH,
                AssistModeEnum.NORM,
                AssistModeEnum.BOOST,
                AssistModeEnum.ECO,
                AssistModeEnum.TRAIL -> {
                    valueFormatter.formatTravelingRange(travelingRange)
                }
                AssistModeEnum.WALK,
                AssistModeEnum.OFF,
                AssistModeEnum.UNKNOWN -> {
                    context.getString(R.string.item_no_information)
                }
            }
        }
    }
}
