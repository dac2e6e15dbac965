/*
 * Shows one power reading in a ride segment tile, choosing among the Power sample's moving
 * averages by the configured window. setUpView must run first: it calls the base setup, stores the
 * window from the setting and styles the seconds label. After that, updatePowerData and
 * updateMovingAverageSeconds each store their input in the shared fields and call updateViews.
 * updateViews rewrites the value text and the window label, and on an over segment it also sets
 * the indicator value.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.power

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewPowerSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getPixelFromDp
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import com.fendavex.etuberidemobile.droid.phone.models.Power
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

import kotlin.math.min

class PowerSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs) {

    companion object {
        /**
         * Upper bound on the shown value, so any reading above it is displayed as this number.
         */
        private const val MAX_DISPLAY_POWER = 9999
    }

    override val binding: ViewPowerSegmentBinding = ViewPowerSegmentBinding.inflate(LayoutInflater.from(context), this, true)

    private var movingAverageSeconds = MovingAverageSeconds.DEFAULT
    private var power = Power.unknown

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)

        // The window is only stored here; the label and value are not redrawn until the next power
        // or window update calls updateViews.
        movingAverageSeconds = setting.movingAverageSeconds
        binding.textSeconds.setTextColor(valueTextColor)

        // A null itemViewType takes the same size as SMALL and MEDIUM, so the label always gets a
        // size.
        val fontSizeSp = when(itemViewType) {
            ItemViewType.OVER,
            ItemViewType.BIG -> 22f
            ItemViewType.SMALL,
            ItemViewType.MEDIUM,
            null -> 18f
        }
        binding.textSeconds.textSize = fontSizeSp
        // The same number, converted through getPixelFromDp, becomes both the min and max height,
        // so the label's height stays fixed whatever text it shows.
        val fontSizePx = getPixelFromDp(fontSizeSp)
        binding.textSeconds.also {
            it.maxHeight = fontSizePx
            it.minHeight = fontSizePx
        }

        binding.textSecondsUnit.setTextColor(titleTextColor)
    }

    override fun getUnitText(): String =
        context.getString(R.string.item_power_unit)

    override val isUnitTextVisibility: Boolean get() = true

    override fun updateMovingAverageSeconds(movingAverageSeconds: MovingAverageSeconds) {
        super.updateMovingAverageSeconds(movingAverageSeconds)
        this.movingAverageSeconds = movingAverageSeconds
        updateViews()
    }

    override fun updatePowerData(power: Power) {
        this.power = power
        updateViews()
    }

    private fun updateViews() {
        // Picks the average for the stored window; a null average falls through to the
        // no-information text below.
        val powerValue = when(movingAverageSeconds){
            MovingAverageSeconds.ONE_SECOND -> power.averagePowerFromOneSecond
            MovingAverageSeconds.THREE_SECONDS -> power.averagePowerFromThreeSeconds
            MovingAverageSeconds.FIVE_SECONDS -> power.averagePowerFromFiveSeconds
            MovingAverageSeconds.TEN_SECONDS -> power.averagePowerFromTenSeconds
        }
        // The value is capped first and then formatted with grouping separators in the app
        // language's locale, so 12345 becomes 9,999 in an English locale and 850 stays 850.
        val powerText = powerValue?.let {
            String.format(SettingsUtil.getLanguage().locale, "%,d", min(MAX_DISPLAY_POWER, it))
        }
        updateValueText(powerText ?: context.getString(R.string.item_shorter_no_information))

        binding.textSeconds.text = movingAverageSeconds.text

        // The indicator takes an Int, so a missing reading is drawn as 0.
        if (isOverSegment) indicatorSegmentView.powerIndicatorValue = powerValue ?: 0
    }
}
