/*
 * Average, maximum and current power, each defaulting to null when not supplied.
 */
package com.fendavex.etuberidemobile.droid.phone.models

data class AverageMaximumPower(val averagePower: Int? = null,
                               val maxPower: Int? = null,
                               val currentPower: Int? = null)
