/*
 * Converts each FIT record message into a RecordMessage and passes it to onMessage. Latitude and
 * longitude are converted from semicircles to degrees, but only when present. Speed, power,
 * cadence, distance and balance are copied directly. Assistance level and traveling time come from
 * developer fields of data index 3, and traveling time can fall back to a field of index 0.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.decoder

import com.garmin.fit.DeveloperField
import com.garmin.fit.RecordMesg
import com.garmin.fit.RecordMesgListener
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.RecordMessage
import kotlin.math.pow
import kotlin.math.roundToLong

class RecordMessageListener(
    private val onMessage: (RecordMessage) -> Unit
) : RecordMesgListener {

    override fun onMesg(mesg: RecordMesg) {
        val message = RecordMessage.builder(mesg.timestamp.timestamp) {
            mesg.positionLat?.let { latitude = it.toDoubleLatLng() }
            mesg.positionLong?.let { longitude = it.toDoubleLatLng() }
            speed = mesg.speed
            power = mesg.power
            cadence = mesg.cadence
            distance = mesg.distance
            leftRightBalance = mesg.leftRightBalance
            // Assistance level is read as a short from field 1, and it is null when that field is
            // absent.
            assistanceLevel = findDeveloperField(mesg, 1)?.shortValue
            // Falls back to the "traveling_time" field of developer data index 0 when field 2 is absent
            travelingTime = (findDeveloperField(mesg, 2)
                ?: mesg.developerFields.find {
                    it.developerDataIndex == 0.toShort() && it.num == 0x45 && it.name == "traveling_time"
                })?.floatValue?.toDouble()
        }
        onMessage(message)
    }

    private fun findDeveloperField(mesg: RecordMesg, fieldNumber: Short): DeveloperField? {
        return mesg.developerFields.find { it.developerDataIndex == 3.toShort() && it.num == fieldNumber.toInt() }
    }

    // Converts semicircles to degrees, rounded to 7 decimal places
    private fun Int.toDoubleLatLng(): Double {
        // For example, 2^30 semicircles gives 2^30 / 2^31 = 0.5, and 0.5 times 180 is 90.0
        // degrees; scaling by 10^7, rounding to a long and dividing back keeps seven decimal
        // places.
        return (this / 2.0.pow(31.0) * 180.0 * 10000000.0).roundToLong() / 10000000.0
    }
}
