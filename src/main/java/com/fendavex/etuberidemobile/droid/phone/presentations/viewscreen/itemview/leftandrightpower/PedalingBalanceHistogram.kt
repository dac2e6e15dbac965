/*
 * A LinearLayout that draws a 41-bar histogram whose heights and lit state come from
 * PedalingBalanceHistogramPresenter, fed with right ratios. setUpViews must run first, because it
 * collects the bars by tag and fills the height lists. updateViews then recomputes the counts and
 * animates each bar. When isViewScreen is true, this view writes the bar heights and lit flags
 * into the shared repository. Otherwise it reads them back, so the bars mirror the view screen's
 * state without animating.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewPedalingBalanceHistogramBinding

import kotlin.math.roundToInt

class PedalingBalanceHistogram @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attr, defStyleAttr) {

    private val presenter by lazy { PedalingBalanceHistogramPresenter(this) }
    private var binding: ViewPedalingBalanceHistogramBinding = ViewPedalingBalanceHistogramBinding.inflate(LayoutInflater.from(context), this, true)

    private val viewList: MutableList<View> = mutableListOf()
    private val oldHeightList: MutableList<Float> = mutableListOf()

    private val animateDuration: Long
        get() = if (isViewScreen) DURATION else 0L

    private var isViewScreen: Boolean = true

    private val repository = ETubeRideApplication.getInstance().leftAndRightPowerRepository
    /**
     * Each bar keeps at least 2.4 dp, so empty buckets stay visible.
     */
    private val defaultHeight: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT, resources.displayMetrics)

    fun setUpViews(averageRightRatios: List<Double?>, currentIndex: Int, isViewScreen: Boolean) {
        // Tags start at 1, so index 0 uses histogram_1 and index 40 uses histogram_41. These lists
        // are appended to on each call, never reset.
        repeat(HISTOGRAM_BAR_SIZE) { index ->
            val view: View = binding.root.findViewWithTag<View>(String.format(HISTOGRAM_BAR_TAG, index + 1))
            viewList.add(view)

            oldHeightList.add(defaultHeight)
            repository.oldHistogramHeights.add(defaultHeight)

            setUpHeight(defaultHeight.roundToInt(), index)
            // isViewScreen is assigned only after this loop, so the bars are lit here using its
            // earlier value, which is true on the first setup.
            setActivated(viewList[index], currentIndex, index)
        }

        if (isViewScreen) {
            repository.activatedHistogramList = viewList.map { view ->
                view.isActivated
            }
        }

        presenter.onSetUpViews(averageRightRatios, currentIndex, isViewScreen)
        this.isViewScreen = isViewScreen
    }

    private fun setUpHeight(height: Int, index: Int) {
        viewList[index].layoutParams = viewList[index].layoutParams.apply {
            this.height = height
        }
    }

    fun updateViews(averageRightRatios: List<Double?>, currentIndex: Int, isViewScreen: Boolean) {
        this.isViewScreen = isViewScreen
        presenter.updateCounts(averageRightRatios)
        updateHeights(currentIndex)
    }

    private fun updateHeights(currentIndex: Int) {
        if (viewList.isEmpty()) return
        // Bars share the root height minus the minimum height. For example, a 200 px root with a 6
        // px minimum and a ratio of 0.5 adds 97 px on top of the minimum.
        val availabilityHeight = binding.root.height - defaultHeight
        repeat(HISTOGRAM_BAR_SIZE) { index ->
            val ratio = presenter.heightRatios(currentIndex)?.get(index) ?: 0.0
            val height = availabilityHeight * ratio

            setActivated(viewList[index], currentIndex, index)
            animateViewHeight(index, height)
        }

        if (isViewScreen) {
            repository.activatedHistogramList = viewList.map { view ->
                view.isActivated
            }
        }
    }

    private fun setActivated(view: View, movingAverageSecondsIndex: Int, histogramBarSizeIndex: Int) {
         // On the view screen, a bar is lit when its bucket count is nonzero. Elsewhere it copies
         // the flag stored in the repository.
         view.isActivated = if (isViewScreen) !presenter.isCountZero(movingAverageSecondsIndex, histogramBarSizeIndex) else repository.activatedHistogramList[histogramBarSizeIndex]
    }

    private fun animateViewHeight(index: Int, height: Double) {
        // Off the view screen, the animation both starts and ends at the repository's saved
        // height, so the bar jumps straight there. Only the view screen records new heights.
        val newHeight = if (isViewScreen) (defaultHeight + height.toFloat()) else repository.oldHistogramHeights[index]
        if (newHeight == oldHeightList[index]) { return }

        val animation = HeightAnimation(viewList[index], if (isViewScreen) oldHeightList[index].toInt() else newHeight.toInt(), newHeight.toInt()).apply {
            duration = animateDuration
            repeatCount = 0
            fillAfter = true
        }
        viewList[index].startAnimation(animation)

        if (isViewScreen) {
            oldHeightList[index] = newHeight
            repository.oldHistogramHeights = oldHeightList
        }
    }

    companion object {
         const val HISTOGRAM_BAR_SIZE: Int = 41
         private const val HISTOGRAM_BAR_TAG: String = "histogram_%d"

         private const val DEFAULT_HEIGHT: Float = 2.4f
         private const val DURATION: Long = 1000L
    }
}
