/*
 * Shows speed as value text with a visible unit label. Each updateSpeedData call passes the speed
 * to SegmentView first, then formats it with valueFormatter, using isOverSegment to choose the
 * format. getUnitText supplies the unit name from the current speed measure.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.speed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.databinding.ViewSpeedSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.Speed
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

class SpeedSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs) {

    override val binding: ViewSpeedSegmentBinding

    init {
        binding = ViewSpeedSegmentBinding.inflate(
            LayoutInflater.from(context),
            this, true
        )
    }

    /**
     * Forces the unit label to show for this segment.
     */
    override val isUnitTextVisibility: Boolean
        get() = true

    override fun updateSpeedData(speed: Speed) {
        super.updateSpeedData(speed)

        updateValueText(valueFormatter.formatSpeed(speed, isOverSegment))
    }

    override fun getUnitText(): String = unit.speedMeasure.getMeasureString(context)
}
