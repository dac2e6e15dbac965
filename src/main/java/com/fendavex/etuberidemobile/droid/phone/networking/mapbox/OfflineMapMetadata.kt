/*
 * Stores a locality and a timestamp in epoch milliseconds, which is converted once into date.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import java.util.Date

data class OfflineMapMetadata(
    val locality: String,
    val dateTime: Long
) {
    val date: Date = Date(dateTime)

}
