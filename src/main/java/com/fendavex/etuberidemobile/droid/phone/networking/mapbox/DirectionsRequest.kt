/*
 * Builds a GET request to the Mapbox Directions cycling profile for a route from a start point,
 * through any waypoints, to a destination. It asks for turn steps and full route geometry. The
 * coordinate string is computed once, while the object is built, and placed in the path.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.mapbox.geojson.Point
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType

import io.ktor.http.HttpMethod

import java.net.URLEncoder

class DirectionsRequest(startPoint: Point, destination: Point, wayPoints: List<Point>) :
    MapBoxApiRequest<DirectionsResponse>() {
    override val path: String =
        "/directions/v5/mapbox/cycling/${createCoordinate(startPoint, destination, wayPoints)}.json"
    override val method: HttpMethod = HttpMethod.Get
    override val parameters: Map<String, Any> = mapOf(
        "access_token" to accessToken,
        "steps" to "true",
        "overview" to "full"
    )
    override val baseUrlType: BaseURLType = BaseURLType.MAPBOX

    private fun createCoordinate(startPoint: Point, destination: Point, wayPoints: List<Point>): String {
        val allPoints = mutableListOf<Point>()
        allPoints.add(startPoint)
        allPoints.addAll(wayPoints)
        allPoints.add(destination)
        // Points run start, waypoints, destination, each longitude first. For example, (13.4,
        // 52.5) then (13.5, 52.6) joins to "13.4,52.5;13.5,52.6", which encoding turns into
        // "13.4%2C52.5%3B13.5%2C52.6".
        return URLEncoder.encode(
            allPoints.joinToString(POINTS_SEPARATOR) { "${it.longitude()}${LAT_LNG_SEPARATOR}${it.latitude()}" }, "ASCII")
    }

    companion object {
        private const val POINTS_SEPARATOR = ";"
        private const val LAT_LNG_SEPARATOR = ","
    }
}
