/*
 * Declares FileEncoder extension functions that write device-info definitions and messages, plus a
 * DeveloperDataIdMesg property for device info.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.DeveloperDataIdMesg
import com.garmin.fit.FileEncoder

interface DeviceInfoWritable {
    fun FileEncoder.writeDeviceInfoDefinitions()
    fun FileEncoder.writeDeviceInforMesg(message: DeviceInfoMessage)
    val developerDataIdMesgDeviceInfo: DeveloperDataIdMesg
}
