/*
 * Maps a LatLng list to nested Double lists by delegating to RideLogger.generateLineString.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.mapbox.mapboxsdk.geometry.LatLng

internal object RideLoggerGenerateGeoJsonCoordinatesLineString :
    (List<LatLng>) -> List<List<Double>> {
    override fun invoke(it: List<LatLng>): List<List<Double>> {
        return RideLogger.generateLineString(it)
    }

}
