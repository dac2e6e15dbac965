/*
 * Turns each device info message decoded from a FIT file into a DeviceInfoMessage and hands it to
 * the onMessage callback. The builder takes the timestamp up front, and its block copies the
 * standard fields and reads developer fields 1 to 15 through findDeveloperField, which matches on
 * both developer data index and field number. No developer field is required; an absent one leaves
 * its property null.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.decoder

import com.garmin.fit.DeveloperField
import com.garmin.fit.DeviceInfoMesg
import com.garmin.fit.DeviceInfoMesgListener
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.DeviceInfoMessage

class DeviceInfoMessageListener(private val onMessage: (DeviceInfoMessage) -> Unit) : DeviceInfoMesgListener {

    override fun onMesg(mesg: DeviceInfoMesg) {
        val message = DeviceInfoMessage.builder(timestamp = mesg.timestamp.timestamp) {
            deviceType = mesg.deviceType
            manufacturer = mesg.manufacturer
            serialNumber = mesg.serialNumber?.toInt()
            batteryStatus = mesg.batteryStatus
            productName = mesg.productName
            descriptor = mesg.descriptor

            // Each lookup scans the whole developer field list again, and the safe call turns a
            // missing field into null rather than an error.
            manufacturerString = findDeveloperField(mesg, 1)?.stringValue
            serialNumberString = findDeveloperField(mesg, 2)?.stringValue
            bikeType = findDeveloperField(mesg, 3)?.shortValue
            dcSerialNumber = findDeveloperField(mesg, 4)?.stringValue
            systemSerialNumber = findDeveloperField(mesg, 5)?.stringValue
            fdSerialNumber = findDeveloperField(mesg, 6)?.stringValue
            rdSerialNumber = findDeveloperField(mesg, 7)?.stringValue
            muSerialNumber = findDeveloperField(mesg, 8)?.stringValue
            stLSerialNumber = findDeveloperField(mesg, 9)?.stringValue
            stRSerialNumber = findDeveloperField(mesg, 10)?.stringValue
            // The array of string values becomes a List for the model, or null when field 11 is
            // absent.
            swSerialNumbers = findDeveloperField(mesg, 11)?.stringValues?.toList()
            crankLength = findDeveloperField(mesg, 12)?.integerValue
            bikeGenre = findDeveloperField(mesg, 13)?.shortValue
            assistProfile1Name = findDeveloperField(mesg, 14)?.stringValue
            assistProfile2Name = findDeveloperField(mesg, 15)?.stringValue
        }
        onMessage(message)
    }

    // Device info developer fields live under developer data index 5
    private fun findDeveloperField(mesg: DeviceInfoMesg, fieldNumber: Short): DeveloperField? {
        // firstOrNull keeps the first field matching both index and number, so a repeated field
        // number yields only its first value, and null means the message has no such field.
        return mesg.developerFields.firstOrNull { field ->
            (field.developerDataIndex == 5.toShort()) && (field.num == fieldNumber.toInt())
        }
    }
}
