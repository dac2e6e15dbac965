/*
 * Checks the LOG tab's ride list and the ride log viewer under Robolectric on a phone-sized screen
 * against local servers. Tests sign in with the backend login, put rides on the server through the
 * app's Retrofit upload service or by recording a ride with simulated GPS fixes and uploading it,
 * then open the LOG tab and read the list adapter's items. mainController holds the last main
 * screen opened by openLogTab, and tearDown closes it before stopping the servers. Other helpers
 * walk fragment and view trees, drive a pull-to-refresh gesture, confirm dialogs, read the
 * server's rides and link Strava through its OAuth endpoints.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelog

import android.Manifest
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.click
import com.fendavex.etuberidemobile.droid.phone.idle
import com.fendavex.etuberidemobile.droid.phone.waitUntil
import com.fendavex.etuberidemobile.droid.phone.models.ChartDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository
import com.fendavex.etuberidemobile.droid.phone.models.LocalRideLogUploadTask
import com.fendavex.etuberidemobile.droid.phone.models.RideLogResourceLoaderTask
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.StravaApiRepository
import com.fendavex.etuberidemobile.droid.phone.models.StravaUploadStatus
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.RideLogFileType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogService
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogsRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginRequest
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.pickerdialog.PickerDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.RideLogViewerFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph.LineGraphPagerAdapter
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph.LineGraphItem
import com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph.LineGraphType
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitSport
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.Date
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.servers.Servers
import stubs.signin.UidSignature

/** Jobs 24 and 25: the LOG tab's ride list and the ride log viewer, against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone screen
class RideLogScreensTest {

    /**
     * Read at each use, so it follows the application of the current test's sandbox.
     */
    private val app get() = ETubeRideApplication.instance
    private lateinit var servers: Servers
    /**
     * Stays null when no main screen was opened, and close is skipped then.
     */
    private var mainController: ActivityController<V200MainActivity>? = null

    @Before
    fun setUp() {
        servers = Servers.start()
        // The same first-start choices as the settings tests: country 1, Japan, Gigya sign-in
        // allowed.
        FirstTimeStartRepository(app).apply { countryID = 1; countryName = "Japan"; canLoginGigya = true }
    }

    @After
    fun tearDown() {
        mainController?.close()
        servers.stop()
    }

    @Test
    fun listShowsTheServersRidesPageByPageAndRefreshes() {
        logIn()
        // Pages of 32, so with 33 rides the first page is 32 rows and the 33rd arrives only with a
        // second request.
        servers.eTubeDb.setRideLogPageSize(32)
        registerRides(30) // 33 rides on the server
        val list = openLogTab()
        waitUntil { logIds(list).size == 32 }

        // Scrolling down: with 30 rows left below the top one, the next page is asked for.
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recycler_ride_log)
        // Scrolls 20 pixels per poll until the next page has been fetched and appended.
        waitUntil { recycler.scrollBy(0, 20); logIds(list).size == 33 }

        // Deleted on the server directly, so the list still shows 33 until it refreshes.
        runBlocking { app.rideLogRepository.deleteRideLogs(listOf(serverRideLogs().first().id!!)) }
        // Back at the top, since the pull-down gesture only refreshes from there.
        recycler.scrollToPosition(0)
        idle()
        pullDown(list.requireView().findViewById(R.id.swipe_refresh))
        // 33 less 1 leaves 32, which fits in one page.
        waitUntil { logIds(list).size == 32 }
    }

    @Test
    fun listedRideDistanceKeepsItsSecondDecimal() {
        logIn()
        // A distance with two decimals; the list is expected to keep both.
        registerRides(1, distance = "1.15")
        val list = openLogTab()
        waitUntil { logIds(list).isNotEmpty() }
        SettingsUtil.setUnit(DistanceUnit.KM) // after the first start, which takes miles from the phone's US region

        assertTrue(items(list).any { it.getRideDistanceString() == "1.15" })
    }

    @Test
    fun timeGraphOfARideWithoutRecordsIsLeftOut() {
        val session = SessionMessage.builder(1L, 0L, 60, FitSport.CYCLING.rawValue) { avgPower = 120 }

        // With an empty record list, TIME mode gives no graph item at all.
        assertNull(LineGraphItem.makeGraphItem(ChartDisplayMode.TIME, emptyList(), LineGraphType.POWER, session))
    }

    @Test
    fun loggedOutListShowsTheSignInPrompt() {
        // No logIn, so the only item is the sign-in prompt.
        val list = openLogTab()
        waitUntil { items(list).isNotEmpty() }
        assertEquals(listOf(RideLogViewType.NOT_LOGGED_IN), items(list).map { it.type })
    }

    @Test
    fun listedRidesMapImageIsDownloadedIntoTheResourcesFolder() {
        logIn()
        // The map image part uploaded by registerRides is one byte of value 1.
        registerRides(1, withMapImage = true)
        val list = openLogTab()
        waitUntil { items(list).any { it.imageUrl != null } }
        val image = File(items(list).first { it.imageUrl != null }.imageUrl!!)
        // Downloaded into the resources folder under filesDir, holding the same byte that was
        // uploaded.
        assertEquals(File(app.filesDir, "resources"), image.parentFile)
        assertArrayEquals(byteArrayOf(1), image.readBytes())
    }

    @Test
    fun aFileStillDownloadingIsNotTakenForALocalCopy() {
        // Holds the second half of the response until the test has checked the partial file.
        val rest = CountDownLatch(1)
        val imageServer = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/map.png") { exchange ->
                exchange.sendResponseHeaders(200, 4)
                exchange.responseBody.apply { write(byteArrayOf(1, 2)); flush() }
                rest.await()
                exchange.responseBody.use { it.write(byteArrayOf(3, 4)) }
            }
            start()
        }
        try {
            val loader = RideLogResourceLoaderTask(app)
            val date = Date()
            // Runs off the test thread so the test can look at the folder while the download is
            // blocked.
            val download = GlobalScope.async {
                loader.getMapImageUrl(1, 1L, 1, date, "http://localhost:${imageServer.address.port}/map.png")
            }
            waitUntil { File(app.filesDir, "resources").listFiles()?.any { it.length() == 2L } == true }
            // The partly written file must not be returned as a local copy.
            assertNull(loader.findLocalResource(1L, 1, date, RideLogFileType.MAP_IMAGE))

            rest.countDown()
            val image = File(runBlocking { download.await() }!!)
            assertArrayEquals(byteArrayOf(1, 2, 3, 4), image.readBytes())
            // After completion the folder holds only the finished file with all 4 bytes.
            assertEquals(listOf(image), File(app.filesDir, "resources").listFiles()!!.toList())
        } finally {
            // Released again in finally so the server thread is not left blocked when an assertion
            // fails first.
            rest.countDown()
            imageServer.stop(0)
        }
    }

    @Test
    fun deletingTwoRidesRemovesThemOnTheServer() {
        logIn()
        val list = openLogTab()
        // With no rides registered here, the server's list starts with 3.
        waitUntil { logIds(list).size == 3 }
        val chosen = logIds(list).take(2)

        // The options menu's delete item switches the list into selection mode.
        shadowOf(list.requireActivity()).clickMenuItem(R.id.item_delete)
        idle()
        // Taps rows 0 and 1, the two ids taken above.
        repeat(2) { click(row(list, it)) }
        click(list.requireView().findViewById(R.id.button_delete))
        // confirm presses the dialog's negative button, which this test expects to carry out the
        // delete.
        confirm(list)

        waitUntil { logIds(list).size == 1 }
        assertTrue(serverRideLogs().none { it.id in chosen })
    }

    @Test
    fun openedRideShowsItsTilesAndGraphsAndItsBikeChangeIsSaved() {
        logIn()
        recordAndRegisterRide()
        val viewer = openNewestRide()
        assertEquals(View.VISIBLE, viewer.requireView().findViewById<View>(R.id.basic_information_1).visibility)
        val graphs = viewer.requireView().findViewById<ViewPager2>(R.id.pager_line_graph)
        // Polled until a graph item has a value above zero, meaning the ride's records have been
        // loaded into the pager.
        waitUntil { (graphs.adapter as LineGraphPagerAdapter).graphItems.any { it.maxValue > 0f } }
        // The route map and the graphs get room on the screen.
        for (id in listOf(R.id.view_map, R.id.pager_line_graph)) {
            // At least 100 dp each, converted to pixels with the screen density.
            assertTrue(viewer.requireView().findViewById<View>(id).height >= 100 * app.resources.displayMetrics.density)
        }

        // Only the shown bike value text is clicked; single() fails if none or several are
        // visible.
        click(views(viewer.requireView()).single { it.id == R.id.text_item_value_for_bike && it.isShown })
        val picker = viewer.childFragmentManager.fragments.single { it is PickerDialogFragment } as PickerDialogFragment
        val dialog = picker.dialog as AlertDialog
        // Picker row 1 is expected to save bike ID 2 on the server.
        views(dialog.window!!.decorView).filterIsInstance<NumberPicker>().single().value = 1
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { serverRideLogs().first().myBikeID == 2 }
    }

    @Test
    fun linkedRideUploadReachesStravaAndIsMarkedUploaded() {
        logIn()
        recordAndRegisterRide()
        // Strava is linked before the viewer opens, so the upload can use the stored refresh
        // token.
        linkStrava()
        val viewer = openNewestRide()

        shadowOf(viewer.requireActivity()).clickMenuItem(R.id.item_strava)

        // Polled on the server until the first ride is marked uploaded.
        waitUntil { serverRideLogs().first().stravaUploadStatus == StravaUploadStatus.UPLOADED }
    }

    private fun openLogTab(): RideLogFragment {
        // The controller is stored so tearDown closes this screen.
        val controller = Robolectric.buildActivity(V200MainActivity::class.java).setup().also { mainController = it }
        controller.get().findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.log
        idle()
        // single() fails if the tab shows no RideLogFragment or more than one.
        return allFragments(controller.get().supportFragmentManager.fragments).filterIsInstance<RideLogFragment>().single()
    }

    private fun openNewestRide(): RideLogViewerFragment {
        val list = openLogTab()
        waitUntil { logIds(list).size == 3 } // the first page
        click(row(list, 0))
        return allFragments(list.requireActivity().supportFragmentManager.fragments)
            .filterIsInstance<RideLogViewerFragment>().single()
    }

    /**
     * Pre-order: each fragment is followed by its children's fragments.
     */
    private fun allFragments(fragments: List<Fragment>): List<Fragment> =
        fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager.fragments) }

    private fun items(list: RideLogFragment) =
        (list.requireView().findViewById<RecyclerView>(R.id.recycler_ride_log).adapter as RideLogListAdapter).items

    /**
     * Keeps only LOG rows, leaving out items such as the sign-in prompt.
     */
    private fun logIds(list: RideLogFragment) = items(list).filter { it.type == RideLogViewType.LOG }.map { it.id }

    private fun row(list: RideLogFragment, position: Int): View {
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recycler_ride_log)
        // Waits until the row at that position is bound and attached.
        waitUntil { recycler.findViewHolderForAdapterPosition(position) != null }
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())

    /** The rider pulls the list down from its top, and the spinner settles. */
    private fun pullDown(swipe: SwipeRefreshLayout) {
        val x = swipe.width / 2f
        val time = SystemClock.uptimeMillis()
        // Down near the top, moves every 30 pixels from 40 down to the height, up at the bottom,
        // all with one timestamp.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (y in 40..swipe.height step 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y.toFloat(), 0))
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, swipe.height.toFloat(), 0))
        // Robolectric draws no frames: the spinner's view animation is dated back past its end and drawn
        // twice (its last frame, then its end).
        swipe.children.mapNotNull { it.animation }.forEach { it.startTime = -60_000 }
        val screen = Canvas(Bitmap.createBitmap(swipe.width, swipe.height, Bitmap.Config.ARGB_8888))
        repeat(2) { swipe.draw(screen) }
        idle()
    }

    private fun confirm(list: RideLogFragment) {
        val dialog = list.childFragmentManager.fragments.single { it is CommonAlertDialogFragment } as CommonAlertDialogFragment
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
    }

    /**
     * Reads the server's rides with the signed-in user; !! fails if the request gives no value.
     */
    private fun serverRideLogs() = runBlocking { APIClient.call(RideLogsRequest()).value!! }

    private fun logIn() = runBlocking {
        val timestamp = System.currentTimeMillis() / 1000
        val body = UserLoginRequest.Body("demo-user", UidSignature.sign("demo-user", timestamp), timestamp, "test", 1)
        // An empty FendavexAccount paired with the backend login result.
        app.userRepository.setAccount(FendavexAccount(), APIClient.call(UserLoginRequest(body)).value!!)
    }

    /** Rides registered through the app's upload service, as another phone of the rider would. */
    private fun registerRides(count: Int, withMapImage: Boolean = false, distance: String = "9.5") = runBlocking {
        // Built on the same E_TUBE_DB base URL the app uses, so the rides reach the same server.
        val service = Retrofit.Builder().baseUrl(BaseURLType.E_TUBE_DB.baseURL)
            .addConverterFactory(GsonConverterFactory.create()).build().create(RideLogService::class.java)
        fun text(value: String) = RequestBody.create(MediaType.parse("multipart/form-data"), value)
        // Each file part is a one-byte body named after its field with a .bin extension.
        fun file(name: String) = MultipartBody.Part.createFormData(name, "$name.bin", RequestBody.create(MediaType.parse("multipart/form-data"), byteArrayOf(1)))
        repeat(count) {
            // Needs logIn first, because the access key is read from the current user.
            service.registerRideLog(
                "Bearer " + app.userRepository.user!!.accessKey, file("fitFile"), file("rideLongitudeLatitudeTextFile"), if (withMapImage) file("v2MapImage") else null,
                null, text("ride.fit"), text((1_701_000_000_000L + it * 86_400_000L).toString()), null, null,
                text("1800"), text(distance), null, null, null, null, null
            )
        }
    }

    /** A short recorded ride, saved and registered on the backend with its FIT and route files. */
    private fun recordAndRegisterRide() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        RideLogger.start()
        // Twelve fixes, one per simulated second.
        repeat(12) { second ->
            shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                // Each second moves 5 m north, a degree of latitude being about 111,000 m, so
                // after 11 seconds the rider is about 55 m on.
                latitude = 34.7 + second * 5 / 111_000.0
                longitude = 135.5
                speed = 5f
                speedAccuracyMetersPerSecond = 0.5f
                accuracy = 5f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            // Advances the main looper's clock by one second so the logger sees the fixes a second
            // apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // Stopping with shouldSaveLog must report true before the upload task runs.
        assertTrue(runBlocking { RideLogger.stop(shouldSaveLog = true) })
        assertEquals(LocalRideLogUploadTask.TaskResult.SUCCESS, runBlocking { LocalRideLogUploadTask(app).run() })
    }

    /** The athlete approves the app on the Strava stand-in; the refresh token goes where the app keeps it. */
    private fun linkStrava() {
        val strava = System.getProperty(Servers.BASE_URL_PROPERTY_PREFIX + "STRAVA")
        // Redirects are not followed, so the code is read from the Location header.
        val http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build()
        val authorized = http.send(
            HttpRequest.newBuilder(URI("$strava/oauth/authorize?client_id=0&response_type=code&redirect_uri=e-tube-ride://strava")).build(),
            HttpResponse.BodyHandlers.discarding()
        )
        val code = Uri.parse(authorized.headers().firstValue("Location").get()).getQueryParameter("code")
        // Exchanges the code for tokens with the app's client secret.
        val tokens = http.send(
            HttpRequest.newBuilder(URI("$strava/api/v3/oauth/token?client_id=0&client_secret=${StravaApiRepository().clientSecret}&code=$code&grant_type=authorization_code"))
                .POST(HttpRequest.BodyPublishers.noBody()).build(),
            HttpResponse.BodyHandlers.ofString()
        )
        // The refresh token is stored where the app's settings keep it, then the account is marked
        // registered.
        SettingsUtil.setStravaRefreshToken(JsonParser.parseString(tokens.body()).asJsonObject["refresh_token"].asString)
        SettingsUtil.setStravaAccountRegistered(true)
    }
}
