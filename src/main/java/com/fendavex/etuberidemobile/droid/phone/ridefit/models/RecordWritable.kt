/*
 * Declares how ride records are written to a FIT FileEncoder, as encoder extension functions plus
 * the developer data ID message their fields use.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.DeveloperDataIdMesg
import com.garmin.fit.FileEncoder

interface RecordWritable {
    fun FileEncoder.writeRecordDefinitions(): Unit
    fun FileEncoder.writeRecordMessage(message: RecordMessage): Unit
    val developerDataIdMesgRecord: DeveloperDataIdMesg
}
