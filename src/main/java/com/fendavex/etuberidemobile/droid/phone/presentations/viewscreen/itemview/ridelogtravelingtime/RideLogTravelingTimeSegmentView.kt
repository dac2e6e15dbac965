package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelogtravelingtime

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

class RideLogTravelingTimeSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs) {

    override val binding: ViewSegmentBinding

    init {
        binding = ViewSegmentBinding.inflate(
            LayoutInflater.from(context),
            this
        )
    }

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)

        // Set initial value text.
        val initTimeText = context.getString(R.string.item_time_no_information)
        // Placeholder until the first updateRideLogTravelingTime call replaces it.
        updateValueText(initTimeText)
    }

    /**
     * The fractional part is dropped by toLong, e.g. 59.9 is formatted as 59. Nothing updates
     * until itemViewType is set.
     */
    override fun updateRideLogTravelingTime(travelingTime: Double) {
        // Gets the item view type which is displayed on this view.
        val itemViewType = itemViewType ?: return

        // Gets the formatted time text.
        val formattedTime = valueFormatter.formatRideLogTravelingTime(travelingTime.toLong(), itemViewType)

        // Sets the main time text to the view.
        updateValueText(formattedTime.displayTimeText)

        // Sets the second time text if non-null.
        formattedTime.secondsText?.let { updateSecondTime(it) }

        // The second text should not display if the time is less than one hour.
        val isOverOneHour = formattedTime.isOverOneHour

        // Hides the second text if not overed one hour.
        // The view type should be over segment.
        val isVisible = isOverOneHour && itemViewType.isOver
        updateSecondVisible(isVisible)
    }

    /**
     * Seconds text reuses the base view's unit text slot.
     */
    private fun updateSecondTime(sec: String) {
        super.updateUnit(sec)
    }

    /**
     * Visibility of the unit slot is visibility of the seconds text.
     */
    private fun updateSecondVisible(isVisible: Boolean) {
        super.updateUnitVisible(isVisible)
    }
}
