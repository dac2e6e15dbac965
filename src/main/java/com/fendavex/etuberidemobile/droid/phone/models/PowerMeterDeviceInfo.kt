/*
 * Fills a FIT device info builder from a power meter device: battery status, a fixed descriptor
 * and device type, manufacturer and serial strings, and crank length.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ridefit.models.DeviceInfoMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitBatteryStatus
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitDeviceType

internal class PowerMeterDeviceInfo(private val device: CPDevice) : (DeviceInfoMessage.Builder) -> Unit {
    override fun invoke(deviceInfoBuilder: DeviceInfoMessage.Builder) {
        // Battery status stays null when fromBatteryLevel maps the level to no status.
        deviceInfoBuilder.batteryStatus =
            FitBatteryStatus.fromBatteryLevel(device.batteryLevel.batteryLevel.toShort())?.rawValue
        deviceInfoBuilder.descriptor = "POWER"
        deviceInfoBuilder.manufacturerString = device.manufactureNameString
        deviceInfoBuilder.serialNumberString = device.serialNumberString
        deviceInfoBuilder.deviceType = FitDeviceType.FIT_ANTPLUS_DEVICE_TYPE_BKE_POWER.rawValue
        // Crank length is scaled by ten and converted to Int; a null length leaves the field null.
        deviceInfoBuilder.crankLength = device.crankLength?.let { (10 * it).toInt() }

    }
}
