/*
 * Converts every pedaling monitor message from the FIT SDK into a PedalingMonitorMessage and
 * passes it to onMessage, with no filtering. Side is passed as its raw value, and the normals and
 * tangents arrays are copied into lists.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.decoder

import com.garmin.fit.PedallingMonitorMesg
import com.garmin.fit.PedallingMonitorMesgListener
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.PedalingMonitorMessage

class PedalingMonitorMessageListener(
    private val onMessage: (PedalingMonitorMessage) -> Unit
) : PedallingMonitorMesgListener {

    override fun onMesg(mesg: PedallingMonitorMesg) {
        onMessage(
            PedalingMonitorMessage(
                mesg.timestamp.timestamp,
                mesg.side.value,
                mesg.normals.toList(),
                mesg.tangents.toList(),
                mesg.torque,
                mesg.cadence,
                mesg.efficiency
            )
        )
    }
}
