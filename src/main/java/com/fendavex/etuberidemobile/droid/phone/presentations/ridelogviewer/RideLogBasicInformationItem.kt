/*
 * Pairs a basic-information type with its already formatted display text.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import com.fendavex.etuberidemobile.droid.phone.models.RideLogBasicInformationType

data class RideLogBasicInformationItem(
    val type: RideLogBasicInformationType,
    val value: String
)
