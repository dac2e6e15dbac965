/*
 * Live pedaling snapshot per side with power figures; UNKNOWN builds a fresh instance, timestamped
 * when it is read.
 */
package com.fendavex.etuberidemobile.droid.phone.models

data class LivePedaling(val left: PedalingMonitor?, val right: PedalingMonitor?, val averagePower : Int, val maximumPower: Int, val systemEventTime: Long = System.currentTimeMillis()) {
    companion object {
        val UNKNOWN: LivePedaling
            get() = LivePedaling(null, null, 0, 0)
    }
}
