/*
 * Fills a FIT device info builder from a speed or cadence sensor, picking the device type and
 * descriptor from its sensor type and copying battery status, manufacturer and serial strings.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.DeviceInfoMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitBatteryStatus
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitDeviceType

internal class SpeedAndCadenceSensorDeviceInfo(private val device: CscDevice) : (DeviceInfoMessage.Builder) -> Unit {
    override fun invoke(deviceInfoBuilder: DeviceInfoMessage.Builder) {
        // The when has no else branch, so adding a sensor type forces a new mapping here at
        // compile time.
        deviceInfoBuilder.deviceType = when (device.cscSensorType) {
            CscSensorType.CscType.SPEED -> FitDeviceType.FIT_ANTPLUS_DEVICE_TYPE_BIKE_SPEED
            CscSensorType.CscType.CADENCE -> FitDeviceType.FIT_ANTPLUS_DEVICE_TYPE_BIKE_CADENCE
            CscSensorType.CscType.MULTIPLE -> FitDeviceType.FIT_ANTPLUS_DEVICE_TYPE_BIKE_SPEED_AND_CADENCE
        }.rawValue
        // Battery status stays null when the level maps to no FIT status.
        deviceInfoBuilder.batteryStatus =
            FitBatteryStatus.fromBatteryLevel(device.batteryLevel.batteryLevel.toShort())?.rawValue
        deviceInfoBuilder.descriptor = device.cscSensorType.descriptor
        deviceInfoBuilder.manufacturerString = device.manufactureNameString
        deviceInfoBuilder.serialNumberString = device.serialNumberString
    }
}
