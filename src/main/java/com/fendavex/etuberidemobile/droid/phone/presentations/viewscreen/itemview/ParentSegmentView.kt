/*
 * Hosts a single segment child inside a ConstraintLayout and feeds it live ride data.
 * replaceElement clears the layout, builds the SegmentView subclass that matches the setting's
 * item element, configures it, adds it and stretches it to fill the parent. The public properties
 * each store a value and pass it straight to the current child through a private update method, so
 * any value set while no child exists is only kept locally. When a child is swapped in, only
 * displayData and rideLogDistanceMeters are re-sent to it; other values reach the new child once
 * their property is set again.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximum
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumPower
import com.fendavex.etuberidemobile.droid.phone.models.Cadence
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import com.fendavex.etuberidemobile.droid.phone.models.Power
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.models.Speed
import com.fendavex.etuberidemobile.droid.phone.presentations.teethnumbersegment.TeethNumberSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.assistprofile.AssistProfileSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.averagemaxpower.AverageMaxPowerSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.bikebattery.BikeBatterySegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.cadence.CadenceSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.cumulativedistance.CumulativeDistanceSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.driveunittravelingdistance.DriveUnitTravelingDistanceSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.driveunittravelingtime.DriveUnitTravelingTimeSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.gear.GearSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.BigLeftAndRightPowerSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.LeftAndRightPowerData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.OverLeftAndRightPowerSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.SmallOrMediumLeftAndRightPowerSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.light.LightSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.pedalingefficiency.PedalingEfficiency
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.pedalingefficiency.PedalingEfficiencySegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.power.PowerSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelog.RideLogSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelogtravelingtime.RideLogTravelingTimeSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.shiftingmode.ShiftingModeSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.speed.SpeedSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.travelingdistance.TravelingDistanceSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.travelingrange.TravelingRangeSegmentView

import java.util.Date

/**
 * Holds at most one segment child at a time, because replaceElement calls removeAllViews before
 * adding a new one.
 */
class ParentSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    companion object {
        /**
         * Full opacity for an item marked as displayed; NOT_CHECKED_OPACITY dims items that are
         * not displayed. Neither is applied when replaceElement runs with isViewScreen true.
         */
        private const val CHECKED_OPACITY: Float = 1.0f
        private const val NOT_CHECKED_OPACITY: Float = 0.2f
    }

    /**
     * Null until the first replaceElement call, and every update method below does nothing while
     * it is null.
     */
    private var segmentView: SegmentView? = null

    /**
     * Setting null clears the stored value but sends nothing, so the child keeps showing the last
     * non-null data. The nullable properties below follow the same pattern.
     */
    var displayData: DisplayData? = null
        set(value) {
            field = value
            field?.let { newValue ->
                updateDisplayData(newValue)
            }
        }

    var currentDate: Date? = null
        set(value) {
            field = value
            field?.let { newValue ->
                updateDate(newValue)
            }
        }

    var animationValue: Float? = null
        set(value) {
            field = value
            field?.let { newValue ->
                updateAnimationValue(newValue)
            }
        }

    var speedData: Speed? = null
        set(value) {
            field = value
            field?.let { newValue ->
                updateSpeedData(newValue)
            }
        }
    /**
     * Non-null with a default of 0.0, so every assignment is forwarded, including zero. It is also
     * re-sent by setSegmentView.
     */
    var rideLogDistanceMeters: Double = 0.0
        set(value) {
            field = value
            updateRideLogDistance(value)
        }
    /**
     * Forwarded on every assignment, but unlike the distance it is not re-sent when a new child is
     * created.
     */
    var rideLogTravelingTime: Double = 0.0
        set(value) {
            field = value
            updateRideLogTravelingTime(value)
        }

    var cadenceData: Cadence? = null
        set(value) {
            field = value
            field?.let { newValue ->
                updateCadenceData(newValue)
            }
        }

    var powerData: Power? = null
        set(value) {
            field = value
            field?.let { newValue ->
                updatePowerData(newValue)
            }
        }

    var leftAndRightPowerData: LeftAndRightPowerData? = null
        set(value) {
            field = value
            field?.let { newValue ->
                updateLeftAndRightPowerData(newValue)
            }
        }

    var averageMaximumData: AverageMaximum? = null
        set(value) {
            field = value
            field?.let { newValue ->
                updateAverageMaximumData(newValue)
            }
        }

    /**
     * Defaults to an empty map and is forwarded even when empty, so the child is told explicitly
     * that there are no efficiencies.
     */
    var pedalingEfficiencies: Map<MovingAverageSeconds, PedalingEfficiency> = mapOf()
        set(value) {
            field = value
            updatePedalingEfficiencies(value)
        }

    /**
     * Unlike the other nullable properties, null is forwarded too, so the child sees a cleared
     * bike.
     */
    var localBikeData: LocalBike? = null
        set(value) {
            field = value
            updateLocalBikeData(value)
        }

    /**
     * Starts as a default AverageMaximumPower instance rather than null, and every assignment
     * reaches the child through its updateAveragePower method.
     */
    var averageMaximumPower: AverageMaximumPower = AverageMaximumPower()
        set(value) {
            field = value
            updateAverageMaximumPower(value)
        }

    /**
     * Runs before setUpView in replaceElement, so the new child gets displayData (if non-null) and
     * the ride log distance before it is configured or attached.
     */
    private fun setSegmentView(value: SegmentView?) {
        segmentView = value
        displayData?.let { updateDisplayData(it) }
        updateRideLogDistance(rideLogDistanceMeters)
    }

    /**
     * Rebuilds this cell for a new setting. The order is: drop the old children, create the
     * matching child, replay the stored data, configure it with setUpView, attach it, then
     * constrain it. The old child is only removed, and destroyView is not called on it here. The
     * opacity is updated only when isViewScreen is false.
     */
    fun replaceElement(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean,
        isDisplaying: Boolean
    ) {
        removeAllViews()
        // The when is used as a value and has no else branch, so it must cover every ItemElement;
        // a new element needs its own branch here or the code will not compile.
        val view = when (setting.itemElement) {
            ItemElement.GEAR -> {
                GearSegmentView(context = context)
            }
            ItemElement.BATTERY -> {
                BikeBatterySegmentView(context = context)
            }
            ItemElement.TIME -> {
                TimeSegmentView(context = context)
            }
            ItemElement.ASSIST -> {
                AssistSegmentView(context = context)
            }
            ItemElement.RIDE_LOG -> {
                RideLogSegmentView(context = context)
            }
            ItemElement.SHIFTER_BATTERY -> {
                ShifterBatterySegmentView(context = context)
            }
            ItemElement.SHIFTING_MODE -> {
                ShiftingModeSegmentView(context = context)
            }
            ItemElement.DRIVE_UNIT_TRAVELING_TIME -> {
                DriveUnitTravelingTimeSegmentView(context = context)
            }
            ItemElement.CUMULATIVE_DISTANCE -> {
                CumulativeDistanceSegmentView(context = context)
            }
            ItemElement.DRIVE_UNIT_TRAVELING_DISTANCE -> {
                DriveUnitTravelingDistanceSegmentView(context = context)
            }
            ItemElement.SENSOR_BATTERY -> {
                SensorBatterySegmentView(context = context)
            }
            ItemElement.LIGHT -> {
                LightSegmentView(context = context)
            }
            // Only this element reads the tag in this method. tag.toInt() throws
            // NumberFormatException for a non-numeric tag. MEDIUM and SMALL share one layout.
            ItemElement.LEFT_AND_RIGHT_POWER -> {
                // The tag carries the item size, which selects the layout variant
                when (ItemViewType.fromTag(tag.toInt())) {
                    ItemViewType.OVER -> {
                        OverLeftAndRightPowerSegmentView(context = context)
                    }
                    ItemViewType.BIG -> {
                        BigLeftAndRightPowerSegmentView(context = context)
                    }
                    ItemViewType.MEDIUM, ItemViewType.SMALL -> {
                        SmallOrMediumLeftAndRightPowerSegmentView(context = context)
                    }
                }
            }
            ItemElement.TRAVELING_RANGE -> {
                TravelingRangeSegmentView(context = context)
            }
            ItemElement.SPEED -> {
                SpeedSegmentView(context = context)
            }
            ItemElement.AVERAGE_AND_MAX_SPEED -> {
                AverageMaximumSpeedSegmentView(context = context)
            }
            ItemElement.TEETH_NUMBER -> {
                TeethNumberSegmentView(context = context)
            }
            ItemElement.TRAVELING_TIME -> {
                RideLogTravelingTimeSegmentView(context = context)
            }
            ItemElement.TRAVELING_DISTANCE -> {
                TravelingDistanceSegmentView(context = context)
            }
            ItemElement.CADENCE -> {
                CadenceSegmentView(context = context)
            }
            ItemElement.AVERAGE_MAX_CADENCE -> {
                AverageMaximumCadenceSegmentView(context = context)
            }
            ItemElement.ASSIST_PROFILE -> {
                AssistProfileSegmentView(context = context)
            }
            ItemElement.POWER -> {
                PowerSegmentView(context = context)
            }
            ItemElement.AVERAGE_MAXIMUM_POWER -> {
                AverageMaxPowerSegmentView(context = context)
            }
            ItemElement.PEDALING_EFFICIENCY -> {
                PedalingEfficiencySegmentView(context = context)
            }
        }
        // Assigning through setSegmentView rather than the field directly is what replays the
        // stored displayData and distance to the fresh child.
        setSegmentView(view)

        // view always comes from the when above, so this block runs on every call. It is the only
        // place the child is configured and attached.
        segmentView?.let {
            it.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
            addView(it)
            // Must follow addView, because ConstraintSet.applyTo only affects children that are
            // already in this layout.
            setConstraint(it)
        }
        // On the view screen, alpha is left as it was, so a cell dimmed to 0.2 by an earlier
        // non-view-screen call stays dimmed.
        if (isViewScreen) {
            return
        }
        updateOpacity(isDisplaying)
    }

    /**
     * Asks the current child to refresh from the ride logger status; does nothing when no child
     * exists.
     */
    fun updateSegmentView() {
        segmentView?.onUpdateRideLoggerStatus()
    }

    /**
     * Only tells the child to release its resources; the child stays attached and referenced until
     * the next replaceElement.
     */
    fun destroyView() {
        segmentView?.destroyView()
    }

    private fun updateOpacity(isDisplaying: Boolean) {
        // For example, isDisplaying false gives alpha 0.2, so the whole cell, including the child,
        // is drawn at 20% opacity.
        this.alpha = if (isDisplaying) CHECKED_OPACITY else NOT_CHECKED_OPACITY
    }

    private fun setConstraint(childView: SegmentView) {
        // ConstraintSet addresses views by id, so the child needs a unique id before any
        // constraint can refer to it.
        childView.id = generateViewId()
        val constraintSet = ConstraintSet().apply {
            // Cloning copies the constraints of the children already in this layout, so applyTo
            // does not wipe them out.
            clone(this@ParentSegmentView)

            // Pinning all four edges to the parent, together with MATCH_CONSTRAINT width and
            // height below, makes the child fill the whole cell.
            connect(childView.id, ConstraintSet.TOP,   ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(childView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(childView.id, ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(childView.id, ConstraintSet.END,   ConstraintSet.PARENT_ID, ConstraintSet.END)

            constrainWidth (childView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(childView.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        constraintSet.applyTo(this@ParentSegmentView)
    }

    /**
     * Each private update method below forwards a single value to the current child and is skipped
     * when segmentView is null.
     */
    private fun updateDisplayData(status: DisplayData) {
        segmentView?.updateDisplayData(status)
    }

    private fun updateDate(date: Date) {
        segmentView?.updateDate(date)
    }

    private fun updateAnimationValue(animationValue: Float) {
        segmentView?.updateAnimationValue(animationValue)
    }

    private fun updateSpeedData(speed: Speed) {
        segmentView?.updateSpeedData(speed)
    }

    private fun updatePowerData(power: Power) {
        segmentView?.updatePowerData(power)
    }

    private fun updateAverageMaximumData(averageMaximum: AverageMaximum) {
        segmentView?.updateAverageMaximumData(averageMaximum)
    }

    private fun updateLeftAndRightPowerData(powerData: LeftAndRightPowerData) {
        segmentView?.updateLeftAndRightPowerData(powerData)
    }

    /**
     * Takes a nullable bike, matching the localBikeData setter that forwards null as well.
     */
    private fun updateLocalBikeData(localBikeData :LocalBike?) {
        segmentView?.updateLocalBikeData(localBikeData)
    }

    /**
     * Called both from the rideLogDistanceMeters setter and from setSegmentView, so a new child
     * gets the latest distance.
     */
    private fun updateRideLogDistance(distanceMeters: Double) {
        segmentView?.updateRideLogDistance(distanceMeters)
    }

    private fun updateRideLogTravelingTime(travelingTime: Double) {
        segmentView?.updateRideLogTravelingTime(travelingTime)
    }

    private fun updateCadenceData(cadence: Cadence) {
        segmentView?.updateCadenceData(cadence)
    }

    private fun updatePedalingEfficiencies(pedalingEfficiencies: Map<MovingAverageSeconds, PedalingEfficiency>) {
        segmentView?.updatePedalingEfficiencies(pedalingEfficiencies)
    }

    /**
     * Forwards to the child's updateAveragePower, which receives the whole AverageMaximumPower
     * value.
     */
    private fun updateAverageMaximumPower(averageMaximumPower: AverageMaximumPower) {
        segmentView?.updateAveragePower(averageMaximumPower)
    }
}
