/*
 * Drives a gauge that has an outer indicator for current speed, an inner indicator for assistance
 * level, cadence or power, and rotated marks for average and maximum speed. Each setter turns its
 * value into a ratio of a fixed maximum, then into an angle from 0 to 270 degrees. The three inner
 * setters share one indicator, so the last one set decides what it shows. shouldAnimate is read at
 * each set and chooses between a 500 ms animation and an instant jump, so it must be set before
 * the values.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewIndicatorSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getColors
import com.fendavex.etuberidemobile.droid.phone.models.AssistModeEnum
import com.fendavex.etuberidemobile.droid.phone.models.Cadence

/**
 * The gauge of an oversize segment. The outer ring follows the current speed and carries the
 * average and maximum speed marks; the inner wedge follows the assist power, cadence or power.
 */
class IndicatorSegmentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    private val binding = ViewIndicatorSegmentBinding.inflate(LayoutInflater.from(context), this)
    private val innerAnimation = IndicatorViewAnimation(binding.viewInnerIndicator)
    private val outerAnimation = IndicatorViewAnimation(binding.viewOuterIndicator)

    var shouldAnimate: Boolean = false

    var assistanceLevel: Int = 0
        set(value) {
            field = value
            // For example, level 50 gives 0.5 and 135 degrees.
            updateInnerIndicator(value.toFloat() / MAX_ASSISTANCE_LEVEL)
        }

    var cadence: Cadence = Cadence.unknown
        set(value) {
            field = value
            // A cadence with no information drops the wedge to 0 instead of using its value.
            updateInnerIndicator(if (value.isNoInformation) 0f else value.value.toFloat() / Cadence.MAX_VALUE)
        }

    var powerIndicatorValue: Int = 0
        set(value) {
            field = value
            updateInnerIndicator(value.toFloat() / MAX_POWER)
        }

    var currentSpeedHectorPerHour: Int = 0
        set(value) {
            field = value
            // For example, 300 (30.0 km/h) gives 0.5 and 135 degrees; any speed above 600 stays at
            // 270 degrees.
            val angle = toAngle(value.toFloat() / MAX_SPEED_HECTOR_PER_HOUR)
            if (shouldAnimate) {
                outerAnimation.start(angle, ANIMATION_DURATION)
            } else {
                binding.viewOuterIndicator.rotationAngle = angle
            }
        }

    var avgSpeedHectorPerHour: Double = 0.0
        set(value) {
            field = value
            updateSpeedMark(binding.layoutAvgIndicator, value)
        }

    var maxSpeedHectorPerHour: Double = 0.0
        set(value) {
            field = value
            updateSpeedMark(binding.layoutMaxIndicator, value)
        }

    fun updateGradationColor(assistModeEnum: AssistModeEnum) {
        binding.viewInnerIndicator.updateGradationColor(context.getColors(assistModeEnum.gradationColorIds))
        binding.viewInnerIndicator.invalidate()
    }

    private fun updateInnerIndicator(ratio: Float) {
        val angle = toAngle(ratio)
        if (shouldAnimate) {
            innerAnimation.start(angle, ANIMATION_DURATION)
        } else {
            binding.viewInnerIndicator.rotationAngle = angle
        }
    }

    /**
     * A negative speed means no information and hides the mark.
     */
    private fun updateSpeedMark(mark: ConstraintLayout, speedHectorPerHour: Double) {
        // A hidden mark is still rotated, and because the ratio is clamped, a negative speed gives
        // 0 degrees.
        mark.visibility = if (speedHectorPerHour < 0) INVISIBLE else VISIBLE
        mark.rotation = toAngle((speedHectorPerHour / MAX_SPEED_HECTOR_PER_HOUR).toFloat())
    }

    /**
     * The ratio is clamped first, so negative or over-maximum values pin the indicator to the ends
     * of the 270-degree sweep.
     */
    private fun toAngle(ratio: Float): Float = ratio.coerceIn(0f, 1f) * MAX_ANGLE

    companion object {
        private const val MAX_ANGLE = 270f
        private const val MAX_ASSISTANCE_LEVEL = 100
        /**
         * A power value of 1000 fills the inner gauge; 250 gives 67.5 degrees.
         */
        private const val MAX_POWER = 1000
        /**
         * 60.0 km/h, in the tenths of km/h the speed values carry.
         */
        private const val MAX_SPEED_HECTOR_PER_HOUR = 600
        private const val ANIMATION_DURATION = 500L
    }
}
