/*
 * Maps each FIT file id message to a FileIdMessage for the onMessage callback. A message with no
 * creation time stops at the early return, and the callback is not invoked for it.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.decoder

import com.garmin.fit.FileIdMesg
import com.garmin.fit.FileIdMesgListener
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FileIdMessage

class FileIdMessageListener(private val onMessage: (FileIdMessage) -> Unit) : FileIdMesgListener {

    override fun onMesg(mesg: FileIdMesg) {
        val message = FileIdMessage(
                timeCreated = mesg.timeCreated?.timestamp ?: return,
                type = mesg.type.value,
                manufacturer = mesg.manufacturer.toInt(),
                product = mesg.product.toInt()
        )
        onMessage(message)
    }
}
