/*
 * Shows either average or maximum power in a segment, chosen by the setting's
 * averageMaximumValueMode. updateAveragePower caps both values at 9999, formats them with grouping
 * in the app language locale, and caches them in averageText and maxText. It then shows whichever
 * one the current mode selects. updateAverageMaximumValueMode switches the title and value using
 * the cached text, so a mode change shows the last received values without waiting for new data.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.averagemaxpower

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewAverageMaxPowerBinding
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumPower
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumValueMode
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

import kotlin.math.min

class AverageMaxPowerSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,

    ) : SegmentView(context, attrs) {
    companion object {
        // display 0 ~ 9999
        private const val MAX_DISPLAY_POWER = 9999
    }

    override val binding = ViewAverageMaxPowerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Both cached texts start as the placeholder, so switching mode before any power data arrives
     * shows no-information.
     */
    private var averageText: String =  context.getString(R.string.item_shorter_no_information)
    private var maxText: String = context.getString(R.string.item_shorter_no_information)

    override fun getUnitText(): String {
        return resources.getString(R.string.item_power_unit)
    }

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
        // Applied after the base setup so the title and value match the configured mode right
        // away.
        updateAverageMaximumValueMode(setting.averageMaximumValueMode)
    }

    override fun updateAveragePower(averageMaximumPower: AverageMaximumPower) {
        // max 9999
        val average = averageMaximumPower.averagePower?.let {
            min(MAX_DISPLAY_POWER, it)
        }
        val max = averageMaximumPower.maxPower?.let {
            min(MAX_DISPLAY_POWER, it)
        }
        averageText = average?.let {
            // %,d inserts a locale-dependent grouping separator: 1500 becomes "1,500" in an
            // English locale and "1.500" in a German one.
            String.format(SettingsUtil.getLanguage().locale, "%,d", min(MAX_DISPLAY_POWER, it))
        } ?: context.getString(R.string.item_shorter_no_information)
        maxText = max?.let {
            String.format(SettingsUtil.getLanguage().locale, "%,d", min(MAX_DISPLAY_POWER, it))
        } ?: context.getString(R.string.item_shorter_no_information)

        // Without a setting or mode, both texts are still cached but the shown value is left
        // unchanged.
        segmentElementSetting?.averageMaximumValueMode?.let {
            updateValueText(
                when (it) {
                    AverageMaximumValueMode.AVERAGE -> averageText
                    AverageMaximumValueMode.MAXIMUM -> maxText
                }
            )
        }
    }

    override fun updateAverageMaximumValueMode(newValueMode: AverageMaximumValueMode) {
        when (newValueMode) {
            AverageMaximumValueMode.AVERAGE -> {
                updateTitle(context.getString(R.string.title_average_power))
                updateValueText(averageText)
            }

            AverageMaximumValueMode.MAXIMUM -> {
                updateTitle(context.getString(R.string.title_max_power))
                updateValueText(maxText)
            }

            else -> {
            }
        }
    }

    /**
     * Kept visible so the power unit from getUnitText is shown next to the value.
     */
    override val isUnitTextVisibility: Boolean
        get() = true
}
