/*
 * Keeps the map screen's state in one process-wide object: the camera, search text, destination
 * and waypoints, provisional pins, the active route split into per-leg step lists, and
 * suggestions. Most properties have private setters, so they change only through the functions
 * below. updateRoute fills legs, and updateDistance later trims the first leg, so it needs a
 * loaded route with at least one leg, since first() throws on an empty list.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.text.Editable
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.extensions.distance
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.DirectionsResponse
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeResponse

object MapViewInformation {
    /**
     * Map view controlling
     */
    var cameraPosition: CameraPosition? = null
        private set
    var needsShowSuggest = false
        private set
    var isSearchWindowShown = false
    var searchText: Editable? = null
        private set
    var cameraModeState: CameraModeState = CameraModeState.NORTH_TRACKING
        private set
    var destination: Point? = null
        private set
    var wayPoints: MutableList<Point> = mutableListOf()
        private set
    var provisionalLatLngList: MutableList<LatLng> = mutableListOf()
        private set
    var currentRoute: DirectionsResponse.Route? = null
        private set
    // "legs" is an array of steps' list
    var legs: MutableList<MutableList<DirectionsResponse.Step>> = mutableListOf()
        private set
    var isNavigationMode = false
        private set
    var suggests: List<ForwardGeocodeResponse.Feature> = emptyList()
        private set
    /**
     * Map view controlling finished
     */

    fun saveSearchText(searchText: Editable?, needsShowSuggest: Boolean) {
        this.searchText = searchText
        this.needsShowSuggest = needsShowSuggest
    }

    fun changeSearchWindowDisplayState(isShown: Boolean) {
        isSearchWindowShown = isShown
    }

    fun updateMapViewInformationCameraPosition(cameraPosition: CameraPosition) {
        this.cameraPosition = cameraPosition
    }

    /**
     * Copies each leg's steps into a mutable list so updateDistance can re-slice them; a null
     * route or null legs leaves legs empty, yet navigation mode is still switched on.
     */
    fun updateRoute(routes: DirectionsResponse.Route?) {
        val mutableLegs = routes?.legs?.map {
            it.steps.toMutableList()
        }?.toMutableList()
        if (mutableLegs == null) {
            legs = mutableListOf()
        } else {
            legs = mutableLegs
        }
        currentRoute = routes
        isNavigationMode = true
    }

    fun updateDistance(point: Point) {
        val steps = legs.first()
        // Last step of the first leg whose maneuver lies within 10 of the point
        val targetIndex = steps.indexOfLast { step ->
            val distance = distance(step.maneuver.point, point)
            distance <= 10
        }
        // Only the first leg is trimmed. With five steps, a match at index 2 keeps indices 3 and
        // 4, while a match at the last index 4 keeps step 4 alone, so the leg never empties. With
        // no match, legs stays unchanged.
        if (targetIndex >= 0) {
            legs = legs.mapIndexed { index, stepList ->
                if (index == 0) {
                    val startIndex = if (targetIndex == stepList.lastIndex) {
                        stepList.lastIndex
                    } else {
                        targetIndex + 1
                    }
                    stepList.subList(startIndex, stepList.size)
                } else {
                    stepList
                }
            }.toMutableList()
        }
    }

    fun updateCameraMode(cameraModeState: CameraModeState) {
        MapViewInformation.cameraModeState = cameraModeState
    }

    /**
     * The previous destination is appended to wayPoints, so the list holds earlier destinations in
     * the order they were set.
     */
    fun updateDestination(newPoint: Point) {
        this.destination?.let {
            wayPoints.add(it)
        }
        this.destination = newPoint
    }

    fun updateSuggests(suggests: List<ForwardGeocodeResponse.Feature> = listOf()) {
        this.suggests = suggests
    }

    /**
     * Removing the destination promotes the newest waypoint, or null if none remain; otherwise the
     * matching Point, built longitude first as fromLngLat expects, is removed by equality.
     */
    fun removeWayPoint(latLng: LatLng) {
        if (destination?.latitude() == latLng.latitude && destination?.longitude() == latLng.longitude) {
            destination = wayPoints.removeLastOrNull()
            return
        }
        wayPoints.remove(Point.fromLngLat(latLng.longitude, latLng.latitude))
    }

    fun addProvisionalPin(latLng: LatLng) {
        provisionalLatLngList.add(latLng)
    }

    /**
     * A new list is assigned rather than clearing, so references taken earlier keep the old pins.
     */
    fun removeProvisionalPins() {
        provisionalLatLngList = mutableListOf()
    }

    /**
     * The route, legs and provisional pins are left as they are.
     */
    fun resetPins() {
        wayPoints = mutableListOf()
        destination = null
        isNavigationMode = false
    }
}
