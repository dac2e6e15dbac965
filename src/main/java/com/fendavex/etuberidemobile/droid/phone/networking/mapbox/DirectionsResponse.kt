/*
 * Models the parsed Directions reply as routes split into legs and legs split into steps, each
 * with a duration and a distance.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.mapbox.geojson.Point
import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse

data class DirectionsResponse(val routes: List<Route>) : JsonApiResponse {

    data class Route(val geometry: String, val legs: List<Leg>, val duration: Double, val distance: Double)

    data class Leg(val steps: List<Step>)

    data class Step(val maneuver: Maneuver, val duration: Double, val distance: Double)

    data class Maneuver(val location: List<Double>) {
        /**
         * location is read as longitude then latitude, from its first and last entries. An empty
         * list makes this getter throw.
         */
        val point: Point
            get() = Point.fromLngLat(location.first(), location.last())
    }
}
