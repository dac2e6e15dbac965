/*
 * Builder callback that fills a DeviceInfoMessage builder with fixed device type and manufacturer
 * codes, with serial and product data read from RideLogger and its main controller, and with the
 * battery status and bike genre given at construction. The RideLogger state is read each time
 * invoke runs, not when the object is created.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.DeviceInfoMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitBatteryStatus
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitDeviceType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitManufacturer

internal class RideLoggerWirelessDeviceInfoLambda(
    private val fitBatteryStatus: FitBatteryStatus?,
    private val bikeGenre: Short?
) : (DeviceInfoMessage.Builder) -> Unit {
    override fun invoke(builder: DeviceInfoMessage.Builder) {
        builder.deviceType = FitDeviceType.ANT_PLUS_SHIFTING.rawValue
        builder.manufacturer = FitManufacturer.FENDAVEX.rawValue
        // A null fitDcasSerialNo leaves both this field and dcSerialNumber null.
        builder.serialNumber = RideLogger.fitDcasSerialNo?.uint32
        builder.batteryStatus = fitBatteryStatus?.rawValue
        builder.productName = RideLogger.deviceInfoProductName
        builder.bikeType = RideLogger.mainController.fendavexBikeType.value
        builder.dcSerialNumber = RideLogger.fitDcasSerialNo?.hexString
        builder.systemSerialNumber = RideLogger.mainController.fendavexBikeController.systemProductionSerialNumber
        builder.bikeGenre = bikeGenre

        // The profile names are copied into a map, and a profile number that has no entry sets
        // that name to null.
        val map = RideLogger.mainController.fendavexBikeController.stepsAssistProfileNames.toMap()
        builder.assistProfile1Name = map[StepsAssistProfileName.ProfileNo.PROFILE_1.value]
        builder.assistProfile2Name = map[StepsAssistProfileName.ProfileNo.PROFILE_2.value]
    }

}
