/*
 * Holds activity summary fields as a FitMessage; the second constructor stores a FitActivity as
 * its rawValue Short.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

class ActivityMessage(
    val timestamp: Long,
    val localTimeStamp: Long,
    val numSessions: Int,
    val type: Short
): FitMessage{

    constructor(timestamp: Long, localTimeStamp: Long, numSessions: Int, type: FitActivity)
    : this(timestamp, localTimeStamp, numSessions, type.rawValue)
}
