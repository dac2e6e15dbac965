/*
 * Shows left and right pedal power as two force-vector views, each labelled with a power value and
 * a percentage share. Incoming data goes to a presenter, while setAverages stores the lists and
 * vectors that the view draws, picking one slot with presenter.index. On the view screen, a
 * coroutine redraws both sides once a second after the first layout pass. Elsewhere, each data
 * update registers a one-shot layout listener that sets up the views again and redraws them.
 * Layout work waits for a layout pass because the views size their width from their measured
 * height.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewLeftAndRightPowerBigSegmentBinding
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

class BigLeftAndRightPowerSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SegmentView(context, attrs),
    LeftAndRightSegmentView {

    companion object {
        /**
         * Refresh period in milliseconds for the loop started by startViewUpdate.
         */
        private const val UPDATE_DURATION = 1000L
    }

    override val binding: ViewLeftAndRightPowerBigSegmentBinding =
        ViewLeftAndRightPowerBigSegmentBinding
            .inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays null until the refresh loop starts, and is never reset, so at most one loop runs for
     * this view.
     */
    private var updateActionJob: Job? = null

    /**
     * Created on first use and given this view, so no presenter exists until the first call that
     * needs one.
     */
    private val presenter: LeftAndRightPowerSegmentPresenter by lazy {
        LeftAndRightPowerSegmentPresenter(this)
    }

    /**
     * Four slots, each null until setAverages replaces the lists, so a null slot at
     * presenter.index shows the no-information text.
     */
    private var averageLeftPowers: List<Int?> = MutableList(4) { null }
    private var averageRightPowers: List<Int?> = MutableList(4) { null }
    private var averageRightRatios: List<Double?> = MutableList(4) { null }
    /**
     * Until setAverages runs, each side draws DOT_SIZE zero-valued points stamped with the
     * construction time.
     */
    private var averageLeftVectors: ForceVector =
        ForceVector(System.currentTimeMillis(), List(ForceVector.DOT_SIZE) { 0.0f }, List(ForceVector.DOT_SIZE) { 0.0f })
    private var averageRightVectors: ForceVector =
        ForceVector(System.currentTimeMillis(), List(ForceVector.DOT_SIZE) { 0.0f }, List(ForceVector.DOT_SIZE) { 0.0f })

    /**
     * If the presenter formats no string, for example for a null slot, the no-information text is
     * shown.
     */
    private fun getLeftPowerString(): String {
        return presenter.getAveragePowerString(averageLeftPowers[presenter.index])
            ?: context.getString(R.string.item_shorter_no_information)
    }

    private fun getRightPowerString(): String {
        return presenter.getAveragePowerString(averageRightPowers[presenter.index])
            ?: context.getString(R.string.item_shorter_no_information)
    }

    // The left ratio is the remainder of the right ratio
    private fun getLeftRatioString(): String {
        return averageRightRatios[presenter.index]?.run {
            context.getStringForTextTable(
                R.string.item_ratio_and_unit,
                (100.0 - 100.0 * this).roundToInt().toString()
            )
        } ?: context.getString(R.string.item_shorter_no_information)
    }

    private fun getRightRatioString(): String {
        // A stored fraction of 0.42 reads as 42 here and as 58 on the left, because each side is
        // rounded on its own.
        return averageRightRatios[presenter.index]?.run {
            context.getStringForTextTable(
                R.string.item_ratio_and_unit,
                (100 * this).roundToInt().toString()
            )
        } ?: context.getString(R.string.item_shorter_no_information)
    }

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
        // Layouts other than BIG stop here, so they get no averaging window, no force-vector setup
        // and no refresh loop.
        if (itemViewType != ItemViewType.BIG) {
            return
        }

        presenter.onChangeMovingAverageSeconds(setting.movingAverageSeconds)

        // Heights are only known after layout, and the listener removes itself so that setup runs
        // once for each setUpView call.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                setUpForceVectorView()
                // Outside the view screen the views are set up once, and no periodic redraw
                // starts.
                if (!isViewScreen) return

                startViewUpdate()
            }
        })
    }

    override fun destroyView() {
        // Cancelling the job ends the loop at its next delay, but the field keeps the cancelled
        // job, so startViewUpdate will not start another loop later.
        updateActionJob?.run {
            cancelChildren()
            cancel()
        }
        super.destroyView()
    }

    override fun updateLeftAndRightPowerData(data: LeftAndRightPowerData) {
        super.updateLeftAndRightPowerData(data)
        presenter.onUpdateLeftAndRightPowerAverage(data.leftAndRightPowerAverage)

        // Both sides receive the same force-vector data, and each view is told its own side only
        // through the location passed in setUpLayout and updateLayout.
        binding.forceVectorLeft.onUpdateForceVectorData(data.forceVectorData)
        binding.forceVectorRight.onUpdateForceVectorData(data.forceVectorData)

        // On the view screen the one-second loop already redraws, so this branch adds nothing.
        // Elsewhere the redraw waits for the next global layout, and each call adds its own
        // one-shot listener.
        if (isViewScreen) {
            return
        } else {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    setUpForceVectorView()
                    updateForceVectorView()
                }
            })
        }
    }

    override fun updateMovingAverageSeconds(movingAverageSeconds: MovingAverageSeconds) {
        super.updateMovingAverageSeconds(movingAverageSeconds)
        presenter.onChangeMovingAverageSeconds(movingAverageSeconds)
    }

    override fun updateMovingAverageSecondsText(seconds: MovingAverageSeconds) {
        binding.textSeconds.text = seconds.text
    }

    override val isUnitTextVisibility: Boolean
        get() = true

    override fun getUnitText(): String {
        return context.getString(R.string.item_power_unit)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A positive width means the view was already laid out, so the stored averages can be
        // drawn right away when the view is attached again.
        if (width > 0) {
            updateForceVectorView()
        }
    }

    /**
     * Widths are made equal to heights first, and each view then gets its side's vectors, its
     * texts and a flag that is true outside the view screen.
     */
    private fun setUpForceVectorView() {
        binding.forceVectorLeft.adjustWidthToHeight()
        binding.forceVectorRight.adjustWidthToHeight()
        binding.forceVectorLeft.setUpLayout(
            CPSensorType.LocationType.LEFT,
            averageLeftVectors,
            itemViewType,
            getLeftPowerString(),
            getLeftRatioString(),
            !isViewScreen,
            binding.forceVectorLeft.height
        )
        binding.forceVectorRight.setUpLayout(
            CPSensorType.LocationType.RIGHT,
            averageRightVectors,
            itemViewType,
            getRightPowerString(),
            getRightRatioString(),
            !isViewScreen,
            binding.forceVectorRight.height,
        )
    }

    /**
     * Assigning layoutParams again requests a new layout, so the new width takes effect only after
     * the next pass.
     */
    private fun View.adjustWidthToHeight() {
        layoutParams = layoutParams.apply {
            this.width = this@adjustWidthToHeight.height
        }
    }

    private fun startViewUpdate() {
        if (updateActionJob != null) return

        // The loop delays on a background dispatcher and switches to Main for drawing, because
        // views must be changed on the main thread.
        updateActionJob = CoroutineScope(Dispatchers.Default).launch {
            while (true) {
                delay(UPDATE_DURATION)
                withContext(Dispatchers.Main) {
                    updateForceVectorView()
                }
            }
        }
    }

    /**
     * Redraws with the current stored averages and heights without repeating setup. The refresh
     * loop and onAttachedToWindow both use it.
     */
    internal fun updateForceVectorView() {
        binding.forceVectorLeft.updateLayout(
            CPSensorType.LocationType.LEFT,
            averageLeftVectors,
            getLeftPowerString(),
            getLeftRatioString(),
            binding.forceVectorLeft.height
        )
        binding.forceVectorRight.updateLayout(
            CPSensorType.LocationType.RIGHT,
            averageRightVectors,
            getRightPowerString(),
            getRightRatioString(),
            binding.forceVectorRight.height
        )
    }

    /**
     * Swaps in the given references and does no copying or redraw. The new values appear at the
     * next updateForceVectorView or setUpForceVectorView call, and each list must have a slot at
     * presenter.index.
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
}
