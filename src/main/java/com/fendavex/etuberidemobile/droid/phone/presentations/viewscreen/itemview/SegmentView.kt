/*
 * Abstract ConstraintLayout base for a dashboard tile that shows one ride element, either as a
 * plain item or over an indicator gauge. setUpView wires the tile from a SegmentElementSetting and
 * a numeric tag. It picks the title and value views, applies colors by SegmentViewType and
 * guideline percents by ItemViewType, sets gauge visibility and installs the tap behavior. Live
 * values then arrive through the update methods; updateDisplayData records the bike type and
 * assist mode that later gauge decisions read. Subclasses supply binding and override the empty
 * hooks, and setUpView must run before any update because element, itemViewType and valueTextView
 * stay null until then.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.AssistModeEnum
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximum
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumPower
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumValueMode
import com.fendavex.etuberidemobile.droid.phone.models.Cadence
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import com.fendavex.etuberidemobile.droid.phone.models.Power
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.models.Speed
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.indicator.IndicatorSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.LeftAndRightPowerData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.pedalingefficiency.PedalingEfficiency
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.util.Date

abstract class SegmentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    /**
     * Cached on first read, so itemViewType must already be set (setUpView does it) before
     * anything touches this; a later change to itemViewType is not reflected here.
     */
    protected val isOverSegment by lazy {
        itemViewType == ItemViewType.OVER
    }
    private val iconOperationPossible by lazy { binding.root.findViewById<ImageView>(R.id.image_operation_possible) }
    /**
     * In the layout editor preview (isInEditMode) KM is used so SettingsUtil is never called
     * there; otherwise the user's unit is read once and cached.
     */
    internal val unit by lazy {
        if (isInEditMode) {
            DistanceUnit.KM
        } else {
            SettingsUtil.getUnit()
        }
    }
    /**
     * Built once from the cached unit, so a unit change in settings needs a new view to take
     * effect.
     */
    internal val valueFormatter by lazy {
        ElementValueFormatter(DECIMAL_PROPORTION, unit, context)
    }

    private val unitTextElement: TextView
        get() = binding.root.findViewById(R.id.text_element_unit)

    val indicatorSegmentView: IndicatorSegmentView
        get() = binding.root.findViewById(R.id.layout_indicator_segment)

    /**
     * Resolved on every read, so the title goes to the gauge-mode label or the plain label
     * depending on the current needsShowGauge value.
     */
    private val titleTextElement: TextView
        get() =
            if (needsShowGauge) binding.root.findViewById(R.id.text_element_title_over_indicator)
            else binding.root.findViewById(R.id.text_element_title)

    /**
     * Null before setUpView and after destroyView, which turns every element-based check below
     * into false or a no-op.
     */
    private val element get() = segmentElementSetting?.itemElement

    private var bikeType: FendavexBikeType? = null
    private var valueTextView: PercentFitTextView? = null
    var segmentElementSetting: SegmentElementSetting? = null
    var itemViewType: ItemViewType? = null
    var segmentViewType: SegmentViewType = SegmentViewType.ITEM
    var isViewScreen: Boolean = false
    private var canTap = false
    var assistModeEnum = AssistModeEnum.UNKNOWN

    var tag: String? = null
    var listener: SegmentItemListener? = null

    /**
     * True only for OVER tiles whose element asks for a gauge; GEAR is the exception and hides it
     * for STEPS bikes. Example: GEAR on an OVER tile gives true while bikeType is still null, then
     * false after updateDisplayData reports STEPS.
     */
    val needsShowGauge: Boolean
        get() {
            return element?.let {
                val isOverSegmentTypeNeedToShow = (isOverSegment && it.needsShowGauge)
                when (it) {
                    ItemElement.GEAR -> {
                        isOverSegmentTypeNeedToShow && (bikeType != FendavexBikeType.STEPS)
                    }

                    else -> {
                        isOverSegmentTypeNeedToShow
                    }
                }
            } ?: false
        }

    internal val isStepsConnected: Boolean
        get() = bikeType == FendavexBikeType.STEPS

    /**
     * On finger release in the view screen, while the main controller runs and the element needs a
     * warning, the touch is consumed (true) so child views never get the click, and the listener
     * shows the alert; all other events take the normal ConstraintLayout path.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP && isViewScreen) {
            return if (ETubeRideApplication.instance.mainController.isRunning && shouldShowRunningAlert()) {
                listener?.showRunningAlertDialog()
                true
            } else {
                super.onInterceptTouchEvent(ev)
            }
        }
        return super@SegmentView.onInterceptTouchEvent(ev)
    }

    /**
     * Fields are assigned before the helper calls because they read them: updateCanTap checks
     * isViewScreen, and the guideline, gauge and value-text setup read itemViewType and element.
     * The tag must parse as an Int, or toInt throws NumberFormatException.
     */
    open fun setUpView(setting: SegmentElementSetting, tag: String, segmentViewType: SegmentViewType, listener: SegmentItemListener, isViewScreen: Boolean) {
        segmentElementSetting = setting
        this.tag = tag
        val itemViewType = ItemViewType.fromTag(tag.toInt())
        this.itemViewType = itemViewType
        this.segmentViewType = segmentViewType
        this.listener = listener
        this.isViewScreen = isViewScreen

        val imageOperationResourceId = when (segmentViewType) {
            SegmentViewType.ITEM -> R.drawable.ic_operation_possible
            SegmentViewType.MAP -> R.drawable.ic_operation_possible_map
            }

        // Depends on segmentViewType having been assigned just above.
        background = getBackgroundResource()

        getUnitText()?.let {
            unitTextElement.text = it
        }
        unitTextElement.setTextColor(getUnitTextColor())
        unitTextElement.visibility = if (isUnitTextVisibility) View.VISIBLE else View.GONE
        iconOperationPossible.setImageResource(imageOperationResourceId)

        // The operation icon follows canTap in every mode, while the tap highlight and stored
        // canTap are applied only in the view screen.
        updateCanTap(setting.itemElement.canTap)

        itemViewType?.let { updateUnitGuidelinePercent(it) }
        updateOverSegmentGaugeSetting()
        setUpValueText()
        setUpViewTap()
    }

    /**
     * Only the setting, tag and listener are cleared; itemViewType, bikeType and the cached lazy
     * values remain.
     */
    open fun destroyView() {
        segmentElementSetting = null
        tag = null
        listener = null
    }

    abstract val binding: ViewBinding

    /**
     * bikeType is stored first because needsShowGauge, used by the gauge refresh below, depends on
     * it.
     */
    open fun updateDisplayData(displayData: DisplayData) {
        bikeType = displayData.bikeType
        assistModeEnum = displayData.assistMode
        element?.let {
            if (isOverSegment && it.needsShowAssistPowerIndicator) {
                // Elements flagged here re-run the gauge layout on each data update, since their
                // gauge visibility can change with bikeType (for example GEAR on a STEPS bike).
                if (it.needUpdateGaugeSetting) {
                    updateOverSegmentGaugeSetting()
                }
                indicatorSegmentView.assistanceLevel = displayData.assistanceLevel
                indicatorSegmentView.updateGradationColor(assistModeEnum)
            }
        }
    }

    /**
     * Outside the view screen this returns after updating the icon, so canTap stays false there
     * and setUpViewTap installs the ripple background instead.
     */
    protected fun updateCanTap(canTap: Boolean) {
        iconOperationPossible.visibility = if (canTap) View.VISIBLE else View.GONE
        if (!isViewScreen) return
        this.canTap = canTap
        if (canTap) {
            val drawableResId = R.drawable.button_item_tap_effect
            binding.root.findViewById<View>(R.id.view_tap).setBackgroundResource(drawableResId)
        } else {
            binding.root.findViewById<View>(R.id.view_tap).background = null
        }
    }

    /**
     * Forwarded to the indicator only while the gauge is shown; otherwise the value is dropped.
     */
    open fun updateSpeedData(speed: Speed) {
        if (needsShowGauge) {
            indicatorSegmentView.currentSpeedHectorPerHour = speed.currentHectorPerHour
        }
    }

    open fun updateAverageMaximumData(averageMaximum: AverageMaximum) {
        if (needsShowGauge) {
            indicatorSegmentView.avgSpeedHectorPerHour = averageMaximum.averageHectorPerHour
            indicatorSegmentView.maxSpeedHectorPerHour = averageMaximum.maxHectorPerHour
        }
    }

    open fun updateCadenceData(cadence: Cadence) {
        element?.let {
            if (isOverSegment && it.needsShowCadenceIndicator) {
                indicatorSegmentView.cadence = cadence
            }
        }
    }

    open fun updatePowerData(power: Power) {
        element?.let {
            if (isOverSegment && it.needsShowPowerIndicator) {
                // A missing current power is drawn as 0 on the indicator.
                indicatorSegmentView.powerIndicatorValue = power.currentPower ?: 0
            }
        }
    }

    open fun getBackgroundResource(): Drawable? {
        return when (segmentViewType) {
            SegmentViewType.ITEM -> ContextCompat.getDrawable(context, R.drawable.item_background)
            SegmentViewType.MAP -> ContextCompat.getDrawable(context, R.drawable.item_background_map)
        }
    }

    /**
     * OVER-style tiles use the element's overTitleResId, and all others, including a null
     * itemViewType, use titleResId; null when no element is set.
     */
    open val titleResId: Int?
        get() {
            val itemViewType = itemViewType
            return element?.let {
                if (itemViewType != null && itemViewType.isOver) {
                    it.overTitleResId
                } else {
                    it.titleResId
                }
            }
        }

    open val titleTextColor: Int
        get() = when (segmentViewType) {
            SegmentViewType.ITEM -> resources.getColor(R.color.white_alpha_80, null)
            SegmentViewType.MAP -> resources.getColor(R.color.black_alpha_50, null)
        }

    open fun updateTitle(str: String) {
        titleTextElement.text = str
    }

    /**
     * No setting gives true, a non-tappable tile gives false, and a tappable tile warns unless its
     * element may be operated while running. Example: a tappable POWER tile gives false, a
     * tappable SPEED tile gives true.
     */
    open fun shouldShowRunningAlert(): Boolean {
        return segmentElementSetting?.itemElement?.let {
            if (canTap) {
                !canOperationWithRunning(it)
            } else false
        } ?: true
    }

    /**
     * Lists which tappable elements stay usable while the controller runs; the two sensor
     * batteries are allowed only on SMALL tiles. The when has no else branch, so it covers every
     * ItemElement the compiler knows.
     */
    private fun canOperationWithRunning(itemElement: ItemElement): Boolean {
        return when(itemElement) {
            ItemElement.SPEED,
            ItemElement.GEAR,
            ItemElement.TRAVELING_DISTANCE,
            ItemElement.CUMULATIVE_DISTANCE,
            ItemElement.TRAVELING_RANGE,
            ItemElement.TRAVELING_TIME,
            ItemElement.CADENCE,
            ItemElement.TIME,
            ItemElement.BATTERY,
            ItemElement.LIGHT,
            ItemElement.DRIVE_UNIT_TRAVELING_DISTANCE,
            ItemElement.DRIVE_UNIT_TRAVELING_TIME,
            ItemElement.SHIFTING_MODE,
            ItemElement.ASSIST,
            ItemElement.TEETH_NUMBER,
            ItemElement.ASSIST_PROFILE
            -> false

            ItemElement.LEFT_AND_RIGHT_POWER,
            ItemElement.POWER,
            ItemElement.AVERAGE_MAX_CADENCE,
            ItemElement.PEDALING_EFFICIENCY,
            ItemElement.AVERAGE_AND_MAX_SPEED,
            ItemElement.AVERAGE_MAXIMUM_POWER,
            ItemElement.RIDE_LOG
            -> {
                true
            }

            ItemElement.SENSOR_BATTERY,
            ItemElement.SHIFTER_BATTERY
            -> {
                itemViewType == ItemViewType.SMALL
            }
        }
    }

    /**
     * Subclasses return a unit string; null leaves the unit label's current text unchanged in
     * setUpView.
     */
    open fun getUnitText(): String? {
        return null
    }

    open val isUnitTextVisibility: Boolean get() = false

    internal fun getUnitTextColor(): Int {
        return when (segmentViewType) {
            SegmentViewType.ITEM -> resources.getColor(R.color.white_alpha_80, null)
            SegmentViewType.MAP -> resources.getColor(R.color.black_alpha_50, null)
        }
    }

    internal fun updateUnit(str: String) {
        unitTextElement.text = str
    }

    /**
     * Lets subclasses show or hide the unit label after setup, overriding the isUnitTextVisibility
     * choice made there.
     */
    internal fun updateUnitVisible(isVisible: Boolean) {
        unitTextElement.visibility = if (isVisible) VISIBLE else GONE

    }

    open val valueTextColor: Int
        get() = when (segmentViewType) {
            SegmentViewType.ITEM -> resources.getColor(R.color.white, null)
            SegmentViewType.MAP -> resources.getColor(R.color.black_alpha_80, null)
        }

    fun changeImageOperationPossible(isVisible: Boolean) {
        iconOperationPossible.visibility = if (isVisible) {
            VISIBLE
        } else {
            GONE
        }
    }

    /**
     * No-op until setUpValueText has chosen a value view.
     */
    fun updateValueText(text: CharSequence) {
        valueTextView?.text = text
    }

    fun updateValueTextVisibility(visibility: Boolean) {
        valueTextView?.isVisible = visibility
    }

    /**
     * The top margin depends on needsShowGauge, so this runs from updateOverSegmentGaugeSetting
     * whenever gauge visibility may have changed.
     */
    private fun updateTitleGuidelinePercent(itemViewType: ItemViewType) {
        val topMargin = binding.root.findViewById<Guideline>(R.id.guideline_top_margin)
        val startMargin = binding.root.findViewById<Guideline>(R.id.guideline_start_margin)
        val endMargin = binding.root.findViewById<Guideline>(R.id.guideline_end_margin)

        topMargin.setGuidelinePercent(itemViewType.textTitleTopMargin(needsShowGauge))
        startMargin.setGuidelinePercent(itemViewType.textTitleStartMargin)
        endMargin.setGuidelinePercent(itemViewType.textTitleEndMargin)
    }

    private fun updateUnitGuidelinePercent(itemViewType: ItemViewType) {
        val topMargin = binding.root.findViewById<Guideline>(R.id.guideline_unit_text_top_margin)
        val bottomMargin = binding.root.findViewById<Guideline>(R.id.guideline_unit_text_bottom_margin)

        topMargin.setGuidelinePercent(itemViewType.textUnitTopMargin)
        bottomMargin.setGuidelinePercent(itemViewType.textUnitBottomMargin)
    }

    /**
     * Switches between the gauge layout (indicator plus over_title_container) and the plain title,
     * then writes the title into whichever label titleTextElement now resolves to. Animation is
     * enabled only in the view screen.
     */
    open fun updateOverSegmentGaugeSetting() {
       itemViewType?.let { updateTitleGuidelinePercent(it) }

        indicatorSegmentView.visibility = if (needsShowGauge) {
            VISIBLE
        } else {
            GONE
        }
        indicatorSegmentView.shouldAnimate = isViewScreen

        binding.root.findViewById<View>(R.id.over_title_container).visibility = if (needsShowGauge) {
            VISIBLE
        } else {
            GONE
        }

        binding.root.findViewById<View>(R.id.text_element_title).visibility = if (needsShowGauge) {
            GONE
        } else {
            VISIBLE
        }

        titleResId?.let {
            updateTitle( resources.getString(it))
            titleTextElement.setTextColor(titleTextColor)
        }
    }

    /**
     * OVER tiles use the large over value view and all others the normal one; visibility is
     * applied only when an element is set.
     */
    private fun setUpValueText() {
        valueTextView = if (isOverSegment) {
            binding.root.findViewById(R.id.text_over_value)
        } else {
            binding.root.findViewById(R.id.text_normal_value)
        }
        valueTextView?.setTextColor(valueTextColor)
        element?.needsShowValueText?.let {
            updateValueTextVisibility(it)
        }
    }

    open fun updateLocalBikeData(localBike: LocalBike?) { }

    open fun updateDate(date: Date) {

    }

    /**
     * Returns early without a tag or setting. In the view screen a tap cycles either the
     * moving-average seconds or the average/maximum mode: the next value is handed to the listener
     * and then to the subclass hook. Elements with neither flag get no click listener. Outside the
     * view screen a single click reports the tag and a ripple background is set.
     */
    private fun setUpViewTap() {
        val tag = this.tag ?: return
        val setting = segmentElementSetting ?: return
        if (isViewScreen) {
            if (setting.itemElement.needsShowAverageSeconds) {
                binding.root.findViewById<View>(R.id.view_tap).setOnClickListener {
                    setting.movingAverageSeconds.toggle.run {
                        listener?.onMovingAverageSecondSingleTapUp(setting, this)
                        updateMovingAverageSeconds(this)
                    }
                }
            } else if (setting.itemElement.needsShowAverageOrMaximum) {
                binding.root.findViewById<View>(R.id.view_tap).setOnClickListener {
                    setting.averageMaximumValueMode.nextValue.run {
                        listener?.onUpdateAverageMaximumValueMode(setting, this)
                        updateAverageMaximumValueMode(this)
                    }
                }
            }
        } else {
            binding.root.findViewById<View>(R.id.view_tap).setOnSingleClickListener {
                listener?.onSingleTapUp(tag)
            }
            binding.root.findViewById<View>(R.id.view_tap)
                .setBackgroundResource(R.drawable.item_background_with_ripple)
        }
    }

    open fun updateMovingAverageSeconds(movingAverageSeconds: MovingAverageSeconds) { }

    open fun updateAverageMaximumValueMode(newValueMode: AverageMaximumValueMode) { }

    open fun updateAveragePower(averageMaximumPower: AverageMaximumPower) {  }

    open fun updatePedalingEfficiencies(pedalingEfficiencies: Map<MovingAverageSeconds, PedalingEfficiency>) { }

    open fun updateRideLogTravelingTime(onUpdateTravelingTime: Double) { }

    open fun onUpdateRideLoggerStatus() { }

    open fun updateRideLogDistance(distanceMeters: Double) { }

    open fun updateLeftAndRightPowerData(data: LeftAndRightPowerData) { }

    open fun updateAnimationValue(value: Float) { }

    companion object {
        private const val DECIMAL_PROPORTION = 0.7086F
    }
}
