/*
 * Holds three speed readings in which -1 (NO_INFORMATION) marks a reading that has no data. Each
 * flag compares one field with that value.
 */
package com.fendavex.etuberidemobile.droid.phone.models

data class Speed(
    val maxHectorPerHour: Int,
    val averageHectorPerHour: Int,
    val currentHectorPerHour: Int
) {

    val isMaxSpeedNoInformation = maxHectorPerHour == NO_INFORMATION
    val isAverageSpeedNoInformation = averageHectorPerHour == NO_INFORMATION
    val isCurrentSpeedNoInformation = currentHectorPerHour == NO_INFORMATION

    companion object {
        const val NO_INFORMATION = -1

        /**
         * This is a getter, so each read builds a new instance.
         */
        val unknown: Speed
            get() = Speed(NO_INFORMATION, NO_INFORMATION, NO_INFORMATION)
    }
}
