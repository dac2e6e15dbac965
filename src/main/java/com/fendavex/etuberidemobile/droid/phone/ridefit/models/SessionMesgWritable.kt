/*
 * Declares how session messages are written to a FIT FileEncoder, using their own developer data
 * ID message.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.DeveloperDataIdMesg
import com.garmin.fit.FileEncoder

interface SessionMesgWritable {
    fun FileEncoder.writeSessionDefinitions(): Unit
    fun FileEncoder.writeSessionMessage(message: SessionMessage): Unit
    val developerDataIdMesgSession: DeveloperDataIdMesg
}
