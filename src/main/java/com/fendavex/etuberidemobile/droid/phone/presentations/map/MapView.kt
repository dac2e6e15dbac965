/*
 * Declares what a map screen must be able to do when told: follow a camera mode, show location and
 * distance, clear destination pins, report search failures and limits, open no-route or arrival
 * dialogs, display place and route search results, and show a tutorial.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import android.location.Location
import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.models.CameraModeState
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.DirectionsResponse
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeResponse
import com.fendavex.etuberidemobile.droid.phone.presentations.tutorial.TutorialType

interface MapView {
    fun updateCameraMode(cameraModeState: CameraModeState)
    /**
     * Takes the same CameraModeState as updateCameraMode, but affects only the mode-change buttons
     * and not the camera itself.
     */
    fun updateCameraModeChangeButtonsVisibility(cameraModeState: CameraModeState)
    fun updateLocation(location: Location)
    fun updateDistance(distance: Double)
    fun deleteDestinationPins()
    fun onFailedSearch()
    fun onSearchTextCountLimitExceeded()
    fun showNoRouteDialog()
    fun showArrivalDialog(isDestinationArrival: Boolean, arrivalCount: Int)
    fun onArrivalDestination()
    fun setPlaceSearchLocations(locations: List<LatLng>)
    /**
     * Step lists arrive as a separate nested list, one inner list per leg, beside the route.
     */
    fun setDirectionsSearchRoutes(route: DirectionsResponse.Route, legs: List<List<DirectionsResponse.Step>>)
    fun setPlaceSuggest(isInvisible: Boolean, placeList: List<ForwardGeocodeResponse.Feature>)
    fun showTutorial(type: TutorialType)
}
