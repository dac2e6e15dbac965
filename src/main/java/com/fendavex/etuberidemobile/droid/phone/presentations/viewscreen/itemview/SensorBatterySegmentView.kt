/*
 * Shows up to four connected sensors, each as a type icon with a battery gauge or a no-information
 * label, inside a segment. setUpView runs the base setup and then styles the battery images and
 * labels; updateDisplayData turns the display data's sensor battery map into a list and redraws
 * the four slots. The slot, icon, battery and label lists line up by index, so position i in each
 * belongs to the same sensor. In SMALL item views with three or more sensors, only one pair of
 * slots shows at a time, and a button switches between the first pair and the second.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.models.AllSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.SensorBatteryData
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewSensorBatterySegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView

class SensorBatterySegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs){

    /**
     * Inflated straight into this view, so every slot referenced below is a child of this segment.
     */
    override val binding = ViewSensorBatterySegmentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Kept as a field so the toggle listener reads the sensor count at click time rather than the
     * count from when the listener was set.
     */
    private var connectedSensors: List<SensorBatteryData> = listOf()

    private val imageOperationPossible: ImageView

    init {
        imageOperationPossible = binding.root.findViewById(R.id.image_operation_possible)
    }

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
        // setUpLayout reads the inherited itemViewType, segmentViewType and valueTextColor, so it
        // runs after the base setup.
        setUpLayout()
    }

    override fun updateDisplayData(displayData: DisplayData) {
        super.updateDisplayData(displayData)
        // Entries with a null battery value are dropped, so a map of CADENCE to a value and SPEED
        // to null gives a one-item list; list order follows the map's iteration order.
        connectedSensors = displayData.sensorBatteryMap.mapNotNull { e ->
            e.value?.let { SensorBatteryData(e.key, it) }
        }
        changeBatteryAndSensorImages(connectedSensors)
    }

    /**
     * The fixed order here gives the slot index used by every other slot list.
     */
    private fun getViewSensors(): List<FrameLayout> {
        return listOf(
            binding.sensor1,
            binding.sensor2,
            binding.sensor3,
            binding.sensor4
        )
    }

    private fun getViewSensorsImage(): List<ImageView> {
        return listOf(
            binding.sensorImage1,
            binding.sensorImage2,
            binding.sensorImage3,
            binding.sensorImage4
        )
    }

    private fun getViewBatteriesImage(): List<ImageView> {
        return listOf(
            binding.sensorImageBatt1,
            binding.sensorImageBatt2,
            binding.sensorImageBatt3,
            binding.sensorImageBatt4
        )
    }

    /**
     * MAP segments use a separate battery drawable from ITEM segments.
     */
    private fun getBatteryImageResource(): Int {
        return when(segmentViewType) {
            SegmentViewType.MAP ->
                R.drawable.battery_icon_sensor_segment_map
            SegmentViewType.ITEM ->
                R.drawable.battery_icon_sensor_segment
        }
    }

    /**
     * MAP segments use the inversion variant of each sensor icon, and ITEM segments use the plain
     * one.
     */
    private fun getSensorTypeToSensorImage(type: AllSensorType): Int {
        return when(segmentViewType) {
            SegmentViewType.MAP ->
                when(type) {
                    AllSensorType.CADENCE ->
                        R.drawable.ic_segment_cadence_inversion
                    AllSensorType.SPEED ->
                        R.drawable.ic_segment_speed_inversion
                    AllSensorType.SPEED_AND_CADENCE ->
                        R.drawable.ic_segment_cadence_speed_inversion
                    AllSensorType.LEFT_POWER ->
                        R.drawable.ic_segment_power_left_inversion
                    AllSensorType.RIGHT_POWER ->
                        R.drawable.ic_segment_power_right_inversion
                    AllSensorType.LEFT_AND_RIGHT_POWER ->
                        R.drawable.ic_segment_power_inversion
                }
            SegmentViewType.ITEM ->
                when(type) {
                    AllSensorType.CADENCE ->
                        R.drawable.ic_segment_cadence
                    AllSensorType.SPEED ->
                        R.drawable.ic_segment_speed
                    AllSensorType.SPEED_AND_CADENCE ->
                        R.drawable.ic_segment_cadence_speed
                    AllSensorType.LEFT_POWER ->
                        R.drawable.ic_segment_power_left
                    AllSensorType.RIGHT_POWER ->
                        R.drawable.ic_segment_power_right
                    AllSensorType.LEFT_AND_RIGHT_POWER ->
                        R.drawable.ic_segment_power
                }
        }
    }

    private fun getNoInformationTextViews(): List<PercentFitTextView> {
        return listOf(
            binding.textNoInformation1,
            binding.textNoInformation2,
            binding.textNoInformation3,
            binding.textNoInformation4
        )
    }

    private fun changeBatteryAndSensorImages(connectedSensorsList: List<SensorBatteryData>) {
        // With no sensors, the value text shows the no-information string and all slots, the
        // toggle button and its indicator are hidden.
        if(connectedSensorsList.isEmpty()) {
            updateValueText(resources.getText(R.string.item_shorter_no_information))
            getViewSensors().forEach {
                it.visibility = View.GONE
            }
            binding.buttonSensor.visibility = View.GONE
            imageOperationPossible.visibility = View.GONE
        } else {
            // With sensors present, the value text is set to a single blank.
            updateValueText(" ")
            getViewSensors().forEachIndexed { index, frameLayout ->
                if (connectedSensorsList.size > index) {
                    getViewSensorsImage()[index].setBackgroundResource(
                        getSensorTypeToSensorImage(
                            connectedSensorsList[index].sensorType
                        )
                    )
                    // A battery level of 255 means no information is available
                    val isNoInformation = connectedSensorsList[index].batteryLevel.batteryLevel == 255
                    getViewBatteriesImage()[index].visibility = if(!isNoInformation) View.VISIBLE else View.GONE
                    getNoInformationTextViews()[index].visibility = if(isNoInformation) View.VISIBLE else View.GONE
                    // The image level is set to the raw battery level even when the gauge is
                    // hidden for the 255 case.
                    getViewBatteriesImage()[index].setImageLevel(connectedSensorsList[index].batteryLevel.batteryLevel)
                    when (itemViewType) {
                        ItemViewType.BIG -> {
                            frameLayout.visibility = View.VISIBLE
                        }
                        ItemViewType.MEDIUM -> {
                            frameLayout.visibility = View.VISIBLE
                        }
                        ItemViewType.SMALL -> {
                            // One or two sensors fit without paging, so the slot shows and the
                            // toggle and its indicator are hidden.
                            if (connectedSensorsList.size <= 2) {
                                frameLayout.visibility = View.VISIBLE
                                binding.buttonSensor.visibility = View.GONE
                                imageOperationPossible.visibility = View.GONE
                            } else if (connectedSensorsList.size >= 3) {
                                // If sensor3 is already visible, the first pair stays hidden, so a
                                // data update keeps the second page the user picked instead of
                                // going back to the first.
                                val isLine2Displayed =
                                    binding.sensor3.visibility == View.VISIBLE
                                // This runs once for each of the four slot indices on every
                                // update, and each call sets the click listener again.
                                activateSmallButton()
                                binding.sensor1.visibility =
                                    if (isLine2Displayed) View.GONE else View.VISIBLE
                                binding.sensor2.visibility =
                                    if (isLine2Displayed) View.GONE else View.VISIBLE
                            }
                        }
                        ItemViewType.OVER -> {
                            frameLayout.visibility = View.VISIBLE
                        }
                        else -> {}
                    }
                } else {
                    frameLayout.visibility = View.GONE
                }
            }
        }
    }

    private fun setUpLayout() {
        // Without an item view type, no battery drawable or label color is applied.
        itemViewType ?: return
        getViewBatteriesImage().forEach {
            it.setImageDrawable(
                ContextCompat.getDrawable(context, getBatteryImageResource())
            )
        }
        getNoInformationTextViews().forEach {
            it.setTextColor(valueTextColor)
        }
    }

    private fun activateSmallButton() {
        imageOperationPossible.visibility = View.VISIBLE
        // Outside the view screen, only the indicator image shows and no toggle button is offered.
        if(!isViewScreen) return
        binding.buttonSensor.visibility = View.VISIBLE
        binding.buttonSensor.setOnClickListener {
            // Whether sensor2 is visible decides which page is showing. Pressing from the first
            // page hides sensors 1 and 2 and shows sensor3, and shows sensor4 only when exactly
            // four sensors are connected, so with three sensors the second page holds sensor3
            // alone. Pressing again restores sensors 1 and 2 and hides 3 and 4.
            val isLine2Displayed = binding.sensor2.visibility == View.VISIBLE
            val isThereSensor4 = connectedSensors.size == 4
            binding.sensor1.visibility = if(isLine2Displayed) View.GONE else View.VISIBLE
            binding.sensor2.visibility = if(isLine2Displayed) View.GONE else View.VISIBLE
            binding.sensor3.visibility = if(isLine2Displayed) View.VISIBLE else View.GONE
            binding.sensor4.visibility = if(isLine2Displayed && isThereSensor4) View.VISIBLE else View.GONE
        }
    }
}
