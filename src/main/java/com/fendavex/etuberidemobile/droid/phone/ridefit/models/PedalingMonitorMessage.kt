/*
 * One pedalling monitor sample, copied field by field into a PedallingMonitorMesg.
 */
package com.fendavex.etuberidemobile.droid.phone.ridefit.models

data class PedalingMonitorMessage(
    val timestamp: Long,
    val side: Short,
    val normals: List<Float>,
    val tangents: List<Float>,
    val torque: Float,
    val cadence: Short,
    val efficiency: Short
): FitMessage
