/*
 * Turns each lap message decoded by the FIT SDK into a LapMessage and hands it to the onMessage
 * callback. onMesg reads the lap's event and event type first and drops the lap if either is
 * missing. It then copies the standard speed, cadence, power and balance fields. The gear-shift,
 * gear, assist-mode and per-side power figures come from developer fields, which
 * findDeveloperField looks up by number within developer data index 2.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.decoder

import com.garmin.fit.DeveloperField
import com.garmin.fit.LapMesg
import com.garmin.fit.LapMesgListener
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.LapMessage

class LapMessageListener(
    private val onMessage: (LapMessage) -> Unit
) : LapMesgListener {

    override fun onMesg(mesg: LapMesg) {
        // If the event or event type has no value, nothing is built and the callback is not called
        // for this lap.
        val trigger = mesg.event?.value ?: return
        val lapType = mesg.eventType?.value ?: return
        val message = LapMessage.builder(mesg.timestamp.timestamp, trigger, lapType) {
            avgSpeed = mesg.avgSpeed
            maxSpeed = mesg.maxSpeed
            avgCadence = mesg.avgCadence
            maxCadence = mesg.maxCadence
            avgPower = mesg.avgPower
            maxPower = mesg.maxPower
            leftRightBalance = mesg.leftRightBalance
            // Counts and per-side power values are read as single integers, and a field that is
            // absent from the message assigns null.
            frontGearShiftCount = findDeveloperField(mesg, 1)?.integerValue
            rearGearShiftCount = findDeveloperField(mesg, 2)?.integerValue
            countOfGearChange = findDeveloperField(mesg, 3)?.integerValue
            countOfErrors = findDeveloperField(mesg, 4)?.integerValue
            // Array-valued fields are copied into lists, and an absent field gives null rather
            // than an empty list.
            distanceOfFDGears = findDeveloperField(mesg, 5)?.floatValues?.toList()
            timeOfFDGears = findDeveloperField(mesg, 6)?.floatValues?.toList()
            distanceOfRDGears = findDeveloperField(mesg, 7)?.floatValues?.toList()
            timeOfRDGears = findDeveloperField(mesg, 8)?.floatValues?.toList()
            distanceOfRDGearsWithFDLow = findDeveloperField(mesg, 9)?.floatValues?.toList()
            timeOfRDGearsWithFDLow = findDeveloperField(mesg, 10)?.floatValues?.toList()
            distanceOfRDGearsWithFDTop = findDeveloperField(mesg, 11)?.floatValues?.toList()
            timeOfRDGearsWithFDTop = findDeveloperField(mesg, 12)?.floatValues?.toList()
            distanceOfAssistModes = findDeveloperField(mesg, 13)?.floatValues?.toList()
            timeOfAssistModes = findDeveloperField(mesg, 14)?.floatValues?.toList()
            rightMaximumPower = findDeveloperField(mesg, 15)?.integerValue
            rightAveragePower = findDeveloperField(mesg, 16)?.integerValue
            leftMaximumPower = findDeveloperField(mesg, 17)?.integerValue
            leftAveragePower = findDeveloperField(mesg, 18)?.integerValue
            distanceOfProfile1AssistModes = findDeveloperField(mesg, 19)?.floatValues?.toList()
            timeOfProfile1AssistModes = findDeveloperField(mesg, 20)?.floatValues?.toList()
            distanceOfProfile2AssistModes = findDeveloperField(mesg, 21)?.floatValues?.toList()
            timeOfProfile2AssistModes = findDeveloperField(mesg, 22)?.floatValues?.toList()
        }
        onMessage(message)
    }

    private fun findDeveloperField(mesg: LapMesg, fieldNumber: Short): DeveloperField? {
        // Returns the first developer field that has data index 2 and the given number, or null if
        // none matches; the Short number is widened to Int to compare it with num.
        return mesg.developerFields.find { it.developerDataIndex == 2.toShort() && it.num == fieldNumber.toInt() }
    }
}
