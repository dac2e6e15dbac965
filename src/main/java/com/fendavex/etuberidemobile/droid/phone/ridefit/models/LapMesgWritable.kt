/*
 * Contract for writing lap developer data, field definitions and lap messages through a
 * FileEncoder receiver.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.DeveloperDataIdMesg
import com.garmin.fit.FileEncoder

interface LapMesgWritable {

    val developerDataIdMesgLap: DeveloperDataIdMesg
    fun FileEncoder.writeLapDefinitions()
    fun FileEncoder.writeLapMesg(message: LapMessage)

}
