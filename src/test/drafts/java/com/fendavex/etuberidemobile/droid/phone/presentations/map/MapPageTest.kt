package com.fendavex.etuberidemobile.droid.phone.presentations.map

import android.Manifest
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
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
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.fendavex.etuberidemobile.droid.phone.ActivityLifeCycleListener
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.MeasurementActivity
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.refreshPushTime
import com.fendavex.etuberidemobile.droid.phone.models.MapViewInformation
import com.fendavex.etuberidemobile.droid.phone.presentations.offlinemap.OfflineMapFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.ViewScreenPagerAdapter
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.time.Duration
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
import org.robolectric.shadows.ShadowStatFs
import stubs.servers.Servers

/** Jobs 22 and 29: the ride screen's map page against the Mapbox stand-in server, and offline map management. */
@RunWith(RobolectricTestRunner::class)
class MapPageTest {

    private val app: ETubeRideApplication = ApplicationProvider.getApplicationContext()
    private lateinit var servers: Servers
    private lateinit var activity: MeasurementActivity
    private lateinit var map: MapFragment

    @Before
    fun openMapPageAtKyoto() {
        servers = Servers.start()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        SettingsUtil.setIsMapTutorialDisplayed(true)
        // Pins and routes live in a process-wide object.
        MapViewInformation.updateRoute(null)
        MapViewInformation.resetPins()
        MapViewInformation.removeProvisionalPins()
        activity = Robolectric.buildActivity(MeasurementActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        val adapter = pager.adapter as ViewScreenPagerAdapter
        val mapIndex = adapter.fragmentList.indexOfFirst { it is MapFragment }
        pager.setCurrentItem(pager.currentItem + mapIndex - adapter.getActualPosition(pager.currentItem), false)
        map = adapter.fragmentList[mapIndex] as MapFragment
        waitUntil { map.symbolManager != null }
        // The rider's position reaches the map through SpeedTracker and the presenter's location listener.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 35.0116; longitude = 135.7681; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        waitUntil { map.binding.mapView.getMapAsyncResult()?.locationComponent?.lastKnownLocation != null }
    }

    @After
    fun stopServers() {
        servers.stop()
    }

    @Test
    fun typedPlaceListsSuggestionsNearestFirstAndChoosingOnePinsIt() {
        click(map.binding.buttonPlaceSearch)
        map.binding.editTextPlaceSearch.setText("osaka")
        val list = map.binding.recyclerSuggest
        waitUntil { (list.adapter as MapListAdapter).items.isNotEmpty() }

        // Osaka (43 km from Kyoto) before Sakai (55 km).
        assertEquals(listOf("Osaka, Osaka, Japan", "Sakai, Osaka, Japan"), (list.adapter as MapListAdapter).items.map { it.placeName })
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)

        val pin = map.symbolManager!!.annotations.valueAt(0)
        assertEquals(34.6937, pin.latLng.latitude, 1e-6)
        assertEquals(listOf(pin.latLng), MapViewInformation.provisionalLatLngList)
    }

    @Test
    fun twoPinsGiveACyclingRouteWithItsDistance() {
        longPress(200f, 300f)
        longPress(600f, 700f)
        click(map.binding.frameCreateRoute)
        waitUntil { MapViewInformation.currentRoute != null }

        val distance = MapViewInformation.currentRoute!!.distance
        assertTrue(distance > 0)
        assertTrue(map.binding.textDistance.text.contains(String.format(Locale.ENGLISH, "%.2f", distance / 1000)))
        assertEquals(View.VISIBLE, map.binding.linearDistance.visibility)
    }

    @Test
    fun offlineDownloadOfTheAreaIsListedAndDeletedInManagement() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        click(map.binding.buttonOffline)
        dialogButton(map, "offlineMapDownloadDialog", DialogInterface.BUTTON_NEGATIVE)
        waitUntil { SettingsUtil.getLastOfflineMapDownloadDate() != null }

        val management = OfflineMapFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, management).commitNow()
        val list = management.requireView().findViewById<RecyclerView>(R.id.recycler_offline_map)
        waitUntil { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(app.getString(R.string.around).formatForTextTable("Kyoto"), row.findViewById<TextView>(R.id.text_locality).text)

        click(row.findViewById(R.id.button_delete))
        dialogButton(management, "offline_map_delete_dialog", DialogInterface.BUTTON_NEGATIVE)
        waitUntil { list.adapter!!.itemCount == 0 }
    }

    @Test
    fun searchWithNoMatchShowsTheEmptyResult() {
        click(map.binding.buttonPlaceSearch)
        map.binding.editTextPlaceSearch.setText("nowhere")
        map.binding.editTextPlaceSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil { map.binding.editTextPlaceSearch.isFocusableInTouchMode }

        assertEquals(View.INVISIBLE, map.binding.recyclerSuggest.visibility)
        assertEquals(0, map.symbolManager!!.annotations.size())
        assertEquals(0.0, map.binding.mapView.getMapAsyncResult()!!.cameraPosition.zoom, 0.0)
    }

    private fun com.mapbox.mapboxsdk.maps.MapView.getMapAsyncResult(): com.mapbox.mapboxsdk.maps.MapboxMap? {
        var result: com.mapbox.mapboxsdk.maps.MapboxMap? = null
        getMapAsync { result = it }
        idle()
        return result
    }

    private fun longPress(x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        map.binding.mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        map.binding.mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun dialogButton(host: Fragment, tag: String, which: Int) {
        waitUntil { (host.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog != null }
        ((host.childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog).getButton(which).performClick()
        idle()
    }

    /** A click past the app's 500 ms double-tap guard. */
    private fun click(view: View) {
        ActivityLifeCycleListener().refreshPushTime()
        view.performClick()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }
}
