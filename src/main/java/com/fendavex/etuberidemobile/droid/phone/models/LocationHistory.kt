/*
 * Converts nested coordinates into Mapbox LatLng lines, skipping empty lines; each point is read
 * as [longitude, latitude].
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.mapbox.mapboxsdk.geometry.LatLng

data class LocationHistory(
    val type: String,
    val coordinates: List<List<List<Double>>>
) {
    fun convertLatLngList(): List<List<LatLng>> {
        return coordinates.filter { it.isNotEmpty() }
            .map { list -> list.map { LatLng(it[1], it[0]) } }
    }
}
