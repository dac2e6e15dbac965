/*
 * Predicate that returns true only for LatLng lists holding at least one point.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.mapbox.mapboxsdk.geometry.LatLng

internal object RideLoggerGenerateGeoJsonCoordinatesFilter :
    (List<LatLng>) -> Boolean {
    override fun invoke(it: List<LatLng>): Boolean {
        return it.isNotEmpty()
    }

}
