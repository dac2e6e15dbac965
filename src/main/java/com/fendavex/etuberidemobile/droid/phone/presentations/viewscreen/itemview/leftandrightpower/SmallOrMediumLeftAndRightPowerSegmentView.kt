/*
 * Shows the left and right power and each side's share of it for the chosen averaging window, in
 * the SMALL and MEDIUM sizes of the segment. setUpView and updateMovingAverageSeconds pass the
 * window to the presenter and then redraw. updateLeftAndRightPowerData passes each new average on
 * to the presenter. setAverages stores the per-window lists, and updateTexts reads from them the
 * entry at presenter.index. Any missing value shows the short no-information text.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewLeftAndRightPowerSmallOrMediumSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

import kotlin.math.roundToInt

/**
 * The left and right power segment in the SMALL and MEDIUM sizes: power and share of each side
 * for the selected averaging window.
 */
class SmallOrMediumLeftAndRightPowerSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs), LeftAndRightSegmentView {

    /**
     * Inflated with attachToParent set to true, so the layout's text views become children of this
     * segment view.
     */
    override val binding: ViewLeftAndRightPowerSmallOrMediumSegmentBinding =
        ViewLeftAndRightPowerSmallOrMediumSegmentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Built on first use, with this view, so it does not exist until setUpView or an update first
     * touches it.
     */
    private val presenter by lazy { LeftAndRightPowerSegmentPresenter(this) }

    /**
     * Starts as four nulls, so updateTexts can index these lists before any averages arrive and
     * show the no-information text for each value.
     */
    private var averageLeftPowers: List<Int?> = MutableList(4) { null }
    private var averageRightPowers: List<Int?> = MutableList(4) { null }
    private var averageRightRatios: List<Double?> = MutableList(4) { null }

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
        // The window must reach the presenter before updateTexts, because updateTexts reads
        // presenter.index to choose which list entry to show.
        presenter.onChangeMovingAverageSeconds(setting.movingAverageSeconds)
        updateTexts()
    }

    override fun updateLeftAndRightPowerData(data: LeftAndRightPowerData) {
        super.updateLeftAndRightPowerData(data)
        // The average is not drawn here; the presenter receives it, and the texts change only when
        // setAverages is called.
        presenter.onUpdateLeftAndRightPowerAverage(data.leftAndRightPowerAverage)
    }

    override fun updateMovingAverageSeconds(movingAverageSeconds: MovingAverageSeconds) {
        super.updateMovingAverageSeconds(movingAverageSeconds)
        // Same order as in setUpView: the presenter learns the new window first, and then the
        // texts are redrawn for its index.
        presenter.onChangeMovingAverageSeconds(movingAverageSeconds)
        updateTexts()
    }

    override fun updateMovingAverageSecondsText(seconds: MovingAverageSeconds) {
        binding.textSeconds.text = seconds.text
    }

    override fun setAverages(
        averageLeftPowers: List<Int?>,
        averageRightPowers: List<Int?>,
        averageRightRatios: List<Double?>,
        averageLeftVectors: ForceVector,
        averageRightVectors: ForceVector
    ) {
        // The force vectors are not stored, because this size of the segment shows only power and
        // the two shares.
        this.averageLeftPowers = averageLeftPowers
        this.averageRightPowers = averageRightPowers
        this.averageRightRatios = averageRightRatios
        updateTexts()
    }

    private fun updateTexts() {
        val noInformation = context.getString(R.string.item_shorter_no_information)
        // All four texts use the same index, so the power and the share always come from the same
        // averaging window.
        val index = presenter.index
        // A null average, or a null result from the presenter, shows the no-information text
        // instead.
        binding.textLeftPower.text = presenter.getAveragePowerString(averageLeftPowers[index]) ?: noInformation
        binding.textRightPower.text = presenter.getAveragePowerString(averageRightPowers[index]) ?: noInformation
        // The left share is the remainder of the right one.
        binding.textLeft.text = averageRightRatios[index]?.let {
            // A right ratio of 0.6 gives the right share (0.6 * 100).roundToInt() = "60" and the
            // left share (100 - 60).roundToInt() = "40".
            context.getStringForTextTable(R.string.item_ratio_and_unit, (100 - it * 100).roundToInt().toString())
        } ?: noInformation
        binding.textRight.text = averageRightRatios[index]?.let {
            context.getStringForTextTable(R.string.item_ratio_and_unit, (it * 100).roundToInt().toString())
        } ?: noInformation
    }
}
