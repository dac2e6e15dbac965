/*
 * Presenter for the map screen: it turns search input, camera-mode buttons and location updates
 * into Mapbox geocoding and directions requests and view updates. Each network call runs in a
 * coroutine launched on the presenter's scope, does the request on Dispatchers.IO, then returns to
 * update the MapView. Destination, way points, legs, route, suggestions and camera mode live in
 * the shared MapViewInformation object, and the list getters here return copies made by toList().
 * startLocationTracking adds a location subscription that onStop clears, and onUpdateLocation acts
 * only in navigation mode.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import android.location.Location
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.extensions.distance
import com.fendavex.etuberidemobile.droid.phone.extensions.point
import com.fendavex.etuberidemobile.droid.phone.models.CameraModeState
import com.fendavex.etuberidemobile.droid.phone.models.MapViewInformation
import com.fendavex.etuberidemobile.droid.phone.models.SpeedTracker
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.DirectionsRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.DirectionsResponse
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeResponse
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.presentations.tutorial.TutorialType
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Suspends until APIClient answers, and callers wrap it in withContext(Dispatchers.IO) so the
 * request stays off the main dispatcher.
 */
private suspend fun fetchDirectionsResult(request: DirectionsRequest): ApiResult<DirectionsResponse> {
    return APIClient.call(request)
}

class MapPresenter(mainDispatcher: CoroutineDispatcher, internal val view: MapView) :
  CoroutinePresenter(mainDispatcher) {

  companion object {
    private const val PLACE_SEARCH_FEATURES_LIMIT = 10
    /**
     * The same status code means different things per request: for place search it is read as
     * search text that is too long.
     */
    private const val ERROR_CODE_SEARCH_TEXT_COUNT_LIMIT_EXCEEDED = 422

    private const val SUGGEST_FEATURES_LIMIT = 8
    /**
     * For directions, the same code is read as the total route distance exceeding the limit, and
     * the user sees the no-route dialog.
     */
    private const val ERROR_CODE_TOTAL_DISTANCE_LIMIT_EXCEED = 422
  }

  /**
   * Holds only the location subscriptions; clear() in onStop leaves it usable for a later
   * startLocationTracking.
   */
  private val compositeDisposable = CompositeDisposable()

  /**
   * Redraws the stored route and its legs, and does nothing outside navigation mode or when no
   * route is stored.
   */
  fun showCurrentRouteIfNeeded() {
    if (!isNavigationMode()) return
    val currentRouteUsed = currentRoute
    if (currentRouteUsed != null) {
      view.setDirectionsSearchRoutes(currentRouteUsed, legs)
    }
  }

  /**
   * Asks for up to PLACE_SEARCH_FEATURES_LIMIT features near target, drops those excludeFarFeature
   * filters out and those without a location, shows the rest as markers, then switches the camera
   * to COMPASS_FREE.
   */
  fun fetchPlaceLocation(target: LatLng, searchText: String) {
    launch {
      val placeSearchRequest = ForwardGeocodeRequest(
        searchText,
        target.latitude,
        target.longitude,
        PLACE_SEARCH_FEATURES_LIMIT
      )
      val result = withContext(Dispatchers.IO) {
        fetchPlaceLocationResult(placeSearchRequest)
      }
      if (result.isSuccess) {
        val excludedFarFeatures =
          (result.value as ForwardGeocodeResponse).excludeFarFeature(target)
        val markers = excludedFarFeatures.mapNotNull { feature ->
          feature.location
        }
        view.setPlaceSearchLocations(markers)
        updateCameraModeStateFree()
      } else {
        // Any other failure status falls through to the generic failed-search callback.
        if (result.failure.statusCode == ERROR_CODE_SEARCH_TEXT_COUNT_LIMIT_EXCEEDED) {
          view.onSearchTextCountLimitExceeded()
        } else {
          view.onFailedSearch()
        }
      }
    }
  }

  /**
   * Suggestions use the smaller SUGGEST_FEATURES_LIMIT, and a failed request changes nothing and
   * shows nothing.
   */
  fun fetchPlaceSuggest(target: LatLng, searchText: String) {
    launch {
      val request = ForwardGeocodeRequest(
        searchText,
        target.latitude,
        target.longitude,
        SUGGEST_FEATURES_LIMIT
      )
      val result = withContext(Dispatchers.IO) {
        PlaceSuggestResultFetcher(Ref.ObjectRef<ForwardGeocodeRequest>().apply { element = request }).fetch()
      }
      if (result.isSuccess) {
        val excludedFarFeatures =
          result.value.excludeFarFeature(target)
        // Stored so the suggests getter returns the same filtered list the view receives; the view
        // also gets an empty flag for the no-result case.
        MapViewInformation.updateSuggests(excludedFarFeatures)
        view.setPlaceSuggest(
          excludedFarFeatures.isEmpty(),
          excludedFarFeatures
        )
      }
    }
  }

  fun showTutorialIfNeeded() {
    if (SettingsUtil.getIsMapTutorialDisplayed()) {
      return
    }
    view.showTutorial(TutorialType.MAP)
  }

  /**
   * Without a destination no request is made and the view gets a failed-search callback. The
   * request carries a copy of the current way points.
   */
  fun fetchDirections(startPoint: Point) {
    val endPoint = destination
    if (endPoint == null) {
      view.onFailedSearch()
      return
    }
    launch {
      val directionsRequest = DirectionsRequest(startPoint, endPoint, wayPoints)
      val result = withContext(Dispatchers.IO) {
        fetchDirectionsResult(directionsRequest)
      }
      if (result.isSuccess) {
        val routes = result.value.routes
        val route = routes.firstOrNull()
        // An empty routes list counts as no route; return@launch ends only this coroutine.
        if (route == null) {
          view.showNoRouteDialog()
          return@launch
        }
        // Only the first route is kept. legs is read after this update, straight from
        // MapViewInformation.
        MapViewInformation.updateRoute(route)
        view.setDirectionsSearchRoutes(
          result.value.routes.first(),
          legs
        )
      } else {
        if (result.failure.statusCode == ERROR_CODE_TOTAL_DISTANCE_LIMIT_EXCEED) {
          view.showNoRouteDialog()
        } else {
          view.onFailedSearch()
        }
      }
    }
  }

  fun startOfflineMapDownload(center: LatLng, unknownText: String, displayMetrics: Float) {
    launch {
      requestOfflineMapDownload(center, unknownText, displayMetrics)
    }
  }

  /**
   * North and tracking modes come from the current state's own transition methods. The view is
   * then given cameraModeState read after the update, so it sees the new mode.
   */
  fun updateCameraModeStateNorth() {
    MapViewInformation.updateCameraMode(cameraModeState.getNorthCameraMode())
    view.updateCameraMode(cameraModeState)
  }

  fun updateCameraModeStateTracking() {
    MapViewInformation.updateCameraMode(cameraModeState.getTrackingCameraMode())
    view.updateCameraMode(cameraModeState)
  }

  fun updateCameraModeStateFree() {
    MapViewInformation.updateCameraMode(CameraModeState.COMPASS_FREE)
    view.updateCameraMode(cameraModeState)
  }

  /**
   * Pushes the stored mode to the view again without changing it.
   */
  fun restoreCameraModeState() {
    view.updateCameraMode(cameraModeState)
  }

  fun startLocationTracking() {
    // Each call adds one more subscription, so it should be paired with onStop. Updates are moved
    // to the main thread because the listener moves the map's position and onUpdateLocation updates
    // the view.
    SpeedTracker.locations
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeBy(onNext = LocationTrackingListener(this)).also(compositeDisposable::add)
  }

  fun onStop() {
    compositeDisposable.clear()
  }

  val destination: Point?
    get() = MapViewInformation.destination

  val wayPoints: List<Point>
    get() = MapViewInformation.wayPoints.toList()

  val provisionalLatLngList: List<LatLng>
    get() = MapViewInformation.provisionalLatLngList.toList()

  private val currentRoute: DirectionsResponse.Route?
    get() = MapViewInformation.currentRoute

  fun updateDestination(newPoint: Point) =
    MapViewInformation.updateDestination(newPoint)

  fun removeWayPoint(latLng: LatLng) =
    MapViewInformation.removeWayPoint(latLng)

  fun addProvisionalPin(latLng: LatLng) =
    MapViewInformation.addProvisionalPin(latLng)

  fun removeProvisionalPins() =
    MapViewInformation.removeProvisionalPins()

  fun onDeleteAllPins() = MapViewInformation.resetPins()

  private val legs: List<List<DirectionsResponse.Step>>
    get() = MapViewInformation.legs.toList()

  fun isNavigationMode(): Boolean = MapViewInformation.isNavigationMode

  /**
   * Arrival at the destination is checked first; on arrival pins and route are cleared and the
   * method returns, so way point and distance updates are skipped. Example: a distance of 8 is
   * within 10, so the trip ends here.
   */
  internal fun onUpdateLocation(location: Location) {
    if (!isNavigationMode()) {
      return
    }
    val destinationPoint = destination
    if (destinationPoint != null) {
      // A point within 10 of the current location counts as reached
      if (destinationPoint.distance(location.point) <= 10) {
        view.onArrivalDestination()
        MapViewInformation.resetPins()
        MapViewInformation.updateRoute(null)
        view.deleteDestinationPins()
        return
      }
      if (wayPoints.isNotEmpty()) {
        checkIsArrivedWayPoints(location.point)
      }
      updateDistance(location.point)
    }
  }

  // Drops every way point up to the last reached one, together with their legs
  private fun checkIsArrivedWayPoints(point: Point) {
    val maxWayPoint = MapViewInformation.wayPoints.withIndex().lastOrNull {
      it.value.distance(point) <= 10
    }
    // Example: with way points A, B, C and the location within 10 of B only, lastOrNull picks
    // index 1, so arrivedCount is 2. A and B are removed together with the first two legs.
    val arrivedCount = (maxWayPoint ?: return).index + 1
    view.showArrivalDialog(false, arrivedCount)
    // Clearing a subList removes those items from the backing list. legs must hold at least
    // arrivedCount entries, because leg i is taken to match way point i.
    MapViewInformation.legs.subList(0, arrivedCount).clear()
    MapViewInformation.wayPoints.subList(0, arrivedCount).clear()
  }

  private fun updateDistance(point: Point) {
    MapViewInformation.updateDistance(point)
    // The remaining distance is the sum of step distances over all legs. For example, legs [[100,
    // 50], [30]] give 180. legs is read after MapViewInformation.updateDistance has run.
    view.updateDistance(legs.flatten().map { it.distance }.sum())
  }

  private val cameraModeState: CameraModeState
    get() = MapViewInformation.cameraModeState

  val suggests: List<ForwardGeocodeResponse.Feature>
    get() = MapViewInformation.suggests

  fun updateCameraModeChangeButtonsVisibility() {
    view.updateCameraModeChangeButtonsVisibility(cameraModeState)
  }

  /**
   * A null camera position is ignored and the stored one is kept.
   */
  fun updateMapViewInformationCameraPosition(cameraPosition: CameraPosition?) {
    cameraPosition ?: return
    MapViewInformation.updateMapViewInformationCameraPosition(cameraPosition)
  }
}
