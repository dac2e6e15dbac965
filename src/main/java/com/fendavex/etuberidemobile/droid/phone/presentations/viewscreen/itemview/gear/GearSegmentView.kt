/*
 * Renders a gear reading inside a SegmentView, switching between an RD-only layout and an FD/RD
 * layout, each in a small and a big variant chosen by itemViewType. Each updateDisplayData call
 * first sets isFetchingFDGearInformation from whether both FD values carry information. Every
 * getter below then returns the binding view for that state and size, or null, so text, color,
 * shifting-advice icon and start mode are written only to views in the active layout.
 * updateLayoutVisible then shows exactly one of the four layouts. Guideline percents for the big
 * layouts follow needsShowGauge and are reapplied at setup and whenever the gauge setting changes.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.gear

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewGearSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.models.ShiftingAdviceEnum
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

class GearSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SegmentView(context, attrs) {

    /**
     * Each start and end pair sums to 1, so content is inset evenly: 0.056 to 0.944 leaves 5.6% on
     * each side, and 0.137 to 0.863 leaves 13.7% on each side.
     */
    companion object {
        private const val LAYOUT_START_OVERSIZE_PERCENT_MARGIN = 0.056f     // Gauge 非表示時のstart marginの割合
        private const val LAYOUT_END_OVERSIZE_PERCENT_MARGIN = 0.944f        // Gauge 非表示時のend marginの割合
        private const val LAYOUT_START_OVERSIZE_GAUGE_PERCENT_MARGIN = 0.137f   // Gauge 表示時のstart marginの割合
        private const val LAYOUT_END_OVERSIZE_GAUGE_PERCENT_MARGIN = 0.863f     // Gauge 表示時のend marginの割合
    }

    override val binding = ViewGearSegmentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays false until updateDisplayData runs, so a setUpView call made before any data shows the
     * RD-only layout.
     */
    private var isFetchingFDGearInformation: Boolean = false

    /**
     * The RD position text exists in both layouts, so unlike the other getters this one does not
     * depend on the flag being true; only item types other than the four listed get null.
     */
    private fun getTextRDGearPosition() = when (itemViewType) {
        ItemViewType.SMALL, ItemViewType.MEDIUM -> {
            if (isFetchingFDGearInformation) binding.textRdGearPositionSmall
            else binding.textRdOnlyGearPositionSmall
        }

        ItemViewType.BIG, ItemViewType.OVER -> {
            if (isFetchingFDGearInformation) binding.textRdGearPositionBig
            else binding.textRdOnlyGearPositionBig
        }

        else -> null
    }

    /**
     * FD views exist only in the FD/RD layouts, so this returns null whenever FD information is
     * absent; the divider and the RD and FD label getters below use the same gate.
     */
    private fun getTextFDGearPosition() = when {
        !isFetchingFDGearInformation -> null
        else -> when (itemViewType) {
            ItemViewType.SMALL, ItemViewType.MEDIUM -> binding.textFdGearPositionSmall
            ItemViewType.BIG, ItemViewType.OVER -> binding.textFdGearPositionBig
            else -> null
        }
    }

    private fun getViewCenteringDivider() = when {
        !isFetchingFDGearInformation -> null
        else -> when (itemViewType) {
            ItemViewType.SMALL, ItemViewType.MEDIUM -> binding.viewCenteringDividerSmall
            ItemViewType.BIG, ItemViewType.OVER -> binding.viewCenteringDividerBig
            else -> null
        }
    }

    private fun getTextRDGear() = when {
        !isFetchingFDGearInformation -> null
        else -> when (itemViewType) {
            ItemViewType.SMALL, ItemViewType.MEDIUM -> binding.textRdGearSmall
            ItemViewType.BIG, ItemViewType.OVER -> binding.textRdGearBig
            else -> null
        }
    }

    private fun getTextFDGear() = when {
        !isFetchingFDGearInformation -> null
        else -> when (itemViewType) {
            ItemViewType.SMALL, ItemViewType.MEDIUM -> binding.textFdGearSmall
            ItemViewType.BIG, ItemViewType.OVER -> binding.textFdGearBig
            else -> null
        }
    }

    /**
     * Shifting advice and start mode exist only in the RD-only layouts and have no SMALL variant,
     * so SMALL, like FD/RD mode, yields null and the update is silently skipped.
     */
    private fun getImageShiftingAdvice() = when {
        isFetchingFDGearInformation -> null
        else -> when (itemViewType) {
            ItemViewType.MEDIUM -> binding.imageShiftingAdviceSmall
            ItemViewType.BIG, ItemViewType.OVER -> binding.imageShiftingAdviceBig
            else -> null
        }
    }

    private fun getTextStartMode() = when {
        isFetchingFDGearInformation -> null
        else -> when (itemViewType) {
            ItemViewType.MEDIUM -> binding.textStartModeSmall
            ItemViewType.BIG, ItemViewType.OVER -> binding.textStartModeBig
            else -> null
        }
    }

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean,
    ) {
        super.setUpView(
            setting,
            tag, segmentViewType, listener,
            isViewScreen,
        )

        // Visibility and guideline percents are applied after the base setup, using the current
        // flag and needsShowGauge.
        updateLayoutVisible()
        updateFdRdBigGuidelinePercent()
    }

    private fun updateFdRdBigGuidelinePercent() {
        val startMarginPercent = if (needsShowGauge) LAYOUT_START_OVERSIZE_GAUGE_PERCENT_MARGIN
        else {
            LAYOUT_START_OVERSIZE_PERCENT_MARGIN
        }

        val endMarginPercent = if (needsShowGauge) LAYOUT_END_OVERSIZE_GAUGE_PERCENT_MARGIN
            else {
                LAYOUT_END_OVERSIZE_PERCENT_MARGIN
            }

        binding.guidelineFdRdBigStartMargin.setGuidelinePercent(startMarginPercent)
        binding.guidelineFdRdBigEndMargin.setGuidelinePercent(endMarginPercent)
        // The RD-only big layout shares the FD/RD end value, so both big layouts end at the same
        // point; only the FD/RD layout receives a start guideline here.
        binding.guidelineRdBigEndMargin.setGuidelinePercent(endMarginPercent)
    }

    override fun updateDisplayData(displayData: DisplayData) {
        super.updateDisplayData(displayData)

        // Both FD values must carry information; if either lacks it, the view falls back to the
        // RD-only layout.
        isFetchingFDGearInformation = !displayData.fdGearPosition.isNoInformation
                && !displayData.fdMaximumGearPosition.isNoInformation
        if (isFetchingFDGearInformation) {
            getTextRDGearPosition()?.text =
                valueFormatter.formatGear(displayData.rdGearPosition.value)
            getTextFDGearPosition()?.text = valueFormatter.formatFrontGear(
                displayData.fdGearPosition.value,
                displayData.fdMaximumGearPosition.value
            )
            // In FD/RD mode the base value text is set to a single space, and the formatted
            // numbers go into the dedicated RD and FD text views instead.
            updateValueText(" ")
        } else {
            updateValueText(
                text = valueFormatter.formatGear(displayData.rdGearPosition.value)
            )
        }
        // These calls run after the flag update, so each getter resolves against the new layout;
        // updateLayoutVisible comes last to switch visibility to match.
        setValueColor()
        updateShiftingAdvice(displayData.shiftingAdvice)
        updateStartMode(displayData.startMode)
        updateLayoutVisible()
    }

    private fun setValueColor() {
        val textColor = valueTextColor
        getTextRDGearPosition()?.setTextColor(textColor)
        getTextFDGearPosition()?.setTextColor(textColor)
        getTextRDGear()?.setTextColor(textColor)
        getTextFDGear()?.setTextColor(textColor)
        // Only ITEM and MAP set a divider drawable; any other segment type leaves the divider as
        // it was, and the null result of the when is discarded.
        when (segmentViewType) {
            SegmentViewType.ITEM -> getViewCenteringDivider()?.setImageResource(
                R.drawable.shape_rounded_corners_1dp
            )
            SegmentViewType.MAP -> getViewCenteringDivider()?.setImageResource(
                R.drawable.shape_rounded_corners_1dp_black
            )
            else -> null
        }
    }

    private fun updateShiftingAdvice(shiftingAdvice: ShiftingAdviceEnum) {
        val drawable = when (shiftingAdvice) {
            // OFF passes a null drawable, which clears any arrow left from an earlier update.
            ShiftingAdviceEnum.OFF -> null
            ShiftingAdviceEnum.UP -> ContextCompat.getDrawable(
                context,
                R.drawable.ic_shifting_advice_up
            )
            ShiftingAdviceEnum.DOWN -> ContextCompat.getDrawable(
                context,
                R.drawable.ic_shifting_advice_down
            )
        }
        getImageShiftingAdvice()?.setImageDrawable(drawable)
    }

    private fun updateStartMode(startMode: Int) {
        // Both 0 and 0xFF blank the text; any other value, for example 3, is inserted as the
        // string "3" into item_gear_start_mode.
        if (startMode == 0 || startMode == 0xFF) {
            getTextStartMode()?.text = ""
        } else {
            getTextStartMode()?.text = context.getStringForTextTable(
                R.string.item_gear_start_mode,
                startMode.toString()
            )
        }
    }

    private fun updateLayoutVisible() {
        // True only for SMALL and MEDIUM; BIG, OVER and any other type fall into the big layouts.
        // For example, BIG with FD information leaves only layoutFdRdBig visible.
        val contains = listOf(ItemViewType.SMALL, ItemViewType.MEDIUM).contains(itemViewType)
        binding.layoutRdOnlySmall.visibility =
            if (!isFetchingFDGearInformation && contains) View.VISIBLE else View.GONE
        binding.layoutRdOnlyBig.visibility =
            if (!isFetchingFDGearInformation && !contains) View.VISIBLE else View.GONE
        binding.layoutFdRdSmall.visibility =
            if (isFetchingFDGearInformation && contains) View.VISIBLE else View.GONE
        binding.layoutFdRdBig.visibility =
            if (isFetchingFDGearInformation && !contains) View.VISIBLE else View.GONE
    }

    override fun updateOverSegmentGaugeSetting() {
        super.updateOverSegmentGaugeSetting()
        // Reapplies the guideline percents after the base update so they follow the current
        // needsShowGauge value.
        updateFdRdBigGuidelinePercent()
    }
}
