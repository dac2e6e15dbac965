/*
 * Fills one row of a ride-log bar chart with a title, a horizontal progress bar, a parameter value
 * with its unit, and a usage ratio. Callers use one of three bind methods, for an assist mode, a
 * front gear or a rear gear. Each one sets the title column width, fills the bar, and then calls
 * the same private helpers. Those helpers format the distance or time text, resize that column
 * through a ConstraintSet, and style the usage ratio. Every helper treats an input of -1 as "no
 * information".
 */
package com.fendavex.etuberidemobile.droid.phone.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewBarChartOneLineBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.models.AssistModeEnum
import com.fendavex.etuberidemobile.droid.phone.models.ChartDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.FrontGearDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.TimeUnit
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.AssistBarChartItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.FrontGearBarChartItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.barchart.RearGearBarChartItem
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class BarChartOneLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    /**
     * Inflated into this view at construction, so every bind method can reach its child views
     * right away.
     */
    private val binding: ViewBarChartOneLineBinding = ViewBarChartOneLineBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Column widths are in dp and are converted to pixels with the current display metrics each
     * time they are applied.
     */
    companion object {
        // dp
        private const val ASSIST_ITEM_TITLE_WIDTH = 65F
        private const val FRONT_GEAR_ITEM_TITLE_WIDTH = 35F
        private const val REAR_GEAR_ITEM_TITLE_WIDTH = 18F
        private const val DISTANCE_PARAMETER_AND_UNIT_WIDTH = 60F
        private const val TIME_PARAMETER_AND_UNIT_WIDTH = 67F
    }

    /**
     * Returns false without touching any child view for WALK or OFF at 0%, so the row keeps
     * whatever it showed before. The bar max is maxUsageRatio rather than a fixed value, so
     * lengths are relative to the largest ratio: with max 40 and usage 20 the bar is half full.
     */
    fun bindAssist(item: AssistBarChartItem): Boolean {
        // 사용 비율이 0%인 WALK 및 OFF 모드는 표시하지 않는다.
        if ((item.assistMode == AssistModeEnum.WALK || item.assistMode == AssistModeEnum.OFF) && item.usageRatio == 0) {
            return false
        }

        setItemTitleWidth(ASSIST_ITEM_TITLE_WIDTH)

        binding.textViewItemTitle.text = item.name
        binding.progressbar.progressDrawable = getProgressDrawableFromAssistMode(item.assistMode)
        binding.progressbar.max = item.maxUsageRatio
        binding.progressbar.progress = item.usageRatio
        setParameterAndUnitText(item.chartDisplayMode, item.parameter)
        setParameterAndUnitTextWidth(item.chartDisplayMode)
        setUsageRatioAndUnitText(item.usageRatio)

        return true
    }

    /**
     * Top (position 2) fills the primary progress and low (position 1) fills the secondary
     * progress. The max is never set here, so the bar keeps its current max.
     */
    fun bindFrontGear(item: FrontGearBarChartItem) {
        setItemTitleWidth(FRONT_GEAR_ITEM_TITLE_WIDTH)

        when (item.position) {
            2 -> {
                binding.textViewItemTitle.text = context.getString(R.string.item_log_view_gear_top)
                binding.progressbar.progress = item.usageRatio
            }
            1 -> {
                binding.textViewItemTitle.text = context.getString(R.string.item_log_view_gear_low)
                binding.progressbar.secondaryProgress = item.usageRatio
            }
            else -> {
                // Any other position stops after only the title width has changed, leaving the
                // title, bar and texts as they were.
                return
            }
        }

        // When the teeth count is zero the unit text is left unchanged, unlike bindRearGear, which
        // falls back to a gear label.
        if (item.teethNumber.toInt() != 0) {
            binding.textViewItemUnit.text = context.getString(R.string.item_log_view_teeth).formatForTextTable(item.teethNumber.toString())
        }

        setParameterAndUnitText(item.chartDisplayMode, item.parameter)
        setParameterAndUnitTextWidth(item.chartDisplayMode)
        setUsageRatioAndUnitText(item.usageRatio)
    }

    fun bindRearGear(item: RearGearBarChartItem) {
        setItemTitleWidth(REAR_GEAR_ITEM_TITLE_WIDTH)

        binding.textViewItemTitle.text = item.position.toString()
        binding.progressbar.max = item.maxUsageRatio
        // The drawable depends on the front-gear display mode. TOP and NONE share the rounded
        // blue/white drawable, while LOW and UNKNOWN share the plain blue one.
        binding.progressbar.progressDrawable = when (item.frontGearDisplayMode) {
            FrontGearDisplayMode.TOP -> ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_right_white_left_blue_rounded)
            FrontGearDisplayMode.BOTH -> {
                // With zero primary usage, BOTH uses the same rounded drawable as TOP and NONE
                // instead of the square-ended variant.
                if (item.usageRatio == 0) {
                    ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_right_white_left_blue_rounded)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_right_white_left_blue)
                }
            }
            FrontGearDisplayMode.LOW -> ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_blue)
            FrontGearDisplayMode.NONE -> ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_right_white_left_blue_rounded)
            FrontGearDisplayMode.UNKNOWN -> ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_blue)
        }
        // The bars are stacked, with secondary drawn over the start of primary. With usage 20 and
        // secondary 30, progress is 50 and secondary is 30, so the primary colour shows from 30 to
        // 50. The text shows the total, 50.
        binding.progressbar.progress = item.usageRatio + item.secondaryUsageRatio
        binding.progressbar.secondaryProgress = item.secondaryUsageRatio

        if (item.teethNumber.toInt() != 0) {
            binding.textViewItemUnit.text = context.getString(R.string.item_log_view_teeth).formatForTextTable(item.teethNumber.toString())
        } else {
            binding.textViewItemUnit.text = context.getString(R.string.item_log_view_gear)
        }

        setParameterAndUnitText(item.chartDisplayMode, item.parameter)
        setParameterAndUnitTextWidth(item.chartDisplayMode)
        setUsageRatioAndUnitText(item.usageRatio + item.secondaryUsageRatio)
    }

    /**
     * The dp value becomes pixels through display density and is truncated by toInt. For example,
     * 65 dp at density 2.0 gives 130 px.
     */
    private fun setItemTitleWidth(width: Float) {
        binding.textViewItemTitle.updateLayoutParams<ViewGroup.LayoutParams> {
            this.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, resources.displayMetrics).toInt()
        }
    }

    /**
     * Only DISTANCE mode adds coloured spans. TIME mode sets plain text.
     */
    private fun setParameterAndUnitText(chartDisplayMode: ChartDisplayMode, parameter: Float) {
        when (chartDisplayMode) {
            ChartDisplayMode.DISTANCE -> {
                val unit = SettingsUtil.getUnit().distanceMeasure.getMeasureString(context)
                // For a real value, the number is printed with one decimal in the app's language
                // locale. For example, 12.345 becomes "12.3", or "12,3" where the locale uses a
                // decimal comma.
                val parameterString = if (parameter == -1f) {
                    context.getString(R.string.item_shorter_no_information)
                } else {
                    String.format(SettingsUtil.getLanguage().locale, "%.1f", parameter)
                }
                val text = context.getString(R.string.item_log_view_bar_chart_parameter_and_unit).formatForTextTable(
                    parameterString,
                    unit
                )
                val color = context.getColor(R.color.white_alpha_50)
                val spannable = SpannableStringBuilder(text)
                // The spans cover the first occurrence of the unit string in the formatted text,
                // shown at 50% white and 0.7 size.
                spannable.setSpan(ForegroundColorSpan(color), text.indexOf(unit), text.indexOf(unit) + unit.length, 0)
                spannable.setSpan(RelativeSizeSpan(0.7f), text.indexOf(unit), text.indexOf(unit) + unit.length, 0)
                binding.textViewParameterAndUnit.text = spannable
            }
            ChartDisplayMode.TIME -> {
                binding.textViewParameterAndUnit.text = if (parameter == -1f) {
                    context.getString(R.string.item_shorter_no_information)
                } else {
                    // The float is truncated to Int before TimeUnit formats it, so any fraction is
                    // dropped.
                    TimeUnit.getBarChartParameterString(parameter.toInt())
                }
            }
        }
    }

    /**
     * Only the final character of the formatted text is dimmed and shrunk, so the template is
     * expected to end with a one-character unit. For example, in "45%" only "%" is styled.
     */
    private fun setUsageRatioAndUnitText(usageRatio: Int) {
        // -1 stands for no data and shows the shared placeholder string instead of a number.
        val usageRatioString = if (usageRatio == -1) {
            context.getString(R.string.item_shorter_no_information)
        } else {
            usageRatio.toString()
        }
        val text = context.getString(R.string.item_log_view_bar_chart_usage_ratio_and_unit).formatForTextTable(
            usageRatioString
        )
        val spannable = SpannableStringBuilder(text)
        spannable.setSpan(ForegroundColorSpan(context.getColor(R.color.white_alpha_50)), text.lastIndex, text.lastIndex + 1, 0)
        spannable.setSpan(RelativeSizeSpan(0.7f), text.lastIndex, text.lastIndex + 1, 0)
        binding.textViewUsageRatio.text = spannable
    }

    /**
     * The width is applied through a ConstraintSet rather than layout params, because the text
     * view's width is a constraint of the parent ConstraintLayout.
     */
    private fun setParameterAndUnitTextWidth(chartDisplayMode: ChartDisplayMode) {
        val width = when (chartDisplayMode) {
            ChartDisplayMode.DISTANCE -> DISTANCE_PARAMETER_AND_UNIT_WIDTH
            ChartDisplayMode.TIME -> TIME_PARAMETER_AND_UNIT_WIDTH
        }
        val set = ConstraintSet()
        // Cloning the current constraints first keeps all other constraints. applyTo would
        // otherwise reset them to those of an empty set.
        set.clone(binding.root)
        set.constrainWidth(
            binding.textViewParameterAndUnit.id,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, resources.displayMetrics).toInt()
        )
        set.applyTo(binding.root)
    }

    /**
     * The parameter is nullable. null and any mode not listed fall through to the blue/white
     * default drawable.
     */
    private fun getProgressDrawableFromAssistMode(assistMode: AssistModeEnum?): Drawable? {
        return when (assistMode) {
            AssistModeEnum.WALK -> {
                ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_walk)
            }
            AssistModeEnum.ECO -> {
                ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_eco)
            }
            // TRAIL and NORM share one drawable, as do HIGH and BOOST below.
            AssistModeEnum.TRAIL,
            AssistModeEnum.NORM -> {
                ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_normal_or_trail)
            }
            AssistModeEnum.HIGH,
            AssistModeEnum.BOOST -> {
                ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_high_or_boost)
            }
            AssistModeEnum.OFF -> {
                ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_off)
            }
            else -> {
                ContextCompat.getDrawable(context, R.drawable.bar_chart_progress_right_white_left_blue)
            }
        }
    }
}
