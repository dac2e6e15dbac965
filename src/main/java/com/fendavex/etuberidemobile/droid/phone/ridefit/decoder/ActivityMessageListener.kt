package com.fendavex.etuberidemobile.droid.phone.ridefit.decoder

import com.garmin.fit.ActivityMesg
import com.garmin.fit.ActivityMesgListener
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.ActivityMessage

class ActivityMessageListener(private val onMessage: (ActivityMessage) -> Unit) : ActivityMesgListener {

    override fun onMesg(mesg: ActivityMesg) {
        // Only type is null-checked: an activity message without a type is dropped and never
        // reaches onMessage.
        val message = ActivityMessage(
                type = mesg.type?.value ?: return,
                timestamp = mesg.timestamp.timestamp,
                localTimeStamp = mesg.localTimestamp.toLong(),
                numSessions = mesg.numSessions.toInt()
        )
        onMessage(message)
    }
}
