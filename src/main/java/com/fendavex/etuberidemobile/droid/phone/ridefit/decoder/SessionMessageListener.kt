/*
 * Turns each FIT session message into a SessionMessage and hands it to the callback given at
 * construction. The FIT decoder calls onMesg once per session message. A message is skipped when
 * its start time, total elapsed time or sport is absent. Otherwise the standard summary fields are
 * copied, and the extra ride data is read from developer fields of data index 1, looked up by
 * field number.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.decoder

import com.garmin.fit.DeveloperField
import com.garmin.fit.SessionMesg
import com.garmin.fit.SessionMesgListener
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage

class SessionMessageListener (
    private val onMessage: (SessionMessage) -> Unit
) : SessionMesgListener {
    /**
     * Each message that passes the three checks below leads to exactly one onMessage call; a
     * message that fails any of them causes no call and no error.
     */
    override fun onMesg(mesg: SessionMesg) {
        val startTime = mesg.startTime?.timestamp ?: return
        // Kept as a Float here but passed to the builder as a Long, so the fraction is cut off:
        // 3725.8 becomes 3725.
        val totalElapsedTime = mesg.totalElapsedTime?.toFloat() ?: return
        // The raw numeric value of the sport enum is passed on, not the enum itself.
        val sportType = mesg.sport?.value ?: return
        // Developer field numbers below refer to fields of developer data index 1
        onMessage(SessionMessage.builder(mesg.timestamp.timestamp, startTime, totalElapsedTime.toLong(), sportType) {
            // Standard fields are passed through as is, so any field absent from the message stays
            // null in the result.
            avgSpeed = mesg.avgSpeed
            maxSpeed = mesg.maxSpeed
            avgCadence = mesg.avgCadence
            maxCadence = mesg.maxCadence
            avgPower = mesg.avgPower
            maxPower = mesg.maxPower
            leftRightBalance = mesg.leftRightBalance
            // A missing developer field gives null through the safe call; the accessor used for
            // each number decides the stored type.
            frontGearShiftCount = findDeveloperField(mesg, 1)?.integerValue
            rearGearShiftCount = findDeveloperField(mesg, 2)?.integerValue
            countOfGearChange = findDeveloperField(mesg, 3)?.longValue
            countOfErrors = findDeveloperField(mesg, 4)?.longValue
            // Array-valued fields are copied into lists, and an absent field stays null rather
            // than becoming an empty list.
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
            rdMaximumGearPosition = findDeveloperField(mesg, 19)?.shortValue
            fdMaximumGearPosition = findDeveloperField(mesg, 20)?.shortValue
            fdMaximumAdjustLevel = findDeveloperField(mesg, 21)?.shortValue
            rdMaximumAdjustLevel = findDeveloperField(mesg, 22)?.shortValue
            chainringCombination = findDeveloperField(mesg, 23)?.shortValues?.toList()
            sprocketCombination = findDeveloperField(mesg, 24)?.shortValues?.toList()
            travelingTime = findDeveloperField(mesg, 25)?.longValue
            cumulativeDistance = findDeveloperField(mesg, 26)?.longValue
            travelingDistance = findDeveloperField(mesg, 27)?.longValue
            isMaintenanceAlertOccurred = findDeveloperField(mesg, 28)?.shortValue
            maintenanceAlertDate = findDeveloperField(mesg, 29)?.longValue
            forcedEcoMode = findDeveloperField(mesg, 30)?.shortValue
            assistType = findDeveloperField(mesg, 31)?.shortValue
            distanceOfProfile1AssistModes = findDeveloperField(mesg, 32)?.floatValues?.toList()
            timeOfProfile1AssistModes = findDeveloperField(mesg, 33)?.floatValues?.toList()
            distanceOfProfile2AssistModes = findDeveloperField(mesg, 34)?.floatValues?.toList()
            timeOfProfile2AssistModes = findDeveloperField(mesg, 35)?.floatValues?.toList()
        })
    }

    /**
     * Scans the full developer-field list on every call and returns the first entry whose data
     * index is 1 and whose number matches, or null if there is none; the Short field number is
     * widened to Int for the comparison.
     */
    private fun findDeveloperField(mesg: SessionMesg, fieldNumber: Short): DeveloperField? = mesg.developerFields
        .find { it.developerDataIndex == 1.toShort() && it.num == fieldNumber.toInt() }
}
