package com.fendavex.etuberidemobile.droid.phone.ridefit.decoder

import com.garmin.fit.ActivityMesg
import com.garmin.fit.ActivityMesgListener
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.ActivityMessage

class ActivityMessageListener(private val onMessage: (ActivityMessage) -> Unit) : ActivityMesgListener {

    override fun onMesg(mesg: ActivityMesg) {
        // An activity message without a type, timestamp, local timestamp or session count is
        // dropped and never reaches onMessage.
        val message = ActivityMessage(
                type = mesg.type?.value ?: return,
                timestamp = mesg.timestamp?.timestamp ?: return,
                localTimeStamp = mesg.localTimestamp?.toLong() ?: return,
                numSessions = mesg.numSessions?.toInt() ?: return
        )
        onMessage(message)
    }
}
