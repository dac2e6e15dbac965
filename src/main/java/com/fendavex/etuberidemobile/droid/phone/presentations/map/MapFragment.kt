/*
 * Shows a Mapbox map in two modes chosen by a creation argument. In the full "view screen" mode
 * the rider can search places, drop numbered destination pins, request a route, see ride-log
 * tracks and download an offline region; in the other mode the map is only drawn at a saved camera
 * position. User input (long-press, search field, buttons) goes to MapPresenter, which answers
 * through the MapView overrides (setPlaceSearchLocations, setDirectionsSearchRoutes,
 * updateCameraMode, onArrivalDestination and others) that redraw symbols, GeoJSON sources and
 * panels. The presenter's waypoints, destination and provisional list mirror the SymbolManager
 * annotations, while mapPinNumber and destinationNumber count placed and reached pins. The
 * fragment lifecycle is forwarded to the MapView, and the running flag from ViewScreenViewModel
 * locks gestures and hides the editing controls.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.collection.LongSparseArray
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.maps.widgets.CompassView
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.utils.BitmapUtils
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentMapBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.hideKeyboard
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.extensions.showKeyboard
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeNotNull
import com.fendavex.etuberidemobile.droid.phone.models.CameraModeState
import com.fendavex.etuberidemobile.droid.phone.models.CountryRepository
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.MapViewInformation
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.RideLoggerStatus
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber
import com.fendavex.etuberidemobile.droid.phone.models.ViewSettings
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.DirectionsResponse
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeResponse
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloadCallback
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloadStatus
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.OfflineMapDownloader
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.SuccessDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.ItemsAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.tutorial.TutorialActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.tutorial.TutorialType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.CommonDisplayView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.ViewScreenViewModel
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemElement
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemViewFragment
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

import java.text.DateFormat
import java.util.Date

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers

/**
 * Plays four roles at once: it is the MapView the presenter calls back, the listener for the
 * embedded item panel, the OfflineMapDownloadCallback for download progress, and the main-action
 * listener registered on ViewScreenViewModel in setUpViewModel.
 */
class MapFragment :
    Fragment(),
    OnMapReadyCallback,
    MapView,
    ItemViewFragment.OnItemActionListener,
    OfflineMapDownloadCallback,
    ViewScreenViewModel.OnMainActionListener {

    /**
     * Implemented by the parent fragment, if it chooses to. Item-panel clicks are passed to it
     * unchanged, and it hands edited settings back through the callback.
     */
    interface OnMapItemActionListener {
        fun onItemClick(
            settings: Array<SegmentElementSetting>,
            selectedViewIndex: Int,
            callback: (Array<SegmentElementSetting>) -> Unit
        )
    }

    /**
     * Set in onCreateView only when the parent fragment implements the interface. It is cleared in
     * onDestroyView so clicks are no longer forwarded after the view is gone.
     */
    private var onMapItemActionListener: OnMapItemActionListener? = null

    /**
     * Null until onMapReady. Every use goes through a safe call, so map work requested before the
     * map is ready does nothing.
     */
    private var mapboxMap: MapboxMap? = null
    /**
     * Holds every pin on the map. Provisional pins use the ID_PROVISIONALPIN icon, and numbered
     * destination pins use icon ids containing "pin_"; the pin methods tell the two apart only by
     * this icon name. While it is null, each pin operation returns early.
     */
    internal var symbolManager: SymbolManager? = null

    /**
     * Created in setUpRecycler, which runs only on the view screen. Elsewhere it stays null, so
     * suggestion updates are dropped.
     */
    private var adapter: MapListAdapter? = null
    private var segmentElementSettings: Array<SegmentElementSetting> = arrayOf()
    private var selectedViewIndex: Int = 0
    private var callback: ((Array<SegmentElementSetting>) -> Unit)? = null
    internal lateinit var binding: FragmentMapBinding
    private lateinit var viewScreenViewModel: ViewScreenViewModel
    /**
     * Backing value for setRunning. It is also read directly by the move listener and by the
     * compass visibility rule.
     */
    private var isRunning: Boolean = false
    /**
     * True only while onClickPlace rewrites the search text. fetchPlaceSuggest checks it so the
     * TextWatcher does not request suggestions for the place name that was just picked.
     */
    private var isDuringOnClickPlace: Boolean = false
    /**
     * One-based number of the next destination pin expected to be reached. deleteAnnotations
     * removes pins whose icon id contains this number and advances it by one per removal, and
     * showArrivalDialog displays it minus one. It is reset to 1 when all pins are deleted or on
     * arrival.
     */
    private var destinationNumber: Int = 1
    /**
     * Icon to use for the next destination pin. ONE means no destination pins are placed, which is
     * why every "route" button check compares against ONE. It advances with getNext after each pin
     * and steps back with getPrevious when a single pin is removed.
     */
    private var mapPinNumber: MapPinNumber = MapPinNumber.ONE
    /**
     * The setter touches binding, so the value may only be assigned after the layout is inflated
     * (onCreateView does this). The compass frame is shown only on the view screen, once the
     * location component reports a camera mode and shouldShowCompass accepts that mode.
     */
    internal var isViewScreen: Boolean = false
        set(value) {
            field = value
            binding.buttonPlaceSearch.visibility = if (value) VISIBLE else INVISIBLE
            binding.buttonOffline.visibility = if (value) VISIBLE else INVISIBLE
            val cameraModeIntegerValue = mapboxMap?.locationComponent?.cameraMode
            binding.frameCompass.visibility =
                if (value && cameraModeIntegerValue != null && shouldShowCompass(CameraModeState.castCameraMode(cameraModeIntegerValue))) {
                    VISIBLE
                } else {
                    INVISIBLE
                }
        }

    /**
     * True while a ride runs. It freezes map gestures and hides every editing control, including
     * offline, route, search, suggestions and hint. When the map or view is missing, only the flag
     * is stored.
     */
    private var setRunning: Boolean
        get() = this.isRunning
        set(value) {
            this.isRunning = value
            if (this.mapboxMap != null && view != null) {
                setMapGesturesEnabled(!value)
                binding.buttonOffline.visibility = if (value) INVISIBLE else VISIBLE
                binding.frameCreateRoute.visibility = if (value) INVISIBLE else VISIBLE
                binding.buttonRouteDelete.visibility = if (value) INVISIBLE else VISIBLE
                binding.buttonPlaceSearch.visibility = if (value) INVISIBLE else VISIBLE
                presenter.updateCameraModeChangeButtonsVisibility()
                binding.editTextPlaceSearch.visibility = if (value) INVISIBLE else VISIBLE
                // The suggestion list may reappear only when the search field has text, and the
                // hint only when it is empty. The two are therefore never visible together.
                val hasSearchText = binding.editTextPlaceSearch.text.isNullOrEmpty().not()
                binding.recyclerSuggest.visibility = when {
                    value -> INVISIBLE
                    hasSearchText -> VISIBLE
                    else -> INVISIBLE
                }
                binding.textPlaceSearchHint.visibility = when {
                    value -> INVISIBLE
                    hasSearchText.not() -> VISIBLE
                    else -> INVISIBLE
                }

                if (value) {
                    hideKeyboard()
                    // Tracking needs an activated location component, so switching to it is
                    // skipped until the component exists.
                    if (isMapLocationComponentActivated()) {
                        presenter.updateCameraModeStateTracking()
                    }
                } else {
                    // Restores the panels for the current mode. Passing true keeps the distance,
                    // duration and suggestion views in whatever state they already had.
                    updateDisplayViews(presenter.isNavigationMode(), true)
                }

                // In navigation mode the duration panel hides while running. The distance panel
                // stays up if the arrival dialog is showing, because that dialog keeps it visible
                // for its own lifetime.
                if (value && presenter.isNavigationMode()) {
                    binding.linearDuration.visibility = INVISIBLE
                    if (isDialogDisplayed(TAG_ARRIVAL_DIALOG).not()) {
                        binding.linearDistance.visibility = INVISIBLE
                    }
                }
            }
        }

    /**
     * Converts 35 dp to pixels, for example 105 px at density 3.0. It sets both the width and the
     * height of the relocated compass.
     */
    private fun getCompassHeightAndWidthToDP(): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35f, resources.displayMetrics).toInt()

    /**
     * Converts 4 dp to pixels, for example 12 px at density 3.0. It is used as bottom padding
     * under the compass so its shadow is not clipped.
     */
    private fun getBaseCircleShadowHeightToDP(): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()

    /**
     * Returns false while the map or its location component is not ready, so callers can gate
     * camera-mode changes on it.
     */
    private fun isMapLocationComponentActivated(): Boolean = mapboxMap?.locationComponent?.isLocationComponentActivated ?: false

    /**
     * Created on first access and bound to the main dispatcher. Note that the setRunning setter
     * can trigger this first access.
     */
    internal val presenter: MapPresenter by lazy { MapPresenter(Dispatchers.Main, this@MapFragment) }

    private fun getCountryRepository(): CountryRepository {
        return ETubeRideApplication.instance.countryRepository
    }

    /**
     * Lists every ItemElement in ordinal order and drops those marked needsLogin when the country
     * cannot log in. Any index into this list depends on that same order and filter.
     */
    private fun getPickerItems(): List<ItemElement> =
        if (getCountryRepository().canLoginGigya) {
            ItemElement.values().sortedBy { it.ordinal }
        } else {
            ItemElement.values().sortedBy { it.ordinal }.filterNot { it.needsLogin }
        }

    /**
     * Created lazily with the current isViewScreen. Its first read must therefore come after
     * onCreateView has stored the argument, which onViewCreated guarantees.
     */
    internal val itemFragment: ItemViewFragment by lazy {
        ItemViewFragment.newInstance(ViewNumber.MAP, isViewScreen)
    }

    /**
     * Hides the search field only when the collapse animation ends, so the field stays visible
     * while its bounds shrink toward the search button.
     */
    private val animationOfHidingEditTextListener = object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
            binding.editTextPlaceSearch.visibility = INVISIBLE
        }

        override fun onTransitionResume(transition: Transition) {
        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionCancel(transition: Transition) {
        }

        override fun onTransitionStart(transition: Transition) {
        }
    }

    /**
     * A single progress dialog shared by place search and directions search. The result and
     * failure callbacks dismiss it.
     */
    private val progressDialog: ProgressAnimationDialogFragment by lazy {
        ProgressAnimationDialogFragment()
    }

    /**
     * The is-view-screen argument is required, so a fragment not created through newInstance
     * throws here. Outside the view screen, viewMapReady is hidden straight away.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMapBinding.inflate(inflater, container, false)
        isViewScreen = arguments?.getBoolean(ARG_IS_VIEW_SCREEN)
            ?: throw IllegalArgumentException("Required value was null.")

        if (this.isViewScreen.not()) {
            binding.viewMapReady.visibility = INVISIBLE
        }

        val parentFrag = parentFragment
        if (parentFrag is OnMapItemActionListener) {
            onMapItemActionListener = parentFrag
        }
        return binding.root
    }

    /**
     * The item fragment is committed with commitNow so it exists synchronously before the map
     * callbacks run. MapView.onCreate must come before getMapAsync. Outside the view screen, setup
     * stops after the map: there is no view model, no buttons, no suggestion list and no offline
     * callback.
     */
    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        childFragmentManager
            .beginTransaction()
            .replace(R.id.frame_item, itemFragment)
            .commitNow()

        binding.mapView.onCreate(savedInstanceState)
        binding.mapView.getMapAsync(this)

        if (isViewScreen.not()) {
            return
        }

        val viewModel = ViewModelProvider(requireActivity()).get(ViewScreenViewModel::class.java)
        viewScreenViewModel = viewModel
        setUpViewModel()

        setUpButtons()
        setUpRecycler()

        // Registered here and removed in onDestroyView, so download status only reaches this
        // fragment while its view exists.
        OfflineMapDownloader.addCallback(this)
    }

    /**
     * Runs once the map is available. Logo placement and style loading happen in both modes, while
     * compass, gesture listeners and search-field setup happen only on the view screen.
     */
    override fun onMapReady(mapboxMap: MapboxMap) {
        this.mapboxMap = mapboxMap
        setUpMapboxLogo()
        mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", OnMapReadyStyleListener(this, mapboxMap))

        if (this.isViewScreen.not()) {
            return
        }

        setUpCompass()

        // A long-press drops a destination pin only outside navigation mode and once the location
        // component is active. The camera is first switched to free so tracking does not pull the
        // view away, and stale provisional pins are cleared. Returning true consumes the press.
        mapboxMap.addOnMapLongClickListener {
            if (presenter.isNavigationMode().not()) {
                if (isMapLocationComponentActivated()) {
                    presenter.updateCameraModeStateFree()
                    removeProvisionalPins()
                    createPin(it)
                    return@addOnMapLongClickListener true
                }
            }
            return@addOnMapLongClickListener false
        }
        mapboxMap.addOnMoveListener(object : MapboxMap.OnMoveListener {
            override fun onMoveBegin(detector: MoveGestureDetector) {
            }

            override fun onMove(detector: MoveGestureDetector) {
            }

            // A finished drag moves the camera into free mode, except while running, when gestures
            // are disabled anyway.
            override fun onMoveEnd(detector: MoveGestureDetector) {
                if (isMapLocationComponentActivated()) {
                    if (!isRunning) {
                        presenter.updateCameraModeStateFree()
                    }
                }
            }
        })
        // Rechecks the compass on every camera move, because its visibility depends on the current
        // bearing.
        mapboxMap.addOnCameraMoveListener {
            presenter.updateCameraModeChangeButtonsVisibility()
        }

        // Restores an open search window from the saved state without animation, so it appears
        // instantly.
        if (MapViewInformation.isSearchWindowShown) {
            showPlaceSearchEditTextWithAnimation(DURATION_NO_ANIMATION)
        }

        setUpEditText()
    }

    /**
     * Starts location tracking and subscribes to ride-log history. onStop undoes both.
     */
    override fun onStart() {
        super.onStart()

        binding.mapView.onStart()

        presenter.startLocationTracking()
        RideLogger.addRideLogLocationHistoryCallback(::onUpdateRideLogLocationHistoryList)
    }

    override fun onResume() {
        super.onResume()
        onViewAttachedToWindow()
    }

    /**
     * Public so it can be called from outside the lifecycle, but it acts only when resumed. It
     * replays the latest offline download status so the UI catches up with progress made while
     * away, then resumes the MapView and clears a leftover progress dialog.
     */
    fun onViewAttachedToWindow() {
        if (isResumed.not()) return

        val status = OfflineMapDownloader.offlineMapDownloadStatus
        if (status != null) {
            onUpdateStatus(status)
        }
        binding.mapView.onResume()
        if (isViewScreen) presenter.showTutorialIfNeeded()

        if (progressDialog.dialog?.isShowing == true) {
            progressDialog.dismiss()
        }
    }

    override fun onPause() {
        super.onPause()

        binding.mapView.onPause()
    }

    /**
     * Stores the camera position and the search text, plus whether suggestions exist, in
     * MapViewInformation. enableLocationComponent and setUpEditText read these back later.
     */
    override fun onStop() {
        super.onStop()

        hideKeyboard()
        presenter.onStop()

        presenter.updateMapViewInformationCameraPosition(mapboxMap?.cameraPosition)

        if (isViewScreen) {
            MapViewInformation.saveSearchText(binding.editTextPlaceSearch.text, adapter?.items.isNullOrEmpty().not())
        }

        binding.mapView.onStop()

        RideLogger.removeRideLogLocationHistoryCallback(::onUpdateRideLogLocationHistoryList)
    }

    /**
     * Drops the adapter and parent listener, unregisters the download callback and destroys the
     * MapView before the view itself is torn down.
     */
    override fun onDestroyView() {
        adapter = null

        onMapItemActionListener = null

        OfflineMapDownloader.removeCallback(this)

        binding.mapView.onDestroy()

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Skips saving when the MapView is already destroyed, because its state can no longer be
        // read.
        if (binding.mapView.isDestroyed.not()) {
            binding.mapView.onSaveInstanceState(outState)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()

        binding.mapView.onLowMemory()
    }

    /**
     * Replaces provisional pins with the search results. With no results the camera flies to 0,0
     * at zoom 0 (the whole world). With one result it pins it and pans there. With several it pins
     * each and fits their bounds with 100 px padding; for example, two cities get a view that
     * contains both.
     */
    override fun setPlaceSearchLocations(locations: List<LatLng>) {
        this.removeProvisionalPins()

        requireView().findViewById<RecyclerView>(R.id.recyclerSuggest).also {
            it.visibility = INVISIBLE
        }

        // Camera moves and dialog changes are posted to the UI thread. The progress dialog is
        // dismissed and touch focus restored only if the fragment is resumed.
        requireActivity().runOnUiThread {
            if (isResumed) {
                progressDialog.dismiss()
                requireView().findViewById<EditText>(R.id.editText_place_search).isFocusableInTouchMode =
                    true
            }
            when {
                locations.isEmpty() -> {
                    mapboxMap?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(0.0, 0.0),
                            0.0
                        )
                    )
                }
                locations.size == 1 -> {
                    this.showProvisionalPin(locations.first(), false)
                    mapboxMap?.animateCamera(CameraUpdateFactory.newLatLng(locations.first()))
                }
                else -> {
                    val boundsBuilder = LatLngBounds.Builder()
                    locations.forEach {
                        boundsBuilder.include(it)
                        this.showProvisionalPin(it, false)
                    }
                    // If no bounds can be built, the pins stay but the camera does not move.
                    val bounds = boundsBuilder.build() ?: return@runOnUiThread

                    mapboxMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, ANIMATE_CAMERA_PADDING))
                }
            }
        }
    }

    /**
     * Hides the list when the caller asks, when the field is blank or when the field is hidden;
     * otherwise shows it. The adapter items are replaced in every case, so a hidden list still
     * holds the latest results.
     */
    override fun setPlaceSuggest(isInvisible: Boolean, placeList: List<ForwardGeocodeResponse.Feature>) {
        binding.recyclerSuggest.visibility = if (isInvisible ||
            binding.editTextPlaceSearch.text.isNullOrBlank() ||
            binding.editTextPlaceSearch.visibility == INVISIBLE
        ) {
            INVISIBLE
        } else {
            VISIBLE
        }
        adapter?.items = placeList
    }

    /**
     * Decodes the route polyline at precision 5 into a single LineString feature and puts it into
     * the route source. It then clears provisional pins, refreshes panels for the current mode and
     * fills in the duration and distance.
     */
    override fun setDirectionsSearchRoutes(
        route: DirectionsResponse.Route,
        legs: List<List<DirectionsResponse.Step>>
    ) {
        val featureCollection = FeatureCollection.fromFeature(
            Feature.fromGeometry(LineString.fromPolyline(route.geometry, PRECISION))
        )
        this.updateSource(ID_ROUTE_SOURCE, featureCollection)
        this.removeProvisionalPins()
        updateDisplayViews(presenter.isNavigationMode())
        setDuration(route.duration)
        setDistance(route.distance)
        // Dismisses only when the fragment is resumed and the dialog is added, so a result that
        // arrives late does not touch a dialog that was never shown.
        val canDismissProgressDialog = isResumed && progressDialog.isAdded
        if (canDismissProgressDialog) {
            progressDialog.dismiss()
        }
    }

    /**
     * Restores the touch focus that startPlaceSearch turned off, then shows the network error
     * dialog. All of this is skipped when the fragment is not resumed.
     */
    override fun onFailedSearch() {
        if (isResumed) {
            progressDialog.dismiss()
            requireView().findViewById<EditText>(R.id.editText_place_search).isFocusableInTouchMode =
                true
            CommonAlertDialogFragment.newNetworkErrorDialogInstance(requireContext())
                .show(childFragmentManager, TAG_NETWORK_ERROR_DIALOG)
        }
    }

    /**
     * Closes the progress dialog and tells the user the search text is over the allowed length.
     * This only happens while resumed.
     */
    override fun onSearchTextCountLimitExceeded() {
        if (!isResumed) return

        progressDialog.dismiss()
        CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.message_search_text_count_limit_exceeded),
            getString(R.string.close),
            ""
        ).show(childFragmentManager, TAG_SEARCH_TEXT_COUNT_LIMIT_EXCEEDED_DIALOG)
    }

    /**
     * Pushes a location from the presenter into the location component. Updates are ignored until
     * it is activated, and because the component has no location engine, this is its only source
     * of locations.
     */
    override fun updateLocation(location: Location) {
        if (isMapLocationComponentActivated().not()) {
            return
        }

        mapboxMap?.locationComponent?.forceLocationUpdate(location)
    }

    override fun updateDistance(distance: Double) {
        this.setDistance(distance)
    }

    /**
     * The downloader may report status at any time. Without a view it is ignored; otherwise
     * OfflineMapStatusRunnable handles it on the UI thread.
     */
    override fun onUpdateStatus(status: OfflineMapDownloadStatus) {
        if (view == null) {
            return
        }
        val activity = requireActivity()
        activity.runOnUiThread(OfflineMapStatusRunnable(this, status))
    }

    /**
     * Opens the tutorial with a fade-in/fade-out transition.
     */
    override fun showTutorial(type: TutorialType) {
        val options = ActivityOptions.makeCustomAnimation(
            requireContext(),
            android.R.anim.fade_in,
            android.R.anim.fade_out
        ).toBundle()

        startActivity(TutorialActivity.newIntent(requireContext(), type), options)
    }

    /**
     * Closes the progress dialog and reports that no route was found, only while resumed.
     */
    override fun showNoRouteDialog() {
        if (!isResumed) return

        progressDialog.dismiss()
        CommonAlertDialogFragment.newInstance("", getString(R.string.title_no_route_found), getString(R.string.close), "")
            .show(childFragmentManager, TAG_NO_ROUTE_DIALOG)
    }

    /**
     * Zooms in by one level, for example from 14 to 15, then switches to free camera mode so
     * tracking does not undo the zoom. It does nothing until the location component is active.
     */
    override fun zoomInMap() {
        if (isMapLocationComponentActivated().not()) return

        mapboxMap?.let {
            it.setCameraPosition(CameraPosition.Builder().zoom(it.cameraPosition.zoom + 1).build())
            presenter.updateCameraModeStateFree()
        }
    }

    /**
     * Zooms out by one level, for example from 14 to 13, with the same free-mode switch and
     * activation guard as zoomInMap.
     */
    override fun zoomOutMap() {
        if (isMapLocationComponentActivated().not()) return

        mapboxMap?.let {
            it.setCameraPosition(CameraPosition.Builder().zoom(it.cameraPosition.zoom - 1).build())
            presenter.updateCameraModeStateFree()
        }
    }

    /**
     * Passes item-panel clicks to the parent listener unchanged. When there is no parent listener,
     * the click is dropped.
     */
    override fun onItemClick(
        settings: Array<SegmentElementSetting>,
        selectedViewIndex: Int,
        callback: (Array<SegmentElementSetting>) -> Unit
    ) {
        onMapItemActionListener?.onItemClick(settings, selectedViewIndex, callback)
    }

    override fun moveToRightView() {
        // Do nothing
    }

    override fun moveToLeftView() {
        // Do nothing
    }

    private fun updatePickerDialogResultCallBack(result: Int) {
        val itemElement = getPickerItems()[result]
        if (segmentElementSettings[selectedViewIndex].itemElement == itemElement) {
            return
        }

        segmentElementSettings[selectedViewIndex].itemElement = itemElement
        callback?.invoke(segmentElementSettings)
        SettingsUtil.setMapViewSettings(
            ViewSettings(
                itemFragment.currentItemViewLayoutState,
                segmentElementSettings.toList()
            )
        )
    }

    /**
     * Creates the route and ride-log sources with empty data. They must exist before setUpLayer
     * adds layers that name them, and updateSource later replaces their contents.
     */
    internal fun setUpSource(style: Style) {
        val routeSource = GeoJsonSource(
            ID_ROUTE_SOURCE,
            FeatureCollection.fromFeatures(emptyList())
        )
        val rideLogLineSource = GeoJsonSource(
            ID_RIDE_LOG_LINE_SOURCE,
            FeatureCollection.fromFeatures(emptyList())
        )
        style.addSource(routeSource)
        style.addSource(rideLogLineSource)
    }

    /**
     * Walks the style layers from the end to find the last layer with id "country-label". After
     * previous(), nextIndex() returns that layer's position, which becomes the insertion index so
     * the new lines sit beneath that label.
     */
    internal fun setUpLayer(style: Style) {
        val listIterator = style.layers.listIterator(style.layers.size)
        var index = -1
        while (listIterator.hasPrevious()) {
            if (listIterator.previous().id == "country-label") {
                index = listIterator.nextIndex()
                break
            }
        }

        // The ride-log line is 5 px wide over a 9 px white shadow, leaving a 2 px white edge on
        // each side.
        val rideLogLineLayer = LineLayer(ID_RIDE_LOG_LINE_LAYER, ID_RIDE_LOG_LINE_SOURCE)
            .withProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_MITER),
                PropertyFactory.lineWidth(5f),
                PropertyFactory.lineColor(resources.getColor(R.color.color_map_ride_log, null))
            )
        val rideLogShadowLayer = LineLayer(ID_RIDE_LOG_LINE_SHADOW, ID_RIDE_LOG_LINE_SOURCE)
            .withProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_MITER),
                PropertyFactory.lineWidth(9f),
                PropertyFactory.lineColor(resources.getColor(android.R.color.white, null))
            )
        // Both layers go in at the same index. The later shadow pushes the line up one slot, so
        // the shadow is drawn beneath the line: the line goes in at i, then the shadow at i moves
        // the line to i+1.
        style.addLayerAt(rideLogLineLayer, index)
        style.addLayerAt(rideLogShadowLayer, index)

        val routeLineLayer = LineLayer(ID_ROUTE_LAYER, ID_ROUTE_SOURCE)
            .withProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_MITER),
                PropertyFactory.lineWidth(5f),
                PropertyFactory.lineColor(resources.getColor(R.color.color_map_route, null))
            )
        // The route shadow is black at 25% opacity and blurred by 2 px, 9 px wide under a 5 px
        // line.
        val routeShadowLayer = LineLayer(ID_ROUTE_SHADOW, ID_ROUTE_SOURCE)
            .withProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_MITER),
                PropertyFactory.lineOpacity(.25f),
                PropertyFactory.lineBlur(2f),
                PropertyFactory.lineWidth(9f),
                PropertyFactory.lineColor(resources.getColor(android.R.color.black, null))
            )
        // Inserted at the same index after the ride-log pair, so the route and its shadow end up
        // below the ride-log lines.
        style.addLayerAt(routeLineLayer, index)
        style.addLayerAt(routeShadowLayer, index)
    }

    /**
     * Every button uses the single-click guard. Route delete empties the route source, removes all
     * destination pins and refreshes the panels.
     */
    private fun setUpButtons() {
        binding.buttonOffline.setOnSingleClickListener {
            showOfflineMapDownloadDialog()
        }

        binding.buttonTracking.setOnSingleClickListener {
            // Tracking needs an active location component, so taps before activation are ignored.
            if (isMapLocationComponentActivated().not()) return@setOnSingleClickListener

            presenter.updateCameraModeStateTracking()
        }

        binding.buttonPlaceSearch.setOnSingleClickListener {
            switchPlaceSearchEditText()
        }

        binding.frameCreateRoute.setOnSingleClickListener {
            startDirectionsSearch()
        }

        binding.buttonRouteDelete.setOnSingleClickListener {
            val featureCollection = FeatureCollection.fromFeatures(emptyList())
            this.updateSource(ID_ROUTE_SOURCE, featureCollection)
            deleteDestinationPins()
            updateDisplayViews(presenter.isNavigationMode())
        }

        binding.frameOfflineMapDownload.setOnSingleClickListener {
            showOfflineMapDownloadCancelDialog()
        }
    }

    /**
     * Restores saved search text before the TextWatcher is attached, so the restored text does not
     * trigger a suggestion fetch. The watcher then keeps the hint in step and fetches suggestions
     * on every change. IME Done starts a full search, and returning false leaves the action to
     * default handling too. Gaining focus fetches suggestions again.
     */
    private fun setUpEditText() {
        MapViewInformation.searchText?.apply {
            binding.editTextPlaceSearch.setText(MapViewInformation.searchText)
            if (this.isNotEmpty()) {
                binding.textPlaceSearchHint.visibility = INVISIBLE
            }
        }
        // Brings back the last suggestions only when onStop recorded that there were some.
        if (MapViewInformation.needsShowSuggest) {
            setPlaceSuggest(presenter.suggests.isEmpty(), presenter.suggests)
        }
        binding.editTextPlaceSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                binding.textPlaceSearchHint.visibility = if (s.isNullOrEmpty().not()) {
                    INVISIBLE
                } else {
                    VISIBLE
                }
                fetchPlaceSuggest()
            }
        })
        binding.editTextPlaceSearch.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                this.startPlaceSearch()
            }
            return@setOnEditorActionListener false
        }
        binding.editTextPlaceSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                fetchPlaceSuggest()
            }
        }
        binding.editTextPlaceSearch.let {
            it.movementMethod = EditTextMovementMethod()
        }
    }

    /**
     * Turns rotate, scroll, zoom, quick-zoom and double-tap gestures on or off together.
     * setRunning uses it to freeze the map while running.
     */
    internal fun setMapGesturesEnabled(isEnabled: Boolean) {
        mapboxMap?.uiSettings?.apply {
            isRotateGesturesEnabled = isEnabled
            isScrollGesturesEnabled = isEnabled
            isZoomGesturesEnabled = isEnabled
            isQuickZoomGesturesEnabled = isEnabled
            isDoubleTapGesturesEnabled = isEnabled
        }
    }

    /**
     * Skips blank text and text written by onClickPlace. The current map center goes with the
     * query, and the list is emptied while new suggestions are awaited. If the camera has no
     * target, nothing is requested.
     */
    private fun fetchPlaceSuggest() {
        if (isDuringOnClickPlace) return
        if (binding.editTextPlaceSearch.text.isNullOrBlank()) return

        val query = binding.editTextPlaceSearch.text.toString()
        mapboxMap?.cameraPosition?.target?.let {
            presenter.fetchPlaceSuggest(it, query)
            adapter?.items = emptyList()
        }
    }

    /**
     * Clicks on suggestions go to onClickPlace. If the divider drawable cannot be loaded, the list
     * works without a divider.
     */
    private fun setUpRecycler() {
        adapter = MapListAdapter(::onClickPlace)
        binding.recyclerSuggest.adapter = adapter
        binding.recyclerSuggest.elevation = 25f
        val decoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        requireContext().getDrawable(R.drawable.divider)?.let { decoration.setDrawable(it) }
            ?: return
        binding.recyclerSuggest.addItemDecoration(decoration)
    }

    /**
     * Registers for main actions and applies each non-null running value to setRunning for as long
     * as this fragment's lifecycle is active.
     */
    private fun setUpViewModel() {
        viewScreenViewModel.registerOnMainActionListener(this, this)
        viewScreenViewModel.isRunningData.observeNotNull(this) {
            setRunning = it
        }
    }

    /**
     * Ignores features without a location. The text is replaced while isDuringOnClickPlace is set,
     * so the watcher stays quiet. The place then gets a provisional pin, the camera goes free and
     * pans to it, and the list is emptied.
     */
    private fun onClickPlace(item: ForwardGeocodeResponse.Feature) {
        val location = item.location ?: return

        hideKeyboard()
        removeProvisionalPins()
        isDuringOnClickPlace = true
        binding.editTextPlaceSearch.editableText.clear()
        binding.editTextPlaceSearch.append(item.placeName)
        binding.editTextPlaceSearch.clearFocus()
        isDuringOnClickPlace = false
        this.showProvisionalPin(location, false)
        presenter.updateCameraModeStateFree()
        this.mapboxMap?.animateCamera(CameraUpdateFactory.newLatLng(location))
        adapter?.items = emptyList()
    }

    /**
     * Rebuilds the map drawing from saved state. The ride log is redrawn while recording or
     * paused. If any annotations already exist, no pins are redrawn, which avoids duplicates.
     * Provisional pins are redrawn with isRedraw so they are not added to the presenter twice.
     */
    internal fun redrawPinsAndRoutesIfNeeded() {
        if (RideLogger.status == RideLoggerStatus.RECORDING || RideLogger.status == RideLoggerStatus.PAUSED) {
            onUpdateRideLogLocationHistoryList(RideLogger.locationHistory)
        }

        val annotations: LongSparseArray<Symbol>? = symbolManager?.annotations
        if (annotations != null && !annotations.isEmpty()) return

        presenter.provisionalLatLngList.forEach {
            showProvisionalPin(it, true)
        }

        val destination = presenter.destination ?: return
        // Numbering resumes at destinationNumber, so pins already reached keep their numbers. For
        // example, with destinationNumber 3 the first remaining waypoint is drawn with the icon
        // for 3. The destination is drawn last and gets the highest number.
        mapPinNumber = MapPinNumber.getCurrentFromNumber(destinationNumber)
        presenter.wayPoints.forEach {
            redrawPin(LatLng(it.latitude(), it.longitude()))
        }
        redrawPin(LatLng(destination.latitude(), destination.longitude()))
        presenter.showCurrentRouteIfNeeded()
    }

    /**
     * Draws a numbered pin like createPin but without duplicate checks, limits or presenter
     * updates. The icon is lifted by half of PIN_HEIGHT (18) so its lower edge sits on the
     * coordinate. The route button shows once any pin exists.
     */
    private fun redrawPin(latLng: LatLng) {
        val manager = symbolManager ?: return

        val symbolOptions = SymbolOptions()
            .withLatLng(latLng)
            .withIconImage(mapPinNumber.id)
            .withIconOffset(arrayOf(0f, -PIN_HEIGHT / 2))
        manager.create(symbolOptions)
        mapPinNumber = mapPinNumber.getNext()

        binding.frameCreateRoute.visibility = if (mapPinNumber == MapPinNumber.ONE) INVISIBLE else VISIBLE
    }

    /**
     * Splits seconds into hours and minutes and drops leftover seconds. For example, 5430 s gives
     * 1 h and 1830 s remaining, 1830/60 is 30, so the text is "01:30".
     */
    private fun setDuration(duration: Double) {
        val hours = (duration / 3600).toInt()
        val minutes = ((duration % 3600) / 60).toInt()
        binding.textDuration.text = String.format("%1\$02d:%2\$02d", hours, minutes)
    }

    /**
     * Converts metres to kilometres, then into the user's unit, formats the number with two
     * decimals in the app language and inserts it into that unit's label template. For example,
     * 12340 m becomes 12.34 km and the text "12.34" when the unit is kilometres.
     */
    private fun setDistance(distance: Double) {
        val metricsUnit = SettingsUtil.getUnit()
        val deviceLocale = SettingsUtil.getLanguage().locale
        val distanceText = String.format(
            deviceLocale,
            "%.2f",
            DistanceUnit.KM.convertExactly(metricsUnit, distance / 1000)
        )

        binding.textDistance.text = metricsUnit.getOdoString(requireContext()).formatForTextTable(distanceText)
    }

    /**
     * Outside the view screen, when a saved position exists, only the camera is moved and no
     * location component is used. Otherwise the component is activated if needed, shown only when
     * fine location is granted, moved to any saved position, and set to North mode if fresh or to
     * the restored mode. Outside the view screen it is hidden again.
     */
    internal fun enableLocationComponent() {
        val cameraPosition = MapViewInformation.cameraPosition
        if (isViewScreen.not() && cameraPosition != null) {
            mapboxMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        } else {
            mapboxMap?.locationComponent?.let { locationComponent ->
                if (isMapLocationComponentActivated().not()) {
                    activateLocationComponent()
                }
                if (context?.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
                    locationComponent.isLocationComponentEnabled = true
                }
                if (cameraPosition != null) {
                    mapboxMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                }
                // Set the component's camera mode
                if (cameraPosition == null) {
                    presenter.updateCameraModeStateNorth()
                } else {
                    presenter.restoreCameraModeState()
                }
                // Set the component's render mode
                locationComponent.renderMode = RenderMode.COMPASS
                // With no location engine, the component does not request locations itself. It
                // moves only when updateLocation forces a location in.
                locationComponent.setLocationEngine(null)

                if (isViewScreen.not()) {
                    locationComponent.isLocationComponentEnabled = false
                }
            }
        }
    }

    /**
     * The top padding equals the top spacer's height, and the bottom padding equals the common
     * display height plus the item panel's map segment height. This centres the tracked position
     * in the visible band between the spacer and the bottom panels. Without a loaded style nothing
     * is activated. updateCameraMode calls this on every mode change.
     */
    @SuppressLint("MissingPermission")
    private fun activateLocationComponent() {
        val customLocationComponentOptions =
            LocationComponentOptions.builder(requireContext())
                .trackingGesturesManagement(true)
                .accuracyColor(ContextCompat.getColor(requireContext(), R.color.mapbox_blue))
                .bearingTintColor(Color.TRANSPARENT)
                .padding(
                    intArrayOf(
                        0,
                        binding.spaceTop.height,
                        0,
                        CommonDisplayView.getHeightPixel(resources) + itemFragment.mapSegmentViewHeight
                    )
                )
                .build()

        mapboxMap?.style?.let { style ->
            // Get an instance of the component
            // Activate with options
            mapboxMap?.locationComponent?.activateLocationComponent(
                LocationComponentActivationOptions.builder(
                    requireContext(),
                    style
                ).locationComponentOptions(customLocationComponentOptions).build()
            )
        }
    }

    /**
     * Finds the logo by tag and measures it unconstrained to get its natural height. On the view
     * screen the bottom margin is half of (screen height + logo height) plus 50 dp; for example,
     * 2000 px, 60 px and density 3 give 1030 + 150 = 1180 px. Otherwise the margin puts the logo 6
     * dp below the top spacer.
     */
    private fun setUpMapboxLogo() {
        mapboxMap?.uiSettings?.let { uiSettings ->
            val view = binding.mapView.findViewWithTag<View>("logoView")
            view.measure(0, 0)

            val logoMarginBottom = if (this.isViewScreen) {
                val averageHeight = 0.5 * (resources.displayMetrics.heightPixels + view.measuredHeight)
                averageHeight.toInt() + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    50f,
                    resources.displayMetrics
                ).toInt()
            } else {
                // For example, root 1800 px, logo 60 px, spacer 120 px and 6 dp = 18 px give 1602
                // px. The logo's top then lands at 1800 − 1602 − 60 = 138 px, which is 18 px below
                // the spacer.
                binding.root.height - view.measuredHeight - binding.spaceTop.height -
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAP_BOX_LOGO_MARGIN, resources.displayMetrics).toInt()
            }

            uiSettings.setLogoMargins(
                uiSettings.logoMarginLeft,
                uiSettings.logoMarginTop,
                uiSettings.logoMarginRight,
                logoMarginBottom
            )
            // The attribution button uses the same bottom margin, so it stays on the logo's row.
            uiSettings.setAttributionMargins(
                uiSettings.attributionMarginLeft,
                uiSettings.attributionMarginTop,
                uiSettings.attributionMarginRight,
                logoMarginBottom
            )
        }
    }

    /**
     * Moves the MapView's own CompassView into frameCompass, centred at 35 dp square. Fading at
     * north is turned off because frameCompass visibility now decides when it shows. A tap resets
     * the bearing and, when the location component is active, sets North camera mode.
     */
    private fun setUpCompass() {
        mapboxMap?.uiSettings?.let {
            it.setCompassImage(resources.getDrawable(R.drawable.ic_compass_allow, null))
            it.setCompassFadeFacingNorth(false)

            val compassView = binding.mapView.children.first { it is CompassView }
            binding.mapView.removeView(compassView)
            val params = FrameLayout.LayoutParams(
                getCompassHeightAndWidthToDP(),
                getCompassHeightAndWidthToDP(),
                Gravity.CENTER
            )
            binding.frameCompass.setPadding(0, 0, 0, getBaseCircleShadowHeightToDP())
            binding.frameCompass.addView(compassView, params)
            compassView.setOnSingleClickListener {
                mapboxMap?.resetNorth()
                if (isMapLocationComponentActivated().not()) {
                    return@setOnSingleClickListener
                }
                presenter.updateCameraModeStateNorth()
            }
        }
    }

    /**
     * A destination pin (icon containing "pin_") offers three choices: 0 deletes every destination
     * pin, 1 removes only this one, anything else cancels. A provisional pin offers to become a
     * destination pin, unless MAX has been reached. After promotion, all provisional pins are
     * cleared.
     */
    internal fun showPinClickDialog(symbol: Symbol) {
        val isInDestinationPin = symbol.iconImage.contains("pin_")
        val fragment = if (isInDestinationPin) {
            val title = getString(R.string.title_remove_pin_dialog)
            val removeAllPins = getString(R.string.in_item_delete_all_pin)
            val removeOnePin = getString(R.string.in_item_delete_select_pin)
            val cancel = getString(R.string.cancel)
            val items = arrayOf(removeAllPins, removeOnePin, cancel)
            ItemsAlertDialogFragment.newInstance(title, items).also {
                it.onClickListener =
                    DialogInterface.OnClickListener { _, which ->
                        when (which) {
                            0 -> deleteDestinationPins()
                            1 -> this.removePin(symbol)
                            else -> return@OnClickListener
                        }
                    }
            }
        } else {
            if (mapPinNumber == MapPinNumber.MAX) {
                this.showMaxPinErrorDialog()
                return
            }

            val title = getString(R.string.title_update_provisional_pin_dialog)
            val positiveButton = getString(R.string.add)
            val negativeButton = getString(R.string.cancel)
            CommonAlertDialogFragment.newInstance("", title, positiveButton, negativeButton).also {
                it.setOnPositiveButtonClickListener(
                    DialogInterface.OnClickListener { _, _ ->
                        this.createPin(symbol.latLng)
                        this.removeProvisionalPins()
                    }
                )
            }
        }
        val tag = if (isInDestinationPin) TAG_REMOVE_PIN_DIALOG else TAG_UPDATE_PROVISIONAL_PIN_DIALOG
        fragment.show(childFragmentManager, tag)
    }

    private fun showMaxPinErrorDialog() {
        CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.title_max_pin_error_dialog),
            getString(R.string.ok),
            ""
        )
            .show(childFragmentManager, TAG_MAX_PIN_ERROR_DIALOG)
    }

    /**
     * Skips coordinates that are already a waypoint or the destination, comparing them as lng/lat
     * Points. Placement is refused once wayPoints.size + 1 reaches MAX_PIN_NUMBER; for example, 23
     * waypoints give 24 ≥ 24, so the error dialog is shown. Otherwise it draws the next numbered
     * icon, advances mapPinNumber and hands the point to the presenter as the new destination.
     */
    private fun createPin(latLng: LatLng) {
        val point = Point.fromLngLat(latLng.longitude, latLng.latitude)
        if (presenter.wayPoints.contains(point) || presenter.destination == point) return

        val manager = symbolManager ?: return
        if (presenter.wayPoints.size + 1 >= MAX_PIN_NUMBER) {
            this.showMaxPinErrorDialog()
            return
        }

        val symbolOptions = SymbolOptions()
            .withLatLng(latLng)
            .withIconImage(mapPinNumber.id)
            .withIconOffset(arrayOf(0f, -PIN_HEIGHT / 2))
        manager.create(symbolOptions)
        mapPinNumber = mapPinNumber.getNext()
        presenter.updateDestination(point)

        binding.frameCreateRoute.visibility = if (mapPinNumber == MapPinNumber.ONE) INVISIBLE else VISIBLE
    }

    /**
     * Uses the same duplicate check as createPin. Redraws pass isRedraw so the presenter's
     * provisional list is not extended a second time. With no symbol manager, the pin is neither
     * drawn nor recorded.
     */
    private fun showProvisionalPin(latLng: LatLng, isRedraw: Boolean) {
        val point = Point.fromLngLat(latLng.longitude, latLng.latitude)
        if (presenter.wayPoints.contains(point) || presenter.destination == point) return

        symbolManager?.let {
            val symbolOptions = SymbolOptions()
                .withLatLng(latLng)
                .withIconImage(ID_PROVISIONALPIN)
                .withIconOffset(arrayOf(0f, -PIN_HEIGHT / 2))
            it.create(symbolOptions)

            if (isRedraw) return
            presenter.addProvisionalPin(latLng)
        }
    }

    /**
     * Registers the provisional icon and one bitmap per MapPinNumber under their ids, so
     * SymbolOptions can refer to them by name. If a drawable cannot be turned into a bitmap,
     * registration stops at that point.
     */
    internal fun addPinImageToStyle(style: Style) {
        val provisionalPinBitmap: Bitmap = BitmapUtils.getBitmapFromDrawable(resources.getDrawable(R.drawable.ic_pin_provisional, null)) ?: return
        style.addImage(ID_PROVISIONALPIN, provisionalPinBitmap)
        MapPinNumber.values().forEach {
            val destinationPinBitmap: Bitmap = BitmapUtils.getBitmapFromDrawable(resources.getDrawable(it.drawableId, null)) ?: return
            style.addImage(it.id, destinationPinBitmap)
        }
    }

    /**
     * Removes the pin from the presenter and the map, then renumbers the remaining destination
     * pins from ONE in LongSparseArray key order. For example, pins 1, 2 and 3 with 2 removed
     * become 1 and 2. mapPinNumber then steps back one so the next pin continues the sequence.
     */
    private fun removePin(symbol: Symbol) {
        val manager = symbolManager ?: return

        presenter.removeWayPoint(symbol.latLng)
        manager.delete(symbol)
        manager.updateSource()
        var changedNumber = MapPinNumber.ONE
        for (i in 0 until manager.annotations.size()) {
            val annotation = manager.annotations.valueAt(i)
            if (annotation.iconImage.contains("pin_")) {
                annotation.iconImage = changedNumber.id
                changedNumber = changedNumber.getNext()
            }
            manager.updateSource()
        }
        mapPinNumber = mapPinNumber.getPrevious()
        binding.frameCreateRoute.visibility = if (mapPinNumber == MapPinNumber.ONE) INVISIBLE else VISIBLE
    }

    /**
     * Passes the total annotation count as the upper bound for deleteAnnotations. It then clears
     * the presenter's pins and resets both counters so numbering starts again at one.
     */
    override fun deleteDestinationPins() {
        val manager = symbolManager ?: return

        deleteAnnotations(manager.annotations.size())
        this.presenter.onDeleteAllPins()
        mapPinNumber = MapPinNumber.ONE
        binding.frameCreateRoute.visibility = INVISIBLE
        destinationNumber = 1
    }

    /**
     * Deletes the stored region and returns the offline controls to idle: the download button is
     * shown and both progress frames are hidden.
     */
    internal fun deleteCurrentRegion() {
        OfflineMapDownloader.deleteCurrentRegion()
        binding.buttonOffline.visibility = VISIBLE
        binding.frameOfflineMapDownload.visibility = INVISIBLE
        binding.frameOfflineMapDownloadDelayed.visibility = INVISIBLE
    }

    /**
     * Only one download is allowed per 30 days, and capacity is checked before the confirmation
     * dialog appears.
     */
    private fun showOfflineMapDownloadDialog() {
        // Do not allow the download if the time span between new download and last download is less than 30 days
        SettingsUtil.getLastOfflineMapDownloadDate()?.let { date ->
            val differenceInMilliseconds = Date().time - date.time
            // Whole days come from integer division by 86,400,000 ms, so 29.9 days counts as 29
            // and is still blocked.
            val differenceInDays = differenceInMilliseconds / (24 * 60 * 60 * 1000)
            if (differenceInDays < 30) {
                showOfflineMapDownloadMaxDialog(differenceInDays)
                return
            }
        }

        // When the application reports isCapacityLack, a memory dialog is shown instead of the
        // download confirmation.
        if (ETubeRideApplication.instance.isCapacityLack) {
            this.showOfflineMapDownloadMemoryLimitDialog()
            return
        }

        if (isDialogDisplayed(TAG_OFFLINE_MAP_DOWNLOAD_DIALOG).not()) {
            CommonAlertDialogFragment.newInstance(
                "",
                requireContext().getStringForTextTable(R.string.title_offline_map_download_dialog, "30"),
                getString(R.string.cancel),
                getString(R.string.ok)
            ).also {
                // Starting the download goes through the negative-button listener. It checks
                // connectivity first. It then swaps the download button for the progress frame and
                // downloads around the current map center, passing the unknown-name string and the
                // screen density.
                it.setOnNegativeButtonClickListener(
                    DialogInterface.OnClickListener { _, _ ->
                        if (isNetworkConnected().not()) {
                            showOfflineMapDownloadErrorDialog()
                        } else {
                            mapboxMap?.let {
                                binding.buttonOffline.visibility = INVISIBLE
                                binding.frameOfflineMapDownload.visibility = VISIBLE
                                presenter.startOfflineMapDownload(
                                    it.cameraPosition.target,
                                    getString(R.string.unknown),
                                    resources.displayMetrics.density
                                )
                            }
                        }
                    }
                )
            }.show(childFragmentManager, TAG_OFFLINE_MAP_DOWNLOAD_DIALOG)
        }
    }

    /**
     * The next allowed date is counted from now: now + (30 − dayDiff) days. For example, dayDiff
     * 10 gives 20 days ahead. It is formatted as a medium date in the app language.
     */
    private fun showOfflineMapDownloadMaxDialog(dayDiff: Long) {
        val nextAvailableTimestamp = Date().time + (30 - dayDiff) * (24 * 60 * 60 * 1000)
        val nextAvailableDate = Date(nextAvailableTimestamp)
        val dateFormat =
            DateFormat.getDateInstance(DateFormat.MEDIUM, SettingsUtil.getLanguage().locale)
        CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.message_reached_map_download_limit).formatForTextTable(dateFormat.format(nextAvailableDate)),
            getString(R.string.ok),
            ""
        ).show(childFragmentManager, TAG_OFFLINE_MAP_DOWNLOAD_MAX_DIALOG)
    }

    private fun showOfflineMapDownloadMemoryLimitDialog() {
        CommonAlertDialogFragment.newInstance(
            "",
            getString(R.string.message_offline_map_download_memory_limit_dialog),
            getString(R.string.ok),
            ""
        )
            .show(childFragmentManager, TAG_OFFLINE_MAP_DOWNLOAD_MEMORY_LIMIT)
    }

    /**
     * The negative listener stops the download by setting the region inactive and deleting it. The
     * positive listener only checks the network and shows the error dialog when offline. Only one
     * copy of this dialog is shown at a time.
     */
    private fun showOfflineMapDownloadCancelDialog() {
        if (isDialogDisplayed(TAG_OFFLINE_MAP_DOWNLOAD_CANCEL_DIALOG).not()) {
            CommonAlertDialogFragment.newInstance(
                "",
                getString(R.string.title_offline_map_download_cancel_dialog),
                getString(R.string.continue_download),
                getString(R.string.stop_download)
            ).also {
                it.setOnNegativeButtonClickListener(
                    DialogInterface.OnClickListener { _, _ ->
                        OfflineMapDownloader.updateDownloadState(OfflineRegion.STATE_INACTIVE)
                        deleteCurrentRegion()
                    }
                )
                it.setOnPositiveButtonClickListener(
                    DialogInterface.OnClickListener { _, _ ->
                        if (isNetworkConnected().not()) {
                            showOfflineMapDownloadErrorDialog()
                        }
                    }
                )
            }.show(childFragmentManager, TAG_OFFLINE_MAP_DOWNLOAD_CANCEL_DIALOG)
        }
    }

    /**
     * Uses the same two outcomes as the cancel dialog, but with the listeners attached to the
     * opposite buttons: positive re-checks the network, negative stops and deletes the region.
     */
    internal fun showOfflineMapDownloadDelayDialog() {
        if (isDialogDisplayed(TAG_OFFLINE_MAP_DOWNLOAD_DELAY_DIALOG).not()) {
            CommonAlertDialogFragment.newInstance(
                "",
                getString(R.string.message_offline_map_download_delayed_dialog),
                getString(R.string.item_continue),
                getString(R.string.stop)
            ).also {
                it.setOnPositiveButtonClickListener(
                    DialogInterface.OnClickListener { _, _ ->
                        if (isNetworkConnected().not()) {
                            showOfflineMapDownloadErrorDialog()
                        }
                    }
                )
                it.setOnNegativeButtonClickListener(
                    DialogInterface.OnClickListener { _, _ ->
                        OfflineMapDownloader.updateDownloadState(OfflineRegion.STATE_INACTIVE)
                        deleteCurrentRegion()
                    }
                )
            }.show(childFragmentManager, TAG_OFFLINE_MAP_DOWNLOAD_DELAY_DIALOG)
        }
    }

    /**
     * Shown only once and only while resumed. A handler on the current thread dismisses it after 1
     * s if the fragment is still resumed.
     */
    internal fun showAndHideSuccessDialog() {
        if (isDialogDisplayed(TAG_SUCCESS_DIALOG_FRAGMENT).not() && isResumed) {
            val successDialogFragment = SuccessDialogFragment.newInstance()
            successDialogFragment.show(childFragmentManager, TAG_SUCCESS_DIALOG_FRAGMENT)
            Handler().postDelayed({
                if (isResumed) {
                    successDialogFragment.dismiss()
                }
            }, HIDE_SUCCESS_DIALOG_DELAY_MILLISECONDS)
        }
    }

    /**
     * Shows the download error at most once at a time and only while resumed.
     */
    internal fun showOfflineMapDownloadErrorDialog() {
        if (isDialogDisplayed(TAG_OFFLINE_MAP_DOWNLOAD_ERROR_DIALOG).not() && isResumed) {
            CommonAlertDialogFragment.newInstance(
                "",
                getString(R.string.message_offline_map_download_error_dialog),
                getString(R.string.ok),
                ""
            )
                .show(childFragmentManager, TAG_OFFLINE_MAP_DOWNLOAD_ERROR_DIALOG)
        }
    }

    /**
     * Closes the Dialog objects of any open cancel or delay dialogs directly. It does nothing when
     * not resumed.
     */
    internal fun dismissOfflineMapDownloadDialogs() {
        if (isResumed.not()) return
        val offlineMapDownloadCancelFragment =
            childFragmentManager.findFragmentByTag(TAG_OFFLINE_MAP_DOWNLOAD_CANCEL_DIALOG) as? DialogFragment
        offlineMapDownloadCancelFragment?.dialog?.dismiss()

        val offlineMapDownloadDelayFragment =
            childFragmentManager.findFragmentByTag(TAG_OFFLINE_MAP_DOWNLOAD_DELAY_DIALOG) as? DialogFragment
        offlineMapDownloadDelayFragment?.dialog?.dismiss()
    }

    /**
     * True only when a DialogFragment with this tag exists and has built its Dialog. An unknown
     * tag, or one whose dialog is not built yet, gives false.
     */
    private fun isDialogDisplayed(tag: String): Boolean {
        val dialogFragment = childFragmentManager.findFragmentByTag(tag) as? DialogFragment
        return dialogFragment?.dialog != null
    }

    /**
     * Reports connected only when an active network exists and reports isConnected.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return networkInfo?.isConnected == true
    }

    /**
     * Turns off touch focus for the length of the search; setPlaceSearchLocations and
     * onFailedSearch turn it back on. The search uses the map center as its reference point and
     * shows the progress dialog until a result arrives.
     */
    private fun startPlaceSearch() {
        binding.editTextPlaceSearch.isFocusableInTouchMode = false
        if (binding.editTextPlaceSearch.text.isNullOrBlank()) return

        mapboxMap?.cameraPosition?.target?.let {
            val query = binding.editTextPlaceSearch.text.toString()

            binding.editTextPlaceSearch.clearFocus()
            binding.recyclerSuggest.visibility = INVISIBLE
            progressDialog.show(childFragmentManager, FRAGMENT_TAG_PROGRESS_DIALOG_FRAGMENT)

            presenter.fetchPlaceLocation(it, query)
        }
    }

    /**
     * Collects provisional pins first and deletes them in one batch, because deleting inside the
     * loop would shift the sparse-array indices. The presenter's list is cleared as well.
     */
    private fun removeProvisionalPins() {
        val manager = symbolManager ?: return
        val list = mutableListOf<Symbol>()
        for (i in 0 until manager.annotations.size()) {
            val annotation = manager.annotations.valueAt(i)
            if (annotation.iconImage == ID_PROVISIONALPIN) {
                list.add(annotation)
            }
        }
        presenter.removeProvisionalPins()
        manager.delete(list)
        manager.updateSource()
    }

    /**
     * Routes from the last known location. Without one, nothing happens and no progress dialog
     * appears.
     */
    private fun startDirectionsSearch() {
        mapboxMap?.locationComponent?.lastKnownLocation?.let {
            val point = Point.fromLngLat(it.longitude, it.latitude)

            progressDialog.show(childFragmentManager, FRAGMENT_TAG_PROGRESS_DIALOG_FRAGMENT)

            presenter.fetchDirections(point)
        }
    }

    /**
     * The route button needs pins outside navigation. Search controls hide in navigation, while
     * route delete shows only in navigation. The suggestion list can stay visible but is never
     * made visible here. Distance and duration keep their state when coming from running or
     * tracking; otherwise they follow navigation mode.
     */
    private fun updateDisplayViews(isNavigationMode: Boolean, isFromRunningOrTracking: Boolean = false) {
        binding.frameCreateRoute.visibility = if (isNavigationMode.not() && mapPinNumber != MapPinNumber.ONE) {
            VISIBLE
        } else {
            INVISIBLE
        }
        binding.editTextPlaceSearch.visibility = if (isNavigationMode) INVISIBLE else VISIBLE
        binding.textPlaceSearchHint.visibility = if (isNavigationMode.not() && binding.editTextPlaceSearch.text.isNullOrEmpty()) {
            VISIBLE
        } else {
            INVISIBLE
        }
        binding.recyclerSuggest.visibility = when {
            binding.recyclerSuggest.visibility == INVISIBLE -> INVISIBLE
            isFromRunningOrTracking -> VISIBLE
            else -> INVISIBLE
        }

        if (isNavigationMode) {
            adapter?.items = emptyList()
        }
        binding.buttonPlaceSearch.visibility = if (isNavigationMode) INVISIBLE else VISIBLE
        binding.buttonRouteDelete.visibility = if (isNavigationMode) VISIBLE else INVISIBLE
        binding.linearDistance.visibility = if (isFromRunningOrTracking) {
            if (binding.linearDistance.visibility != INVISIBLE) {
                VISIBLE
            } else {
                INVISIBLE
            }
        } else {
            if (isNavigationMode) VISIBLE else INVISIBLE
        }
        binding.linearDuration.visibility = if (isFromRunningOrTracking) {
            if (binding.linearDuration.visibility != INVISIBLE) {
                VISIBLE
            } else {
                INVISIBLE
            }
        } else {
            if (isNavigationMode) VISIBLE else INVISIBLE
        }
    }

    // Update data inside the source so that the new data points display on the map
    private fun updateSource(sourceID: String, featureCollection: FeatureCollection) {
        // getStyle runs the listener once the style is loaded, so source updates requested during
        // loading are applied afterwards. Without a map, the update is dropped.
        mapboxMap?.getStyle(UpdateSourceStyleListener(this, sourceID, featureCollection))
    }

    /**
     * Puts each stored ride-log segment and the current history into one collection, one
     * LineString per segment. For example, two stored segments plus the current one give three
     * features. toMutableList copies, so RideLogger's list is not changed.
     */
    private fun onUpdateRideLogLocationHistoryList(locationHistory: List<LatLng>) {
        val list = RideLogger.locationHistoryArray.toMutableList()
        list.add(locationHistory)
        val features = list.map { history -> LineString.fromLngLats(history.map { Point.fromLngLat(it.longitude, it.latitude) }) }
            .map { Feature.fromGeometry(it) }
        val featureCollection = FeatureCollection.fromFeatures(features)
        updateSource(ID_RIDE_LOG_LINE_SOURCE, featureCollection)
    }

    /**
     * Activates the location component again on each change so its padding reflects the current
     * layout, then applies the camera mode. On the view screen, tracking hides the tracking button
     * and shows the item panel; other modes do the reverse.
     */
    override fun updateCameraMode(cameraModeState: CameraModeState) {
        mapboxMap?.let {
            activateLocationComponent()
            val locationComponent = it.locationComponent
            locationComponent.cameraMode = cameraModeState.cameraMode
            if (isViewScreen.not()) return

            presenter.updateCameraModeChangeButtonsVisibility()
            binding.buttonTracking.visibility = if (cameraModeState.isTracking()) INVISIBLE else VISIBLE
            binding.frameItem.visibility = if (cameraModeState.isTracking()) VISIBLE else INVISIBLE
        }
    }

    /**
     * Removes reached pins through the arrival dialog, refreshes panels, empties the route line
     * and resets both counters. Without a symbol manager, nothing changes.
     */
    override fun onArrivalDestination() {
        symbolManager?.let {
            showArrivalDialog(true, it.annotations.size())
            updateDisplayViews(presenter.isNavigationMode())

            val featureCollection = FeatureCollection.fromFeatures(emptyList())
            this.updateSource(ID_ROUTE_SOURCE, featureCollection)

            destinationNumber = 1
            mapPinNumber = MapPinNumber.ONE
        }
    }

    /**
     * When any of the listed dialogs is open, the arrival message is skipped and only the pins are
     * removed. Otherwise an older arrival dialog is replaced.
     */
    override fun showArrivalDialog(isDestinationArrival: Boolean, arrivalCount: Int) {
        // While an offline map download dialog is shown, only the annotations are removed
        if (MapFragment.OFFLINE_MAP_DOWNLOAD_DIALOG_TAGS.any { isDialogDisplayed(it) }) {
            deleteAnnotations(arrivalCount)
            return
        }

        if (isDialogDisplayed(TAG_ARRIVAL_DIALOG)) {
            (childFragmentManager.findFragmentByTag(TAG_ARRIVAL_DIALOG) as? DialogFragment)?.let {
                it.dismiss()
            }
        }

        // Removing pins advances destinationNumber, so the message shows destinationNumber − 1,
        // the last pin reached. For example, starting at 2 with one arrival, pin 2 is removed, the
        // counter becomes 3, and the message shows 2.
        deleteAnnotations(arrivalCount)

        CommonAlertDialogFragment.newInstance(
            "",
            requireContext().getStringForTextTable(
                if (isDestinationArrival) R.string.message_destination_arrival_dialog else R.string.message_way_point_arrival_dialog,
                (destinationNumber - 1).toString()
            ),
            "",
            ""
        ).also { dialog ->
            dialog.show(childFragmentManager, TAG_ARRIVAL_DIALOG)
            // The distance panel is forced visible for the 5 s the dialog lasts. Then, if still
            // resumed, both panels hide and the dialog closes.
            binding.linearDistance.visibility = VISIBLE
            Handler().postDelayed({
                if (isResumed) {
                    binding.linearDistance.visibility = INVISIBLE
                    binding.linearDuration.visibility = INVISIBLE
                    dialog.dismiss()
                }
            }, HIDE_ARRIVAL_DIALOG_DELAY_MILLISECONDS)
        }
    }

    /**
     * The compass shows only when the camera state allows it and no ride is running.
     */
    override fun updateCameraModeChangeButtonsVisibility(cameraModeState: CameraModeState) {
        binding.frameCompass.visibility = if (shouldShowCompass(cameraModeState) && !isRunning) {
            VISIBLE
        } else {
            INVISIBLE
        }
    }

    /**
     * Hidden in either North mode, when there is no map, or when the bearing is within 1° of
     * north. For example, 0.5 and 359.5 hide it, while 45 shows it.
     */
    private fun shouldShowCompass(cameraModeState: CameraModeState): Boolean =
        when {
            cameraModeState == CameraModeState.NORTH_FREE -> false
            cameraModeState == CameraModeState.NORTH_TRACKING -> false
            mapboxMap == null -> false
            abs(mapboxMap!!.cameraPosition.bearing) >= 359 -> false
            abs(mapboxMap!!.cameraPosition.bearing) <= 1 -> false
            else -> true
        }

    /**
     * Pins are matched in sequence. A pin whose icon contains the current destinationNumber is
     * collected and the number advances, so the next match looks for the following number. The
     * loop stops once deleteCount pins are collected. For example, with deleteCount 2 starting at
     * 1, it takes pin 1 and then pin 2.
     */
    private fun deleteAnnotations(deleteCount: Int) {
        symbolManager?.let { manager ->
            val list = mutableListOf<Symbol>()
            for (i in 0 until manager.annotations.size()) {
                val annotation = manager.annotations.valueAt(i)
                if (annotation.iconImage.contains("pin_") &&
                    annotation.iconImage.contains(destinationNumber.toString())
                ) {
                    list.add(annotation)
                    destinationNumber++
                    if (list.size == deleteCount) {
                        break
                    }
                }
            }
            manager.delete(list)
            manager.updateSource()
        }
    }

    /**
     * Flips the shared window state before animating, because placeSearchEditTextConstraint reads
     * it to choose the layout. The keyboard opens or closes with the field.
     */
    private fun switchPlaceSearchEditText() {
        MapViewInformation.changeSearchWindowDisplayState(!MapViewInformation.isSearchWindowShown)
        if (MapViewInformation.isSearchWindowShown) {
            showPlaceSearchEditTextWithAnimation(duration = DURATION_ANIMATION)
            showKeyboard(binding.editTextPlaceSearch)
        } else {
            hidePlaceSearchEditTextWithAnimation()
            hideKeyboard()
        }
    }

    /**
     * Collapses the field onto the search button. The listener makes it invisible only when the
     * animation ends. Focus is disabled, and the list, text and hint are cleared at once.
     */
    private fun hidePlaceSearchEditTextWithAnimation() {
        val transition = ChangeBounds().apply {
            interpolator = FastOutSlowInInterpolator()
            duration = DURATION_ANIMATION
            addListener(animationOfHidingEditTextListener)
        }
        TransitionManager.beginDelayedTransition(binding.constraintMap, transition)

        ConstraintSet().apply {
            clone(binding.constraintMap)
            placeSearchEditTextConstraint(this).applyTo(binding.constraintMap)
        }
        binding.editTextPlaceSearch.apply {
            isFocusable = false
            isFocusableInTouchMode = false
        }
        binding.recyclerSuggest.visibility = INVISIBLE
        binding.editTextPlaceSearch.editableText.clear()
        binding.textPlaceSearchHint.visibility = INVISIBLE
    }

    /**
     * Clears the field and makes it visible before animating, so it expands from the button. A
     * duration of 0 restores it instantly. Touch focus is enabled afterwards.
     */
    private fun showPlaceSearchEditTextWithAnimation(duration: Long) {
        binding.editTextPlaceSearch.editableText.clear()
        binding.editTextPlaceSearch.visibility = VISIBLE
        binding.textPlaceSearchHint.visibility = if (binding.editTextPlaceSearch.text.isNullOrBlank()) VISIBLE else View.GONE

        val transition = ChangeBounds().apply {
            interpolator = FastOutSlowInInterpolator()
            setDuration(duration)
        }

        TransitionManager.beginDelayedTransition(binding.constraintMap, transition)
        ConstraintSet().apply {
            clone(binding.constraintMap)
            placeSearchEditTextConstraint(this).applyTo(binding.constraintMap)
        }
        binding.editTextPlaceSearch.isFocusableInTouchMode = true
    }

    /**
     * When shown, the field and hint stretch from the search button's end to the tracking button's
     * start with no margin. When hidden, both are pinned to the search button's own edges with 14
     * dp margins and width 0 (match constraints), so they shrink behind it.
     */
    private fun placeSearchEditTextConstraint(constraintSet: ConstraintSet): ConstraintSet {
        return ConstraintSet().apply {
            clone(constraintSet)

            val start = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, resources.displayMetrics).toInt()
            val end = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics).toInt()

            if (MapViewInformation.isSearchWindowShown) {
                connect(R.id.editText_place_search, ConstraintSet.START, R.id.button_place_search, ConstraintSet.END, start)
                connect(R.id.editText_place_search, ConstraintSet.END, R.id.button_tracking, ConstraintSet.START, start)
                connect(R.id.text_place_search_hint, ConstraintSet.START, R.id.button_place_search, ConstraintSet.END, start)
                connect(R.id.text_place_search_hint, ConstraintSet.END, R.id.button_tracking, ConstraintSet.START, start)
            } else {
                connect(R.id.editText_place_search, ConstraintSet.START, R.id.button_place_search, ConstraintSet.START, end)
                connect(R.id.editText_place_search, ConstraintSet.END, R.id.button_place_search, ConstraintSet.END, end)
                connect(R.id.text_place_search_hint, ConstraintSet.START, R.id.button_place_search, ConstraintSet.START, end)
                connect(R.id.text_place_search_hint, ConstraintSet.END, R.id.button_place_search, ConstraintSet.END, end)
                constrainWidth(R.id.editText_place_search, 0)
                constrainWidth(R.id.text_place_search_hint, 0)
            }
        }
    }

    companion object {
        /**
         * If any of these tags is on screen, showArrivalDialog removes pins without opening its
         * own dialog.
         */
        private val OFFLINE_MAP_DOWNLOAD_DIALOG_TAGS = listOf(
            TAG_OFFLINE_MAP_DOWNLOAD_DIALOG,
            TAG_OFFLINE_MAP_DOWNLOAD_CANCEL_DIALOG,
            TAG_OFFLINE_MAP_DOWNLOAD_ERROR_DIALOG,
            TAG_OFFLINE_MAP_DOWNLOAD_DELAY_DIALOG,
            TAG_OFFLINE_MAP_DOWNLOAD_MAX_DIALOG,
            TAG_SEARCH_TEXT_COUNT_LIMIT_EXCEEDED_DIALOG,
            TAG_SUCCESS_DIALOG_FRAGMENT
        )

        /**
         * Upper limit checked by createPin against the waypoint count plus one.
         */
        private const val MAX_PIN_NUMBER = 24
        private const val ID_RIDE_LOG_LINE_LAYER =
            "ride_log_line_layer"
        private const val ID_RIDE_LOG_LINE_SOURCE =
            "ride_log_line_source"
        private const val ID_RIDE_LOG_LINE_SHADOW =
            "ride_log_line_shadow"
        private const val ID_ROUTE_LAYER =
            "route_layer"
        private const val ID_ROUTE_SOURCE =
            "route_source"
        private const val ID_ROUTE_SHADOW =
            "route_shadow"
        private const val ID_PROVISIONALPIN =
            "provisional_pin"
        private const val HIDE_ARRIVAL_DIALOG_DELAY_MILLISECONDS = 5_000L
        private const val HIDE_SUCCESS_DIALOG_DELAY_MILLISECONDS = 1_000L
        /**
         * Pin icon height. Half of it (18) is the upward icon offset for every pin.
         */
        private const val PIN_HEIGHT = 36f
        private const val MAP_BOX_LOGO_MARGIN = 6F
        private const val TAG_MAX_PIN_ERROR_DIALOG = "maxPinErrorDialog"
        private const val TAG_REMOVE_PIN_DIALOG = "removePinDialog"
        private const val TAG_UPDATE_PROVISIONAL_PIN_DIALOG = "updateProvisionalPinDialog"
        private const val TAG_ARRIVAL_DIALOG = "arrivalDialog"
        private const val TAG_SEARCH_TEXT_COUNT_LIMIT_EXCEEDED_DIALOG = "search_text_count_limit_exceeded_dialog"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_DIALOG = "offlineMapDownloadDialog"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_MAX_DIALOG = "offline_map_download_max_dialog"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_MEMORY_LIMIT = "offline_map_download_memory_limit"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_CANCEL_DIALOG = "offlineMapDownloadCancelDialog"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_ERROR_DIALOG = "offlineMapDownloadErrorDialog"
        private const val TAG_OFFLINE_MAP_DOWNLOAD_DELAY_DIALOG = "offlineMapDownloadDelayDialog"
        private const val TAG_SUCCESS_DIALOG_FRAGMENT = "SuccessDialogFragment"
        private const val TAG_NETWORK_ERROR_DIALOG = "network_error_dialog"
        private const val TAG_NO_ROUTE_DIALOG = "no_route_dialog"
        private const val FRAGMENT_TAG_PROGRESS_DIALOG_FRAGMENT = "ProgressAnimationDialogFragment"
        /**
         * Decimal precision of the encoded route polyline passed to LineString.fromPolyline.
         */
        private const val PRECISION = 5
        /**
         * Padding in pixels around the bounds when several search results are framed.
         */
        private const val ANIMATE_CAMERA_PADDING = 100
        private const val DURATION_ANIMATION = 450L
        private const val DURATION_NO_ANIMATION = 0L
        private const val ARG_IS_VIEW_SCREEN = "is_view_screen"

        /**
         * The only construction path that supplies the argument onCreateView requires; without it,
         * onCreateView throws.
         */
        fun newInstance(isViewScreen: Boolean): MapFragment {
            val args = Bundle().also {
                it.putBoolean(ARG_IS_VIEW_SCREEN, isViewScreen)
            }
            val fragment = MapFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
