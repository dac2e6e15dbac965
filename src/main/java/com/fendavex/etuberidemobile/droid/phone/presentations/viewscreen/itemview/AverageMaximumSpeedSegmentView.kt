/*
 * Shows either average or maximum speed in one tile, following the same pattern as the cadence
 * tile: both texts are cached and the setting's averageMaximumValueMode picks which one is shown.
 * Data updates reformat both values through changeAverageMaximumTextValue and then refresh the
 * visible one. Speeds are rounded, and the formatter also receives isOverSegment. The unit label
 * follows the current speed measure.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewAverageAndMaxSpeedBinding
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximum
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumValueMode
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import kotlin.math.roundToInt

class AverageMaximumSpeedSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SegmentView(context, attrs) {

    override val binding: ViewAverageAndMaxSpeedBinding =
        ViewAverageAndMaxSpeedBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Cached texts for both modes, starting as the no-information placeholder until the first data
     * update.
     */
    private var averageText = context.getString(R.string.item_shorter_no_information)
    private var maxText = context.getString(R.string.item_shorter_no_information)

    /**
     * Read from unit.speedMeasure on each call, so the label follows whatever speed unit is
     * current.
     */
    override fun getUnitText(): String {
        return unit.speedMeasure.getMeasureString(context)
    }

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean,
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
        updateAverageMaximumValueMode(setting.averageMaximumValueMode)
    }

    override fun updateAverageMaximumData(averageMaximum: AverageMaximum) {
        super.updateAverageMaximumData(averageMaximum)
        changeAverageMaximumTextValue(averageMaximum)
    }

    private fun changeAverageMaximumTextValue(averageMaximum: AverageMaximum) {
        // roundToInt rounds to nearest with ties upward, so 24.5 becomes 25 and 24.4 becomes 24.
        // isOverSegment is passed at format time, so if that flag later changes, the cached text
        // keeps its old formatting until the next data update.
        averageText = valueFormatter.formatAverageSpeed(
            averageMaximum.averageHectorPerHour.roundToInt(),
            averageMaximum.isAverageSpeedNoInformation,
            averageMaximum.isRideLogAverageMaximum,
            isOverSegment
        ).toString()
        maxText = valueFormatter.formatMaximumSpeed(
            averageMaximum.maxHectorPerHour.roundToInt(),
            averageMaximum.isMaxSpeedNoInformation,
            averageMaximum.isRideLogAverageMaximum,
            isOverSegment
        ).toString()

        // With no setting or mode, the texts are cached only; a later
        // updateAverageMaximumValueMode call will show them.
        segmentElementSetting?.averageMaximumValueMode?.let { valueMode ->
            updateValueText(
                when (valueMode) {
                    AverageMaximumValueMode.AVERAGE -> averageText
                    AverageMaximumValueMode.MAXIMUM -> maxText
                }
            )
        }
    }

    /**
     * Switches the shown value and title together from the cached texts; no reformatting happens
     * here.
     */
    override fun updateAverageMaximumValueMode(newValueMode: AverageMaximumValueMode) {
        when (newValueMode) {
            AverageMaximumValueMode.AVERAGE -> {
                updateValueText(averageText)
                updateTitle(context.getString(R.string.item_log_view_average_speed))
            }

            AverageMaximumValueMode.MAXIMUM -> {
                updateValueText(maxText)
                updateTitle(context.getString(R.string.item_log_view_max_speed))
            }
        }
    }

    /**
     * The unit label stays visible whichever mode is active.
     */
    override val isUnitTextVisibility: Boolean
        get() = true
}
