package com.fendavex.etuberidemobile.droid.phone.ridefit.models

import com.garmin.fit.DateTime
import com.garmin.fit.DeveloperDataIdMesg

interface MesgWritable {

    /**
     * Builds a DeveloperDataIdMesg for the given developer data index,
     * with every byte of the application id set to 0xFF.
     */
    fun makeDeveloperDataIdMesg(developerDataIndex: Short): DeveloperDataIdMesg {
        val message = DeveloperDataIdMesg()
        // Fills application id bytes 0 through 15.
        for (i in 0 until 16) {
            message.setApplicationId(i, 0xFF.toByte())
        }
        message.developerDataIndex = developerDataIndex
        return message
    }

    /**
     * The Long goes to DateTime unchanged, so it must already be in DateTime's unit.
     */
    fun Long.toDateTime() = DateTime(this)

}
