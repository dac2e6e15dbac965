/*
 * Shows left and right pedal power as two force-vector drawings, a pedaling balance bar, a
 * histogram and a moving-average seconds label. A lazily created presenter receives power data and
 * moving-average settings, and setAverages stores lists and vectors in this view. Text and bar
 * values are read from those lists at presenter.index. setUpView waits for the first global layout
 * so that sizes are known before the custom views are built. On the view screen, a coroutine then
 * redraws once per second on the main thread; otherwise each data update schedules one redraw
 * after the next layout, and destroyView cancels the repeating job.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewLeftAndRightPowerOverSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OverLeftAndRightPowerSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs), LeftAndRightSegmentView {

    companion object {
        /**
         * Milliseconds between redraws; it is also the wait before the first redraw.
         */
        private const val UPDATE_DURATION = 1000L
    }

    override val binding: ViewLeftAndRightPowerOverSegmentBinding =
        ViewLeftAndRightPowerOverSegmentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Created on first access, which is no later than the presenter call in setUpView; it is
     * constructed with this view.
     */
    private val presenter by lazy { LeftAndRightPowerSegmentPresenter(this) }
    /**
     * Stays null until startViewUpdate launches the loop; the null check there keeps a second loop
     * from being launched.
     */
    private var updateActionJob: Job? = null

    /**
     * Four slots, all null until setAverages replaces them; with these defaults presenter.index
     * must be 0 to 3, and a null slot shows the no-information text.
     */
    private var averageLeftPowers = (1..4).map { null as Int? }
    private var averageRightPowers = (1..4).map { null as Int? }
    /**
     * Holds only the right-hand share; the left share is derived from it. For example, 0.474 gives
     * right round(47.4) = 47 and left round(52.6) = 53.
     */
    private var averageRightRatios = (1..4).map { null as Double? }
    /**
     * Starts with DOT_SIZE zero points in each list, stamped with the creation time, and is drawn
     * as-is until setAverages supplies real vectors.
     */
    private var averageLeftVectors = ForceVector(
        System.currentTimeMillis(),
        (1..ForceVector.DOT_SIZE).map{ 0.0f },
        (1..ForceVector.DOT_SIZE).map{ 0.0f }
    )
    private var averageRightVectors = ForceVector(
        System.currentTimeMillis(),
        (1..ForceVector.DOT_SIZE).map{ 0.0f },
        (1..ForceVector.DOT_SIZE).map{ 0.0f }
    )

    /**
     * The presenter formats the selected slot, and a null result from it falls back to the
     * no-information text.
     */
    private val leftPowerString: String
        get() = presenter.getAveragePowerString(averageLeftPowers[presenter.index])
            ?: context.getString(R.string.item_shorter_no_information)

    private val rightPowerString: String
        get() = presenter.getAveragePowerString(averageRightPowers[presenter.index])
            ?: context.getString(R.string.item_shorter_no_information)

    private val leftRatioString: String
        get() = averageRightRatios[presenter.index]?.let {
            // Takes the complement of the right ratio in percent, so both texts come from the
            // single stored ratio.
            context.getStringForTextTable(R.string.item_ratio_and_unit, (100 - it * 100).roundToInt().toString() + "")
        } ?: context.getString(R.string.item_shorter_no_information)

    private val rightRatioString: String
        get() = averageRightRatios[presenter.index]?.let {
            context.getStringForTextTable(R.string.item_ratio_and_unit, (it * 100).roundToInt().toString() + "")
        } ?: context.getString(R.string.item_shorter_no_information)

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)

        presenter.onChangeMovingAverageSeconds(setting.movingAverageSeconds)

        // Removes itself on the first call so that it runs only once; by then view_bar_balance has
        // a measured width to pass on.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                setUpCustomViews()
                if (isViewScreen) {
                    // This width is captured once, and every later tick of the loop reuses it.
                    startViewUpdate(binding.root.findViewById<View>(R.id.view_bar_balance).width)
                }
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A nonzero width means layout has already happened, so the bar can be redrawn at once
        // with its current width instead of waiting for a layout pass.
        if (width > 0) {
            updateAction(binding.root.findViewById<View>(R.id.view_bar_balance).width)
        }
    }

    override fun destroyView() {
        // Cancels any children and then the job itself; the delay calls in the loop are where the
        // cancellation takes effect.
        updateActionJob?.cancelChildren()
        updateActionJob?.cancel()
        super.destroyView()
    }

    /**
     * Hidden for the OVER type and also while itemViewType is still unset.
     */
    override val isUnitTextVisibility: Boolean
        get() = itemViewType != null && itemViewType != ItemViewType.OVER

    override fun getUnitText(): String {
        return context.getString(R.string.item_power_unit)
    }

    override fun updateLeftAndRightPowerData(data: LeftAndRightPowerData) {
        super.updateLeftAndRightPowerData(data)

        // Both force-vector views receive the same forceVectorData object.
        presenter.onUpdateLeftAndRightPowerAverage(data.leftAndRightPowerAverage)
        binding.forceVectorLeft.onUpdateForceVectorData(data.forceVectorData)
        binding.forceVectorRight.onUpdateForceVectorData(data.forceVectorData)

        // Without the repeating loop, each update asks for one set-up and redraw after the next
        // layout pass.
        if (isViewScreen.not()) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    setUpCustomViews()
                    updateAction(binding.root.findViewById<View>(R.id.view_bar_balance).width)
                }
            })
        }
    }

    override fun updateMovingAverageSeconds(movingAverageSeconds: MovingAverageSeconds) {
        super.updateMovingAverageSeconds(movingAverageSeconds)

        presenter.onChangeMovingAverageSeconds(movingAverageSeconds)
    }

    private fun setUpCustomViews() {
        setUpForceVectorView()
        // Gets the ratio from the slot at presenter.index, so it matches the power and ratio
        // texts.
        binding.pedalingBalanceBar.setUpBalanceBar(
            presenter.balanceLevelType,
            averageRightRatios[presenter.index],
            presenter.ratio,
            isViewScreen
        )
        // Gets the whole ratio list plus the selected index, not just one value.
        binding.histogram.setUpViews(averageRightRatios, presenter.index, isViewScreen)
    }

    private fun setUpForceVectorView() {
        // Skipped while the height is 0, because squaring the views from a zero height would leave
        // them with no width.
        if (binding.root.height > 0) {
            val leftView = binding.forceVectorLeft
            adjustWidthToHeight(leftView)
            val rightView = binding.forceVectorRight
            adjustWidthToHeight(rightView)
            // The last argument is the height read before the new layout params take effect.
            leftView.setUpLayout(
                CPSensorType.LocationType.LEFT,
                averageLeftVectors,
                itemViewType,
                leftPowerString,
                leftRatioString,
                !isViewScreen,
                leftView.height
            )
            rightView.setUpLayout(
                CPSensorType.LocationType.RIGHT,
                averageRightVectors,
                itemViewType,
                rightPowerString,
                rightRatioString,
                !isViewScreen,
                rightView.height
            )
        }
    }

    // Makes the view square by setting its width to its height
    private fun adjustWidthToHeight(view: View) {
        val layoutParams = view.layoutParams
        // Reassigning layoutParams on the next line is what applies the new width.
        layoutParams.width = view.height
        view.layoutParams = layoutParams
    }

    private fun startViewUpdate(width: Int = 0) {
        if (updateActionJob != null) return
        // Waiting happens on Dispatchers.Default, while each redraw switches to Main because it
        // touches views.
        updateActionJob = CoroutineScope(Dispatchers.Default).launch {
            delay(UPDATE_DURATION)
            // Runs until the job is cancelled in destroyView.
            while (true) {
                withContext(Dispatchers.Main) {
                    updateAction(width)
                }
                delay(UPDATE_DURATION)
            }
        }
    }

    /**
     * Redraws the bar, histogram and force vectors from whatever averages are currently stored; it
     * does not fetch new data.
     */
    private fun updateAction(width: Int = 0) {
        binding.pedalingBalanceBar.updateBalanceBar(
            width,
            presenter.balanceLevelType,
            averageRightRatios[presenter.index],
            presenter.ratio
        )
        binding.histogram.updateViews(averageRightRatios, presenter.index, isViewScreen)
        // Force-vector text is rebuilt on every call, so a changed presenter.index shows up on the
        // next tick.
        updateForceVectorView()
    }

    private fun updateForceVectorView() {
        val leftView = binding.forceVectorLeft
        leftView.updateLayout(CPSensorType.LocationType.LEFT, averageLeftVectors, leftPowerString, leftRatioString, leftView.height)
        val rightView = binding.forceVectorRight
        rightView.updateLayout(CPSensorType.LocationType.RIGHT, averageRightVectors, rightPowerString, rightRatioString, rightView.height)
    }

    /**
     * Only swaps the stored references; the screen changes on the next updateAction or set-up, not
     * here.
     */
    override fun setAverages(
        averageLeftPowers: List<Int?>,
        averageRightPowers: List<Int?>,
        averageRightRatios: List<Double?>,
        averageLeftVectors: ForceVector,
        averageRightVectors: ForceVector
    ) {
        this.averageLeftPowers = averageLeftPowers
        this.averageRightPowers = averageRightPowers
        this.averageRightRatios = averageRightRatios
        this.averageLeftVectors = averageLeftVectors
        this.averageRightVectors = averageRightVectors
    }

    override fun updateMovingAverageSecondsText(seconds: MovingAverageSeconds) {
        // Shows the label text of the chosen moving-average period.
        binding.textSeconds.text = seconds.text
    }
}
