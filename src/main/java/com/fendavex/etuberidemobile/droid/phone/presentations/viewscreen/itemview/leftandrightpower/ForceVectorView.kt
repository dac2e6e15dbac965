/*
 * Lays out one pedal's force rosette from a ForceVector. For each of ForceVector.DOT_SIZE
 * positions, a plain View bar is placed on a ring, sized from the normal and tangent components,
 * rotated to their direction and coloured by ForceVectorPresenter. Live updates go through
 * setUpLayout or updateLayout and can animate each bar from the height that the shared
 * LeftAndRightPowerRepository kept for that side and index. The ride log viewer path draws a fixed
 * snapshot with its own colour rule. All geometry comes from the height argument, not the view's
 * measured size.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewForceVectorBinding
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemViewType

import kotlin.math.cos
import kotlin.math.sin

/**
 * The force vector rosette of one pedal: twelve bars, one per 30° of the crank turn, each pointing
 * along the force at that position, with the power and the share of this side in the middle.
 */
class ForceVectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    companion object {
        /**
         * The dots sit on a circle of this share of the view height.
         */
        private const val DOT_CIRCLE_RATIO = 0.36f
        /**
         * A vector of length 1 adds this share of the view height to its bar.
         */
        private const val BAR_LENGTH_RATIO = 0.12f
        private const val ANIMATION_DURATION = 1000L
    }

    private val binding = ViewForceVectorBinding.inflate(LayoutInflater.from(context), this, true)
    private val presenter = ForceVectorPresenter(this)
    /**
     * The repository is read from the application on each access, and it holds the last bar
     * heights for both pedal sides.
     */
    private val repository: LeftAndRightPowerRepository
        get() = ETubeRideApplication.instance.leftAndRightPowerRepository

    /**
     * The bars are created once and added as children in index order; later layouts only move,
     * resize, rotate and repaint them.
     */
    private val bars: List<View> = List(ForceVector.DOT_SIZE) { View(context).also { addView(it) } }

    fun onUpdateForceVectorData(data: ForceVectorData) {
        presenter.onUpdateForceVectorData(data)
    }

    fun setUpLayout(
        locationType: CPSensorType.LocationType,
        forceVector: ForceVector,
        itemViewType: ItemViewType?,
        power: String,
        ratio: String,
        isCustomize: Boolean,
        height: Int
    ) {
        // The side label appears only for the OVER and BIG item types, and only the label for this
        // view's side.
        val showsSideText = itemViewType == ItemViewType.OVER || itemViewType == ItemViewType.BIG
        binding.textLeftOverOrBig.visibility =
            if (showsSideText && locationType == CPSensorType.LocationType.LEFT) VISIBLE else GONE
        binding.textRightOverOrBig.visibility =
            if (showsSideText && locationType == CPSensorType.LocationType.RIGHT) VISIBLE else GONE
        updateTexts(power, ratio)
        // In customize mode the bars are drawn without animation, and the stored heights stay
        // unchanged.
        updateBars(locationType, forceVector, height, !isCustomize)
    }

    fun updateLayout(
        locationType: CPSensorType.LocationType,
        forceVector: ForceVector,
        power: String,
        ratio: String,
        height: Int
    ) {
        updateTexts(power, ratio)
        // Live updates always animate, so each one also refreshes the stored heights.
        updateBars(locationType, forceVector, height, true)
    }

    fun setUpLayoutFromRideLogViewer(
        locationType: CPSensorType.LocationType,
        forceVector: ForceVector,
        power: String,
        ratio: String,
        height: Int
    ) {
        binding.textLeftOverOrBig.visibility = if (locationType == CPSensorType.LocationType.LEFT) VISIBLE else GONE
        binding.textRightOverOrBig.visibility = if (locationType == CPSensorType.LocationType.RIGHT) VISIBLE else GONE
        updateTexts(power, ratio)
        for (index in 0 until ForceVector.DOT_SIZE) {
            val normal = forceVector.normalVectors.getOrNull(index)
            val tangent = forceVector.tangentVectors.getOrNull(index)
            // If either component is missing at this position, there is no angle: the bar is laid
            // out at 0 degrees and the presenter gets null to choose its colour.
            val angle = if (normal != null && tangent != null) presenter.calculateDegree(index, normal, tangent) else null
            val barHeight = barHeight(normal ?: 0f, tangent ?: 0f, height)
            layoutBar(index, barHeight, angle ?: 0f, height)
            paintBar(index, presenter.getColorResourceFromRideLogViewer(index, barHeight, angle))
        }
    }

    private fun updateTexts(power: String, ratio: String) {
        binding.textPower.text = power
        binding.textRatio.text = ratio
    }

    /**
     * A stopped side shows only the dots. Animated bars grow from the height stored for this side
     * in the repository, which then keeps the new one.
     */
    private fun updateBars(locationType: CPSensorType.LocationType, forceVector: ForceVector, height: Int, shouldAnimate: Boolean) {
        // A null answer from the presenter counts as not stopped.
        val isStopped = presenter.isStoppedOrNull(locationType) == true
        for (index in 0 until ForceVector.DOT_SIZE) {
            // Stopped or missing components become 0, which shrinks the bar to its base length of
            // one dot diameter.
            val normal = if (isStopped) 0f else forceVector.normalVectors.getOrNull(index) ?: 0f
            val tangent = if (isStopped) 0f else forceVector.tangentVectors.getOrNull(index) ?: 0f
            val angle = presenter.calculateDegree(index, normal, tangent)
            val barHeight = barHeight(normal, tangent, height)
            layoutBar(index, barHeight, angle, height)
            paintBar(index, presenter.getColorResource(locationType, index, barHeight, angle))
            if (shouldAnimate) {
                val oldHeight = repository.getOldHeight(locationType, index)
                bars[index].startAnimation(HeightAnimation(bars[index], oldHeight.toInt(), barHeight.toInt()).apply {
                    duration = ANIMATION_DURATION
                })
                // The new height is stored after the animation starts, so the next update grows
                // from it.
                repository.updateOldHeightList(locationType, index, barHeight)
            }
        }
    }

    /**
     * The base length is the dot diameter, so a zero vector still shows a round dot; with a
     * synthetic value of 1 and a height of 300, 36 is added.
     */
    private fun barHeight(normal: Float, tangent: Float, height: Int): Float =
        presenter.defaultRadius * 2 + presenter.getSyntheticValue(normal, tangent) * height * BAR_LENGTH_RATIO

    /**
     * The bar starts at its dot, index 0 at the top and then every 30° clockwise, and turns about
     * the dot's centre to the given angle.
     */
    private fun layoutBar(index: Int, barHeight: Float, angle: Float, height: Int) {
        val bar = bars[index]
        val barWidth = presenter.defaultRadius * 2
        val center = height / 2f
        val dotRadius = height * DOT_CIRCLE_RATIO
        // For example, index 3 of 12 gives 90 degrees, which is to the right of the centre.
        val dotAngle = Math.toRadians(index * 360.0 / ForceVector.DOT_SIZE)
        bar.layoutParams = LayoutParams(barWidth.toInt(), barHeight.toInt())
        // Sine for x and minus cosine for y put index 0 at the top and advance clockwise in screen
        // coordinates. Subtracting the radius puts the dot's centre on the ring: with height 300
        // the centre is 150 and the ring radius is 108.
        bar.translationX = center + dotRadius * sin(dotAngle).toFloat() - presenter.defaultRadius
        bar.translationY = center - dotRadius * cos(dotAngle).toFloat() - presenter.defaultRadius
        // The pivot sits one radius in from the bar's top and left edges, which is the dot's
        // centre, so rotation swings the bar around its dot.
        bar.pivotX = presenter.defaultRadius
        bar.pivotY = presenter.defaultRadius
        // An unrotated bar extends downward from its dot, so 180 is added to point it along the
        // presenter's angle.
        bar.rotation = angle + 180f
    }

    private fun paintBar(index: Int, color: Int) {
        bars[index].background = GradientDrawable().apply {
            // A corner radius equal to the dot radius gives the bar ends the dot's round shape.
            cornerRadius = presenter.defaultRadius
            setColor(color)
        }
    }
}
