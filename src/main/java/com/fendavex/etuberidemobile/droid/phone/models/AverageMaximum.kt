/*
 * Bundles maximum and average figures for hector per hour and cadence. Any figure may hold the
 * SPEED_NO_INFORMATION or CADENCE_NO_INFORMATION sentinel, which the four NoInformation getters
 * test for by exact equality.
 */
package com.fendavex.etuberidemobile.droid.phone.models

data class AverageMaximum(
        val maxHectorPerHour: Double,
        val averageHectorPerHour: Double,
        val maxCadence: Long,
        val averageCadence: Long,
        val isRideLogAverageMaximum: Boolean) {

    val isMaxSpeedNoInformation: Boolean get() =
            maxHectorPerHour == SPEED_NO_INFORMATION

    val isAverageSpeedNoInformation: Boolean get() =
            averageHectorPerHour == SPEED_NO_INFORMATION

    val isMaxCadenceNoInformation: Boolean get() =
            maxCadence == CADENCE_NO_INFORMATION

    val isAverageCadenceNoInformation: Boolean get() =
            averageCadence == CADENCE_NO_INFORMATION

    companion object {
        const val SPEED_NO_INFORMATION = -1.0
        const val CADENCE_NO_INFORMATION = -1L

        /**
         * A new instance is built on every read, with all four figures missing and
         * isRideLogAverageMaximum true.
         */
        val RIDE_LOG_AVERAGE_MAXIMUM_UNKNOWN: AverageMaximum
            get() = AverageMaximum(SPEED_NO_INFORMATION,
                    SPEED_NO_INFORMATION,
                    CADENCE_NO_INFORMATION,
                    CADENCE_NO_INFORMATION, true)
    }
}
