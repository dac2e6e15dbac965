/*
 * Represents one location row of a ride log as CSV. toCsv builds the row and DEFINITION builds the
 * header in the same column order.
 */
package com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore

import java.util.Locale

data class RideLogLocationCsv(
    val pauseCount: Int,
    val latitude: Double,
    val longitude: Double
) {
    fun toCsv(): String {
        // Locale.ROOT keeps a dot as the decimal mark, so no comma enters a field. Seven decimals
        // turn 35.6 into 35.6000000.
        val latitudeString = String.format(Locale.ROOT, "%.7f", latitude)
        val longitudeString = String.format(Locale.ROOT, "%.7f", longitude)

        return "$pauseCount,$latitudeString,$longitudeString"
    }

    companion object {
        val DEFINITION: String
            get() = DEFINITION_KEY.joinToString(",") { it.key }

        internal val DEFINITION_KEY: List<RideLogLocationCsvDefinitionKey>
            get() = listOf(
                RideLogLocationCsvDefinitionKey.PAUSE_COUNT,
                RideLogLocationCsvDefinitionKey.LATITUDE,
                RideLogLocationCsvDefinitionKey.LONGITUDE
            )
    }
}
