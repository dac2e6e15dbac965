/*
 * Shows either average or maximum cadence in one tile, chosen by the setting's
 * averageMaximumValueMode. Both texts are formatted and cached in fields whenever data arrives, so
 * switching modes can show the other value at once without new data. Until the first data update,
 * both hold a no-information string, which is what setUpView shows. The unit is always shown as
 * rpm.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewAverageMaxCadenceBinding
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximum
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumValueMode
import com.fendavex.etuberidemobile.droid.phone.models.MeasureEnum
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType

class AverageMaximumCadenceSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    SegmentView(context, attrs) {
    override val binding: ViewAverageMaxCadenceBinding =
        ViewAverageMaxCadenceBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Cached display strings, kept for both modes at all times; they start as the no-information
     * placeholder so a mode switch before any data has something to show.
     */
    private var averageText = context.getString(R.string.item_shorter_no_information)
    private var maxText = context.getString(R.string.item_shorter_no_information)

    /**
     * Sets the title and the cached value together, so the label always matches the figure shown.
     */
    override fun updateAverageMaximumValueMode(newValueMode: AverageMaximumValueMode) {
        when (newValueMode) {
            AverageMaximumValueMode.AVERAGE -> {
                updateTitle(context.getString(R.string.item_log_view_average_cadence))
                updateValueText(averageText)
            }

            AverageMaximumValueMode.MAXIMUM -> {
                updateTitle(context.getString(R.string.item_log_view_max_cadence))
                updateValueText(maxText)
            }
        }
    }

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean,
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
        // Applies the configured mode after the base setup, showing whichever cached text that
        // mode needs.
        updateAverageMaximumValueMode(setting.averageMaximumValueMode)
    }

    override fun updateAverageMaximumData(averageMaximum: AverageMaximum) {
        super.updateAverageMaximumData(averageMaximum)
        // Cadence is cut with toInt, which drops any fraction (a fractional 87.9 becomes 87),
        // unlike the speed tile, which rounds.
        averageText = valueFormatter.formatCadence(
            averageMaximum.averageCadence.toInt(),
            averageMaximum.isAverageCadenceNoInformation,
            averageMaximum.isRideLogAverageMaximum,
        ).toString()
        maxText = valueFormatter.formatCadence(
            averageMaximum.maxCadence.toInt(),
            averageMaximum.isMaxCadenceNoInformation,
            averageMaximum.isRideLogAverageMaximum,
        ).toString()

        // If the setting or its mode is null, both texts are still cached but the shown value is
        // left unchanged.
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
     * The unit label stays visible in both modes.
     */
    override val isUnitTextVisibility: Boolean
        get() = true

    override fun getUnitText(): String {
        return MeasureEnum.RPM.getMeasureString(context)
    }
}
