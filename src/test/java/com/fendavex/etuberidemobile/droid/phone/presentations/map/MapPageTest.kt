/*
 * Opens the ride screen's map page in a Robolectric phone configuration and drives it by touch,
 * text input and dialog buttons. The tests check the pins, route, camera, suggestion list and the
 * offline map list in settings. Before each test, setup starts the local servers, grants location
 * and signs in. It then resets MapViewInformation's shared state, switches the main screen to the
 * ride tab and builds MeasurementActivity from the intent that sends. Last, it pages to the map
 * and sends a fix in Kyoto. The tests wait with waitUntil for asynchronous results, and the After
 * method closes both activities before stopping the servers.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import android.Manifest
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.graphics.PointF
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.MeasurementActivity
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.click
import com.fendavex.etuberidemobile.droid.phone.idle
import com.fendavex.etuberidemobile.droid.phone.waitUntil
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.models.CameraModeState
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository
import com.fendavex.etuberidemobile.droid.phone.models.MapViewInformation
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginRequest
import com.fendavex.etuberidemobile.droid.phone.presentations.menu.MainPreferenceFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.offlinemap.OfflineMapFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.ViewScreenPagerAdapter
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import stubs.servers.Servers
import stubs.signin.UidSignature

/** Jobs 22 and 29: the ride screen's map page against the Mapbox stand-in server, and offline map management. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rGB-w411dp-h891dp") // a phone in kilometres
class MapPageTest {

    /**
     * Typed as the app's Application class so userRepository can be reached.
     */
    private val app: ETubeRideApplication = ApplicationProvider.getApplicationContext()
    private lateinit var servers: Servers
    /**
     * Controllers are kept so both activities can be closed after each test.
     */
    private lateinit var mainController: ActivityController<V200MainActivity>
    private lateinit var rideController: ActivityController<MeasurementActivity>
    private lateinit var main: V200MainActivity
    private lateinit var activity: MeasurementActivity
    /**
     * The map page fragment the tests drive, taken from the ride screen's pager.
     */
    private lateinit var map: MapFragment

    @Before
    fun openMapPageAtKyoto() {
        // The lifecycle library keeps the first Application it sees for every AndroidViewModel in a static; a
        // new process (here: a new test Application) starts without it.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        servers = Servers.start()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // First-start country and sign-in flags are set before the main screen is built.
        FirstTimeStartRepository(app).apply { countryID = 1; countryName = "Japan"; canLoginGigya = true }
        logIn() // the map page is listed for signed-in riders only
        // Marks the map tutorial as already seen.
        SettingsUtil.setIsMapTutorialDisplayed(true)
        // The map page's state lives in a process-wide object: a new process starts with these values.
        MapViewInformation.apply {
            updateRoute(null)
            resetPins()
            removeProvisionalPins()
            updateCameraMode(CameraModeState.NORTH_TRACKING)
            changeSearchWindowDisplayState(false)
            saveSearchText(null, false)
            updateSuggests()
        }
        mainController = Robolectric.buildActivity(V200MainActivity::class.java).setup()
        main = mainController.get()
        // Choosing the ride tab starts MeasurementActivity; idle() lets that run before the intent
        // is read.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.ride
        idle()
        // Robolectric records the started activity without launching it, so the ride screen is
        // built from that intent.
        rideController = Robolectric.buildActivity(MeasurementActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        activity = rideController.get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        val adapter = pager.adapter as ViewScreenPagerAdapter
        val mapIndex = adapter.fragmentList.indexOfFirst { it is MapFragment }
        // getActualPosition maps a pager item to its page in fragmentList; adding mapIndex minus
        // that page lands on the map page. For example, item 1000 showing page 1, with the map at
        // page 3, moves to 1002.
        pager.setCurrentItem(pager.currentItem + mapIndex - adapter.getActualPosition(pager.currentItem), false)
        map = adapter.fragmentList[mapIndex] as MapFragment
        // The tests read pins from symbolManager, so setup waits until the map page has created
        // it.
        waitUntil { map.symbolManager != null }
        // The rider's position reaches the map through SpeedTracker and the presenter's location listener.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // A fix in central Kyoto; the suggestion order and the offline area name below depend
            // on it.
            latitude = 35.0116; longitude = 135.7681; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Waits until the map's location component holds this fix.
        waitUntil { map.binding.mapView.getMapAsyncResult()?.locationComponent?.lastKnownLocation != null }
    }

    @After
    fun closeScreensAndStopServers() {
        rideController.close()
        mainController.close()
        servers.stop()
    }

    /**
     * Typing into the search box lists suggestions; tapping the first drops a provisional pin on
     * it.
     */
    @Test
    fun typedPlaceListsSuggestionsNearestFirstAndChoosingOnePinsIt() {
        click(map.binding.buttonPlaceSearch)
        map.binding.editTextPlaceSearch.setText("osaka")
        val list = map.binding.recyclerSuggest
        waitUntil { (list.adapter as MapListAdapter).items.isNotEmpty() }

        // Osaka (43 km from Kyoto) before Sakai (55 km).
        assertEquals(listOf("Osaka, Osaka, Japan", "Sakai, Osaka, Japan"), (list.adapter as MapListAdapter).items.map { it.placeName })
        // The row view exists only once the list has laid out, hence the wait before clicking it.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)

        // The single pin sits at Osaka's latitude and is also recorded as the provisional
        // location.
        val pin = map.symbolManager!!.annotations.valueAt(0)
        assertEquals(34.6937, pin.latLng.latitude, 1e-6)
        assertEquals(listOf(pin.latLng), MapViewInformation.provisionalLatLngList)
    }

    @Test
    fun twoPinsGiveACyclingRouteWithItsDistance() {
        // Long presses 20 px either side of the map centre, on a diagonal, place two pins a short
        // distance apart.
        val center = map.binding.mapView.run { PointF(width / 2f, height / 2f) }
        longPress(center.x - 20, center.y - 20)
        longPress(center.x + 20, center.y + 20)
        // The route button then requests a route between them.
        click(map.binding.frameCreateRoute)
        waitUntil { MapViewInformation.currentRoute != null }

        val distance = MapViewInformation.currentRoute!!.distance
        assertTrue(distance > 0)
        // The label shows metres as kilometres with two decimals and a point, as the en-GB
        // configuration prints them.
        assertTrue(map.binding.textDistance.text.contains(String.format(Locale.ENGLISH, "%.2f", distance / 1000)))
        assertEquals(View.VISIBLE, map.binding.linearDistance.visibility)
    }

    @Test
    fun offlineDownloadOfTheAreaIsListedAndDeletedInManagement() {
        // 500 000 free blocks leave room for the download.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        click(map.binding.buttonOffline)
        // The download dialog is answered with its negative button; the saved download date then
        // shows the download finished.
        dialogButton(map, "offlineMapDownloadDialog", DialogInterface.BUTTON_NEGATIVE)
        waitUntil { SettingsUtil.getLastOfflineMapDownloadDate() != null }

        // The ride screen is closed so the main screen's settings tab can be opened.
        activity.finish()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.setting
        idle()
        // The preference fragment can sit inside other fragments, so the search walks every child
        // manager.
        val menu = allFragments(main.supportFragmentManager.fragments).filterIsInstance<MainPreferenceFragment>().single()
        menu.findPreference<Preference>(app.getString(R.string.preference_key_offline_map_management))!!.performClick()
        idle()
        val management = allFragments(main.supportFragmentManager.fragments).filterIsInstance<OfflineMapFragment>().single()
        val list = management.requireView().findViewById<RecyclerView>(R.id.recycler_offline_map)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row's name is the "around" string formatted with Kyoto, the place of the setup fix.
        assertEquals(app.getString(R.string.around).formatForTextTable("Kyoto"), row.findViewById<TextView>(R.id.text_locality).text)

        // Deleting, confirmed with the delete dialog's negative button, empties the list.
        click(row.findViewById(R.id.button_delete))
        dialogButton(management, "offline_map_delete_dialog", DialogInterface.BUTTON_NEGATIVE)
        waitUntil { list.adapter!!.itemCount == 0 }
    }

    /**
     * A search with no results hides the suggestion list, adds no pin and moves the camera to
     * latitude 0.
     */
    @Test
    fun searchWithNoMatchShowsTheEmptyResult() {
        click(map.binding.buttonPlaceSearch)
        map.binding.editTextPlaceSearch.setText("nowhere")
        // Submitting with Done runs the search as the keyboard's button would.
        map.binding.editTextPlaceSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The wait ends when the search box is focusable in touch mode again.
        waitUntil { map.binding.editTextPlaceSearch.isFocusableInTouchMode }

        assertEquals(View.INVISIBLE, map.binding.recyclerSuggest.visibility)
        assertEquals(0, map.symbolManager!!.annotations.size())
        assertEquals(0.0, map.binding.mapView.getMapAsyncResult()!!.cameraPosition.target.latitude, 0.0) // the whole world instead of Kyoto
    }

    /**
     * Logs in to the backend with a freshly signed uid; the !! fails setup if login returns no
     * value.
     */
    private fun logIn() = runBlocking {
        val timestamp = System.currentTimeMillis() / 1000
        val body = UserLoginRequest.Body("demo-user", UidSignature.sign("demo-user", timestamp), timestamp, "test", 1)
        app.userRepository.setAccount(FendavexAccount(), APIClient.call(UserLoginRequest(body)).value!!)
    }

    /**
     * Returns the MapboxMap if getMapAsync has delivered it by the time the main looper is idle,
     * otherwise null, so waitUntil can poll it.
     */
    private fun com.mapbox.mapboxsdk.maps.MapView.getMapAsyncResult(): com.mapbox.mapboxsdk.maps.MapboxMap? {
        var result: com.mapbox.mapboxsdk.maps.MapboxMap? = null
        getMapAsync { result = it }
        idle()
        return result
    }

    /**
     * A press held past the long-press timeout plus 100 ms, then released at the same point. Both
     * events share the down time, so they form one gesture.
     */
    private fun longPress(x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        map.binding.mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        map.binding.mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /**
     * Waits for the tagged dialog fragment in host's child manager to have its dialog, then
     * presses the given button and runs what follows.
     */
    private fun dialogButton(host: Fragment, tag: String, which: Int) {
        waitUntil { (host.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog != null }
        ((host.childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog).getButton(which).performClick()
        idle()
    }

    private fun allFragments(fragments: List<Fragment>): List<Fragment> =
        fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager.fragments) }
}
