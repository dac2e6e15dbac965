/*
 * Shows traveling distance as value text with a visible unit label. The last distance from
 * updateRideLogDistance is cached in distanceMeters. updateValue reformats that cached value when
 * the view is set up, when a new distance arrives and when the ride logger status changes. The
 * format depends on whether the item view type is over, which is read again on each call.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.travelingdistance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.databinding.ViewTravelingDistanceSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

class TravelingDistanceSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs) {

    override val binding: ViewTravelingDistanceSegmentBinding

    init {
        binding = ViewTravelingDistanceSegmentBinding.inflate(
            LayoutInflater.from(context),
            this, true
        )
    }

    override val isUnitTextVisibility: Boolean
        get() = true

    /**
     * Starts at zero, so setUpView shows a zero distance until the first update arrives.
     */
    private var distanceMeters = 0.0

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
        updateValue()
    }

    override fun updateRideLogDistance(distanceMeters: Double) {
        this.distanceMeters = distanceMeters
        updateValue()
    }

    /**
     * Reformats even when the distance is unchanged, so the text follows the current item view
     * type.
     */
    override fun onUpdateRideLoggerStatus() {
        updateValue()
    }

    private fun updateValue() {
        // A null itemViewType is treated as not over.
        val isOver = itemViewType?.isOver ?: false
        updateValueText(valueFormatter.formatTravelingDistance(distanceMeters, isOver))
    }

    override fun getUnitText(): String = unit.distanceMeasure.getMeasureString(context)
}
