/*
 * A ConstraintLayout that shows pedaling balance as a colored bar with a sliding left/right
 * percentage marker. setUpBalanceBar waits for a layout pass that gives the bar a positive width,
 * then clips the bar to rounded corners. It then calls updateBalanceBar, which sets the percentage
 * texts, animates the bar color and the marker offset, and updates the status view. The last level
 * type and marker offset are kept between calls so each animation starts from the previous state.
 * Animations last 1000 ms unless shouldAnimate was false, in which case their duration is 0.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewPedalBalanceBarBinding

import kotlin.math.roundToInt

class PedalingBalanceBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewPedalBalanceBarBinding.inflate(LayoutInflater.from(context), this, true)
    private val animateDuration: Long
        get() = if (shouldAnimate) ANIMATE_DURATION else 0L

    private var oldBalanceLevelType: PedalingBalanceLevelType = PedalingBalanceLevelType.NO_INFORMATION
    private var oldX = 0.0

    private var shouldAnimate = true

    private val clipOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The 3 dp radius is converted to pixels each time the outline is requested, using the
            // current display density.
            val cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, resources.displayMetrics)
            outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
        }
    }

    fun setUpBalanceBar(balanceLevelType: PedalingBalanceLevelType, rightRatio: Double?, widthRatio: Double, shouldAnimate: Boolean) {
        this.shouldAnimate = shouldAnimate
        // The width is unknown until layout, so the update is deferred. Passes with zero width
        // keep the listener registered, and it removes itself after the first pass with a positive
        // width.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val barWidth = binding.viewBarBalance.measuredWidth
                if (barWidth > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    binding.viewBarBalance.outlineProvider = clipOutlineProvider
                    binding.viewBarBalance.clipToOutline = true
                    updateBalanceBar(barWidth, balanceLevelType, rightRatio, widthRatio)
                }
            }
        })
    }

    fun updateBalanceBar(width: Int, balanceLevelType: PedalingBalanceLevelType, rightRatio: Double?, widthRatio: Double) {
        updateBalanceBarText(rightRatio)
        updateBalanceBarLayout(width, balanceLevelType, rightRatio, widthRatio)
        binding.viewBalanceStatus.updateLayout(balanceLevelType, animateDuration)
    }

    private fun updateBalanceBarText(rightRatio: Double?) {
        val fontColorId: Int
        if (rightRatio == null) {
            // With no ratio, both sides show 50 in the dimmer text color.
            val ratio = (DEFAULT_RATIO * 100).toInt()
            binding.textLeftRatio.text = ratio.toString()
            binding.textRightRatio.text = ratio.toString()
            fontColorId = R.color.white_alpha_25
        } else {
            // The right side is rounded to a whole percent and the left is its complement, so the
            // two always sum to 100. For example, 0.537 gives 54 on the right and 46 on the left.
            val progress = (rightRatio * 100).roundToInt()
            val leftProgress = (100 - progress)
            binding.textLeftRatio.text = leftProgress.toString()
            binding.textRightRatio.text = progress.toString()
            fontColorId = R.color.white_alpha_80
        }
        binding.textLeftRatio.setTextColor(resources.getColor(fontColorId))
        binding.textRightRatio.setTextColor(resources.getColor(fontColorId))
    }

    private fun updateBalanceBarLayout(width: Int, balanceLevelType: PedalingBalanceLevelType, rightRatio: Double?, currentRatio: Double) {
        // A null ratio counts as 0.5, which puts the marker on the leftward branch of the margin
        // calculation.
        val defaultRatio = rightRatio ?: DEFAULT_RATIO

        updateViewBarStatus(balanceLevelType)
        updateBalanceBarMargin(width, defaultRatio, currentRatio)
    }

    private fun updateBalanceBarMargin(width : Int, rightRatio: Double, currentRatio: Double) {
        val marginEnd = when {
            // The marker moves left by width * currentRatio when the right share is at most half,
            // and right otherwise. For example, width 400 with a ratio of 0.62 and a currentRatio
            // of 0.3 gives +120 px.
            rightRatio >= 0.0 && rightRatio <= DEFAULT_RATIO -> -(width * currentRatio)
            rightRatio > DEFAULT_RATIO && rightRatio <= 1.0 -> width * currentRatio
            else -> 0.0
        }
        animateLayoutRatioStatus(marginEnd)
    }

    private fun animateLayoutRatioStatus(currentX: Double) {
        // The animation starts from the last requested offset, not from the view's live
        // translation.
        val oldX: Float = oldX.toFloat()
        val translationProperty = PropertyValuesHolder.ofFloat("translationX", oldX, currentX.toFloat())
        ObjectAnimator.ofPropertyValuesHolder(binding.layoutRatioStatus, translationProperty).apply {
            interpolator = DecelerateInterpolator()
            duration = animateDuration
            start()
        }
        this.oldX = currentX
    }

    private fun updateViewBarStatus(balanceLevelType: PedalingBalanceLevelType) {
        // The color animates only when the new type maps to a different bar color. The stored type
        // changes only then, so it tracks the last color change rather than the last type passed
        // in.
        if (oldBalanceLevelType != balanceLevelType && !PedalingBalanceLevelType.isSameColor(oldBalanceLevelType, balanceLevelType)) {
            val oldColor = context.getColor(oldBalanceLevelType.getBarBackgroundColorId())
            val currentColor = context.getColor(balanceLevelType.getBarBackgroundColorId())
            ValueAnimator.ofObject(ArgbEvaluator(), oldColor, currentColor).apply {
                duration = animateDuration
                addUpdateListener { animator: ValueAnimator ->
                    binding.viewBarBalance.setBackgroundColor(animator.animatedValue as Int)
                }
                start()
            }
            oldBalanceLevelType = balanceLevelType
        }
    }

    companion object {

        private const val CORNER_RADIUS: Float = 3f
        private const val ANIMATE_DURATION: Long = 1000L
        private const val DEFAULT_RATIO: Double = 0.5
    }
}
