/*
 * Holds a mutable snapshot of what a bike display shows: drivetrain and gear positions, battery,
 * assistance, ride totals, wireless switches, sensor battery levels and assist profile names.
 * Every property has a default, so an empty instance can be built and then filled in field by
 * field. The clone method returns a copy with its own gear position objects and sensor battery
 * map, so changing those in the copy does not change the original.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.FendavexFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.AllSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.ChainringPattern
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.SprocketPattern
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName
import com.fendavex.etuberidemobile.droid.phone.ble.models.WirelessSwitch

/**
 * Numeric defaults are all-ones values for their widths (0xFF, 0xFFFF, 0xFFFFFFFF), plus -128 for
 * assistanceLevel. The sensor map starts with six sensor types, all mapped to null. Because every
 * property is a var, equals and hashCode change whenever a field is reassigned.
 */
data class DisplayData(
    var feature: FendavexFeature = FendavexFeature.NO_INFORMATION,
    var bikeType: FendavexBikeType = FendavexBikeType.NO_INFORMATION,
    var bikeGenre: Int = 0xFF,
    var batteryLevel: Int = 0xFF,
    var shiftingMode: ShiftingMode = ShiftingMode.UNKNOWN,
    var fdGearPosition: GearPosition = GearPosition(),
    var fdMaximumGearPosition: GearPosition = GearPosition(),
    var rdGearPosition: GearPosition = GearPosition(),
    var rdMaximumGearPosition: GearPosition = GearPosition(),
    var wirelessSwitches: List<WirelessSwitch> = listOf(WirelessSwitch(), WirelessSwitch(), WirelessSwitch(), WirelessSwitch()),
    var chainringPattern: ChainringPattern = ChainringPattern.NO_INFORMATION,
    var sprocketPattern: SprocketPattern = SprocketPattern.NO_INFORMATION,
    var startMode: Int = 0xFF,
    var isForcedEco: Boolean = false,
    var shiftingAdvice: ShiftingAdviceEnum = ShiftingAdviceEnum.OFF,
    var nominalCapacity: Int = 0xFFFF,
    var assistanceLevel: Int = -128,
    var travelingTime: Long = 0xFFFFFFFF,
    var travelingDistance: Long = 0xFFFFFFFF,
    var cumulativeDistance: Long = 0xFFFFFFFF,
    var travelingRange: Int = 0xFFFF,
    var isLightOn: Boolean = false,
    var assistMode: AssistModeEnum = AssistModeEnum.UNKNOWN,
    var sensorBatteryMap: LinkedHashMap<AllSensorType, BatteryLevel?> = linkedMapOf(
        AllSensorType.SPEED to null,
        AllSensorType.SPEED_AND_CADENCE to null,
        AllSensorType.CADENCE to null,
        AllSensorType.LEFT_POWER to null,
        AllSensorType.RIGHT_POWER to null,
        AllSensorType.LEFT_AND_RIGHT_POWER to null
    ),
    var profileNo: StepsAssistProfileName.ProfileNo = StepsAssistProfileName.ProfileNo.NO_INFORMATION,
    var assistProfileName: String? = null,
    var profile1Name: String? = null,
    var profile2Name: String? = null
) {
    // Copies the front/rear gear positions and the sensor battery map instead of sharing them
    fun clone(): DisplayData {
        // The data class copy carries over every constructor property. The named arguments replace
        // only these five, and the LinkedHashMap copy keeps the original key order.
        return copy(
            fdGearPosition = fdGearPosition.copy(),
            fdMaximumGearPosition = fdMaximumGearPosition.copy(),
            rdGearPosition = rdGearPosition.copy(),
            rdMaximumGearPosition = rdMaximumGearPosition.copy(),
            sensorBatteryMap = LinkedHashMap<AllSensorType, BatteryLevel?>(sensorBatteryMap)
        )
    }
}
