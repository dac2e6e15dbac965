/*
 * Tests the ride recorder end to end under Robolectric. Each test signs in through the Gigya SDK
 * and the backend login request, then starts RideLogger. ride() then feeds it one GPS fix plus
 * cadence and power readings for each simulated second, moving the paused main looper on by a
 * second each time. The checks read RideLogger's shared state and the files it saves: summary
 * JSON, FIT detail and GeoJSON track. They also restore a ride with RideLogRestorer, or run the
 * upload task against the local servers. tearDown stops the logger without saving, so no ride
 * carries over into the next test.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.LocationService
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogRestorer
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogsRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginRequest
import com.fendavex.etuberidemobile.droid.phone.ridefit.decoder.FitFileDecoder
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.RecordMessage
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.network.GigyaError
import com.google.gson.Gson
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowStatFs
import stubs.servers.Servers

/** Jobs 18-20: a ride recorded through RideLogger, saved, restored after a crash and uploaded. */
@RunWith(AndroidJUnit4::class)
class RideLoggerTest {

    /**
     * Started before and stopped after every test; the sign-in, backend and Strava calls made here
     * are answered by it.
     */
    private lateinit var servers: Servers
    /**
     * Getters rather than stored values, so each access reaches the Application of the running
     * test, which Robolectric creates anew for every test.
     */
    private val app get() = ETubeRideApplication.instance
    private val locationManager get() = app.getSystemService(LocationManager::class.java)
    /**
     * Latitude of the next simulated fix; JUnit builds a new instance for each test, so every test
     * starts at 34.7.
     */
    private var latitude = 34.7

    @Before
    fun setUp() {
        servers = Servers.start()
        // Grants the location permission and enables the GPS provider that ride() simulates fixes
        // on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // a phone with 200 MB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
    }

    @After
    fun tearDown() {
        // Runs even when a test fails, so a recording left running does not leak into the next
        // test; false means the log is not saved.
        runBlocking { RideLogger.stop(false) }
        servers.stop()
    }

    /** Signs in on the sign-in stand-in, then logs in to the backend, as the ID portal does. */
    private fun signIn() {
        // Set by the success callback; it stays null if onError runs, and the !! below then fails
        // the test.
        var account: FendavexAccount? = null
        Gigya.getInstance(FendavexAccount::class.java).login("rider@example.com", object : GigyaCallback<FendavexAccount>() {
            override fun onSuccess(obj: FendavexAccount) {
                account = obj
            }

            override fun onError(error: GigyaError) {}
        })
        // Runs the work queued on the main looper, so a callback posted there has run before the
        // account is read.
        shadowOf(Looper.getMainLooper()).idle()
        val signedIn = account!!
        // The backend login reuses the uid, signature and timestamp of the signed-in account.
        val body = UserLoginRequest.Body(signedIn.uid!!, signedIn.uidSignature!!, signedIn.signatureTimestamp!!, "test", 1)
        // Storing the account with the backend login result is what lets validateStart stop
        // reporting NOT_LOGGED_IN.
        app.userRepository.setAccount(signedIn, runBlocking { APIClient.call(UserLoginRequest(body)) }.value)
    }

    /** One second of riding: a GPS fix at the given speed, cadence and power from the sensors, then the time passes. */
    private fun ride(seconds: Int, kilometersPerHour: Double) = repeat(seconds) {
        // 18 km/h is 5 m/s, so each second at that speed moves the fix 5 m north; dividing by
        // 111_195 turns metres into degrees of latitude. At 1 km/h a step is about 0.28 m.
        latitude += kilometersPerHour / 3.6 / 111_195
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = this@RideLoggerTest.latitude
            longitude = 135.5
            // Location.speed is in m/s, while ride() takes km/h.
            speed = (kilometersPerHour / 3.6).toFloat()
            accuracy = 5f
            speedAccuracyMetersPerSecond = 0.5f
            // Both clocks are stamped; idleFor below moves them on, so consecutive fixes carry
            // times one second apart.
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Readings enter through the main controller's listener methods, as if a speed and cadence
        // sensor and a power meter had reported.
        val sensors = app.mainController as ParentController
        sensors.onCadenceUpdated(Cadence(85), BleType.CYCLING_SPEED_AND_CADENCE_SENSOR)
        sensors.onPowerUpdated(Power(null, null, null, null, null, 200))
        // Moves the clock one second on and runs everything due by then, so each repetition is one
        // second of ride time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Records a ride with a manual pause and an auto-pause, stops it with saving, and checks the
     * distance and all three saved files.
     */
    @Test
    fun rideWithPauseAndAutoPauseIsSavedAsSummaryFitAndGeoJson() {
        signIn()
        // null means nothing blocks the start once signed in with the free space from setUp.
        assertNull(RideLogger.validateStart())
        RideLogger.start()
        // start() asked for the location service. Robolectric only records that intent, so the
        // test builds and starts the service itself.
        val serviceIntent = shadowOf(app).nextStartedService
        assertEquals(LocationService::class.java.name, serviceIntent.component!!.className)
        val service = Robolectric.buildService(LocationService::class.java, serviceIntent).create().startCommand(0, 1).get()
        // Starting the command put the service in the foreground with a notification.
        assertNotNull(shadowOf(service).lastForegroundNotification)

        ride(8, 18.0)
        RideLogger.pause()
        ride(2, 18.0)
        RideLogger.resume()
        ride(6, 18.0)
        // Six seconds at 1 km/h are slow enough for the logger to switch itself to AUTO_PAUSED.
        ride(6, 1.0)
        assertEquals(RideLoggerStatus.AUTO_PAUSED, RideLogger.status)
        // Riding at 18 km/h again returns it to RECORDING without a call to resume().
        ride(5, 18.0)
        assertEquals(RideLoggerStatus.RECORDING, RideLogger.status)
        // Read before stop(), as the figure the saved files are compared with.
        val distance = RideLogger.rideLogDistance
        assertTrue(runBlocking { RideLogger.stop(shouldSaveLog = true) })
        // Stopping the ride also stops the location service.
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

        // 5-m steps count only while recording: 7 before the pause, 6 after it, 3 once the auto-pause has ended
        assertEquals(16 * 5.0, distance, 0.5)
        // The suffix and directory name the files of the ride just saved.
        val suffix = RideLogger.logSuffix
        val dir = RideLogger.savingDir!!
        val summary = Gson().fromJson(File(dir, "ride_logs_summary_$suffix.json").readText(), RideLogSummary::class.java)
        assertEquals(85, summary.maxCadence)
        // Summary speed is in km/h: the top speed fed was 18.
        assertEquals(18.0, summary.maxSpeed!!, 0.01)
        // Summary distance is in kilometres: 80 m becomes 0.08.
        assertEquals(distance / 1000, summary.rideDistance!!.toDouble(), 0.0001)
        // Decodes the FIT file and keeps the record messages that carry a position.
        val records = runBlocking { FitFileDecoder(File(dir, "ride_logs_detail_$suffix.fit")).run() }!!
            .filterIsInstance<RecordMessage>().filter { it.latitude != null }
        assertTrue(records.all { it.cadence == 85.toShort() && it.power == 200 && it.longitude == 135.5 })
        // The same top speed as the summary, stored in m/s: 18 / 3.6 = 5.
        assertEquals(5f, records.maxOf { it.speed!! }, 0.01f)
        // The last record's cumulative distance equals the logger's distance in metres.
        assertEquals(distance, records.last().distance!!.toDouble(), 0.01)
        val geoJson = Gson().fromJson(File(dir, "longitude_latitude_$suffix.json").readText(), LocationHistory::class.java)
        // The track holds one line per recording stretch. The manual pause splits it in two, while
        // the auto-pause, as asserted, adds none. The first line has the 8 fixes from before
        // pause().
        assertEquals("MultiLineString", geoJson.type)
        assertEquals(2, geoJson.coordinates.size)
        assertEquals(8, geoJson.coordinates[0].size)
    }

    /**
     * Ends a ride as a crash would, restores it from its temporary files, and rides on.
     */
    @Test
    fun interruptedRideIsRestoredWithItsDistance() {
        signIn()
        RideLogger.start()
        ride(8, 18.0)
        val distance = RideLogger.rideLogDistance
        // The process ends without a stop: only the temporary files outlive it.
        val temporaryDirectory = File(app.filesDir, "tmp")
        // stop(false) resets the logger for the restore. Copying the temporary directory aside
        // first and back afterwards puts back whatever that stop removed.
        temporaryDirectory.copyRecursively(File(app.cacheDir, "tmp"))
        runBlocking { RideLogger.stop(false) }
        File(app.cacheDir, "tmp").copyRecursively(temporaryDirectory, overwrite = true)

        val restorer = RideLogRestorer(app)
        // The restorer finds the copied files and reports that a restore is due.
        assertTrue(restorer.needsRestore())
        RideLogger.restore(restorer.restore()!!)

        // A restored ride comes back PAUSED, so resume() is called below before riding on.
        assertEquals(RideLoggerStatus.PAUSED, RideLogger.status)
        // 8 fixes 5 m apart give 7 steps, 35 m.
        assertEquals(7 * 5.0, distance, 0.5)
        // Restoring keeps the exact distance, compared with no tolerance.
        assertEquals(distance, RideLogger.rideLogDistance, 0.0)
        // All 8 fixes come back in the location history.
        assertEquals(8, RideLogger.locationHistoryArray.flatten().size)
        RideLogger.resume()
        ride(3, 18.0)
        // without a bike all distance is ridden without assist, the restored part counted once
        assertEquals(RideLogger.rideLogDistance, RideLogger.distanceOfAssistModes.sum(), 0.01)
    }

    /**
     * A saved ride that is not yet uploaded must survive a later ride being started and discarded.
     */
    @Test
    fun discardingARideKeepsTheRideSavedBeforeIt() {
        signIn()
        RideLogger.start()
        ride(8, 18.0)
        assertTrue(runBlocking { RideLogger.stop(shouldSaveLog = true) })
        // The path is taken now, before the second start can change savingDir or logSuffix.
        val saved = File(RideLogger.savingDir!!, "ride_logs_summary_${RideLogger.logSuffix}.json")

        // not yet uploaded, the next ride is started and thrown away
        RideLogger.start()
        ride(3, 18.0)
        runBlocking { RideLogger.stop(false) }

        assertTrue(saved.exists())
    }

    /**
     * Saves a ride, adds its route snapshot and links Strava. It then runs the upload task and
     * checks the backend record and where the files end up.
     */
    @Test
    fun savedRideIsRegisteredMovedToResourcesAndSentToStrava() {
        signIn()
        RideLogger.start()
        ride(8, 18.0)
        assertTrue(runBlocking { RideLogger.stop(shouldSaveLog = true) })
        val dir = RideLogger.savingDir!!
        // online, the route snapshot joins the saved files as the ride screen makes it
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Reports a network as available to every registered connectivity callback, so code
        // waiting for a connection sees the phone online.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        // The snapshot runs off the main thread while the loop below keeps draining the main
        // looper. Robolectric runs queued main-thread work only when idled, so any work it posts
        // there can finish.
        val snapshot = GlobalScope.async(Dispatchers.IO) {
            RideLogger.generateSnapshot(locationHistoryArray = RideLogger.locationHistoryArray, fileName = "snapshot_v2_${RideLogger.logSuffix}.jpeg")
        }
        while (!snapshot.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        // With Strava linked and upload-on-save set, the upload task also sends the ride there, as
        // stravaUploadStatus shows below.
        linkStrava()

        assertEquals(LocalRideLogUploadTask.TaskResult.SUCCESS, runBlocking { LocalRideLogUploadTask(app).run() })

        // After a successful upload the saving directory is gone, and the detail and snapshot
        // files sit under files/resources.
        assertFalse(dir.exists())
        val resources = File(app.filesDir, "resources").list()!!.toList()
        assertTrue(resources.any { it.startsWith("ride_logs_detail_") } && resources.any { it.startsWith("snapshot_v2_") })
        // The backend's ride list holds this ride first, with its Strava status and a map image
        // key for the snapshot.
        val registered = runBlocking { APIClient.call(RideLogsRequest()).value }.first()
        assertEquals(StravaUploadStatus.UPLOADED, registered.stravaUploadStatus)
        assertNotNull(registered.v2MapImageKey)
    }

    /**
     * A drive unit that reports its serial number as empty must not stop a ride from starting.
     */
    @Test
    fun rideStartsWithAUnitThatReportsAnEmptySerial() {
        signIn()
        (app.mainController.fendavexBikeController as FendavexBikeControllerImpl).updateDcasSerialNumber("")

        RideLogger.start()

        assertEquals(RideLoggerStatus.RECORDING, RideLogger.status)
    }

    /**
     * validateStart checks sign-in first: even with setUp's free space it reports NOT_LOGGED_IN.
     */
    @Test
    fun startIsRefusedWhileLoggedOutOrWithoutStorage() {
        assertEquals(RideLogStartValidationResult.NOT_LOGGED_IN, RideLogger.validateStart())
        signIn()
        // 1 000 free blocks instead of setUp's 50 000 make it report CAPACITY_LACK.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 1_000, 1_000)
        assertEquals(RideLogStartValidationResult.CAPACITY_LACK, RideLogger.validateStart())
    }

    /** The athlete approves the app on the Strava page; the app exchanges the code and keeps the account, as its linkage screen does. */
    private fun linkStrava() {
        val repository = StravaApiRepository()
        val authorize = URL(repository.authUrl).openConnection() as HttpURLConnection
        // Redirects stay unfollowed, so the Location header carrying the code can be read from the
        // authorise response itself.
        authorize.instanceFollowRedirects = false
        val code = Uri.parse(authorize.getHeaderField("Location")).getQueryParameter("code")!!
        // Exchanges the code for tokens; the !! fails the test if the exchange returns null.
        val response = runBlocking { repository.authenticate(code) }!!
        // Stores what the linkage screen would: the account flag, the refresh token and the
        // setting to upload each saved log.
        SettingsUtil.setStravaAccountRegistered(true)
        SettingsUtil.setStravaRefreshToken(response.refreshToken)
        SettingsUtil.setUploadWhenLogSaved(true)
    }
}
