/*
 * Declares FileEncoder extension functions that write event definitions and FitEventMessage
 * records, plus an event DeveloperDataIdMesg property.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.DeveloperDataIdMesg
import com.garmin.fit.FileEncoder

interface EventMesgWritable {
    fun FileEncoder.writeEventDefinitions()
    fun FileEncoder.writeEventMesg(message: FitEventMessage)
    val developerDataIdMesgEvent: DeveloperDataIdMesg
}
