/*
 * Converts each FIT event message into a FitEventMessage and passes it to onMessage. Event, event
 * type and timestamp go to the builder as required values. Gear fields and developer fields 1 to
 * 10 are set as optional properties in the builder block.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.decoder

import com.garmin.fit.DeveloperField
import com.garmin.fit.EventMesg
import com.garmin.fit.EventMesgListener
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage

class FitEventMessageListener(private val onMessage: (FitEventMessage) -> Unit) : EventMesgListener {

    override fun onMesg(mesg: EventMesg) {
        // If event or event type is null, the return leaves onMesg before the builder runs, so
        // that message never reaches onMessage.
        val message = FitEventMessage.builder(
                event = mesg.event?.value ?: return,
                eventType = mesg.eventType?.value ?: return,
                timestamp = mesg.timestamp.timestamp
        ) {
            frontGear = mesg.frontGear
            frontGearNum = mesg.frontGearNum
            rearGear = mesg.rearGear
            rearGearNum = mesg.rearGearNum
            // Each developer value stays null when the message has no field with that number under
            // the event index.
            assistMode = findDeveloperField(mesg, 1)?.shortValue
            fdAdjustLevel = findDeveloperField(mesg, 2)?.byteValue
            rdAdjustLevel = findDeveloperField(mesg, 3)?.byteValue
            intervalForMultiShifting = findDeveloperField(mesg, 4)?.shortValue
            wirelessUnitBatteryLevel = findDeveloperField(mesg, 5)?.shortValue
            shiftingAdvice = findDeveloperField(mesg, 6)?.shortValue
            shiftMode = findDeveloperField(mesg, 7)?.shortValue
            errorCode = findDeveloperField(mesg, 8)?.longValue
            nominalCapacity = findDeveloperField(mesg, 9)?.integerValue
            assistProfile = findDeveloperField(mesg, 10)?.shortValue
        }
        onMessage(message)
    }

    // Event developer fields live under developer data index 4
    private fun findDeveloperField(mesg: EventMesg, fieldNumber: Short): DeveloperField? {
        // Takes the first field matching both index and number, so a repeated field number
        // contributes only its first value.
        return mesg.developerFields.firstOrNull { field ->
            (field.developerDataIndex == 4.toShort()) && (field.num == fieldNumber.toInt())
        }
    }
}
