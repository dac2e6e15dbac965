package com.fendavex.etuberidemobile.droid.phone.models

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogRestorer
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogsRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginRequest
import com.fendavex.etuberidemobile.droid.phone.ridefit.decoder.FitFileDecoder
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.RecordMessage
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.servers.Servers
import stubs.signin.UidSignature

/** Jobs 18-20: a ride recorded through RideLogger, saved, restored after a crash and uploaded. */
@RunWith(AndroidJUnit4::class)
@Config(sdk = [35])
class RideLoggerTest {

    private lateinit var servers: Servers
    private val app get() = ETubeRideApplication.instance
    private val locationManager get() = app.getSystemService(LocationManager::class.java)
    private var latitude = 34.7

    @Before
    fun setUp() {
        servers = Servers.start()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun tearDown() {
        runBlocking { RideLogger.stop(false) }
        servers.stop()
    }

    private fun signIn() = runBlocking {
        val timestamp = System.currentTimeMillis() / 1000
        val body = UserLoginRequest.Body("demo-user", UidSignature.sign("demo-user", timestamp), timestamp, "test", 1)
        app.userRepository.setAccount(FendavexAccount(), APIClient.call(UserLoginRequest(body)).value)
    }

    /** One second of riding: a GPS fix at the given speed, then the 1-s logging tick. */
    private fun ride(seconds: Int, kilometersPerHour: Double) = repeat(seconds) {
        latitude += kilometersPerHour / 3.6 / 111_000
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = this@RideLoggerTest.latitude
            longitude = 135.5
            speed = (kilometersPerHour / 3.6).toFloat()
            accuracy = 5f
            speedAccuracyMetersPerSecond = 0.5f
            time = System.currentTimeMillis()
        })
        RideLogger.updateCadence(Cadence(85))
        RideLogger.updatePower(Power(null, null, null, null, null, 200))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun saveRide(): File {
        signIn()
        RideLogger.start()
        ride(8, 18.0)
        RideLogger.pause()
        RideLogger.resume()
        ride(8, 18.0)
        assertTrue(runBlocking { RideLogger.stop(shouldSaveLog = true) })
        return RideLogger.savingDir!!
    }

    @Test
    fun rideWithPauseAndAutoPauseIsSavedAsSummaryFitAndGeoJson() {
        signIn()
        RideLogger.start()
        ride(8, 18.0)
        RideLogger.pause()
        RideLogger.resume()
        ride(6, 18.0)
        ride(5, 1.0)
        assertEquals(RideLoggerStatus.AUTO_PAUSED, RideLogger.status)
        ride(5, 18.0)
        assertEquals(RideLoggerStatus.RECORDING, RideLogger.status)
        assertTrue(runBlocking { RideLogger.stop(shouldSaveLog = true) })

        val suffix = RideLogger.logSuffix
        val dir = RideLogger.savingDir!!
        val summary = Gson().fromJson(File(dir, "ride_logs_summary_$suffix.json").readText(), RideLogSummary::class.java)
        assertEquals(85, summary.maxCadence)
        assertTrue(summary.rideDistance!! > 0.05f)
        val records = runBlocking { FitFileDecoder(File(dir, "ride_logs_detail_$suffix.fit")).run() }!!
            .filterIsInstance<RecordMessage>()
        assertTrue(records.any { it.cadence == 85.toShort() && it.power == 200 && it.latitude != null })
        val geoJson = Gson().fromJson(File(dir, "longitude_latitude_$suffix.json").readText(), LocationHistory::class.java)
        assertEquals("MultiLineString", geoJson.type)
        assertEquals(2, geoJson.coordinates.size)
    }

    @Test
    fun interruptedRideIsRestoredWithItsDistance() {
        signIn()
        RideLogger.start()
        ride(8, 18.0)
        val distance = RideLogger.rideLogDistance
        // the process ends without a stop: only the temporary files are left
        RideLogger.handler.removeCallbacksAndMessages(null)
        RideLogger.initializeVariables()

        val restorer = RideLogRestorer(app)
        assertTrue(restorer.needsRestore())
        RideLogger.restore(restorer.restore()!!)

        assertEquals(RideLoggerStatus.PAUSED, RideLogger.status)
        assertEquals(distance, RideLogger.rideLogDistance, 0.0)
    }

    @Test
    fun savedRideIsRegisteredMovedToResourcesAndSentToStrava() {
        val dir = saveRide()
        linkStrava()

        assertEquals(LocalRideLogUploadTask.TaskResult.SUCCESS, runBlocking { LocalRideLogUploadTask(app).run() })

        assertFalse(dir.exists())
        assertNotNull(File(app.filesDir, "resources").listFiles()?.find { it.name.startsWith("ride_logs_detail_") })
        val registered = runBlocking { APIClient.call(RideLogsRequest()).value }.first()
        assertEquals(StravaUploadStatus.UPLOADED, registered.stravaUploadStatus)
    }

    @Test
    fun startWhileLoggedOutIsRefused() {
        assertEquals(RideLogStartValidationResult.NOT_LOGGED_IN, RideLogger.validateStart())
    }

    /** The athlete approves the app on the Strava stand-in; the refresh token goes where the app keeps it. */
    private fun linkStrava() {
        val strava = System.getProperty("etube.baseurl.STRAVA")
        val http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build()
        val authorized = http.send(
            HttpRequest.newBuilder(URI("$strava/oauth/authorize?client_id=0&response_type=code&redirect_uri=e-tube-ride://strava")).build(),
            HttpResponse.BodyHandlers.discarding()
        )
        val code = Uri.parse(authorized.headers().firstValue("Location").get()).getQueryParameter("code")
        val tokens = http.send(
            HttpRequest.newBuilder(URI("$strava/api/v3/oauth/token?client_id=0&client_secret=${StravaApiRepository().clientSecret}&code=$code&grant_type=authorization_code"))
                .POST(HttpRequest.BodyPublishers.noBody()).build(),
            HttpResponse.BodyHandlers.ofString()
        )
        SettingsUtil.setStravaRefreshToken(JsonParser.parseString(tokens.body()).asJsonObject["refresh_token"].asString)
        SettingsUtil.setStravaAccountRegistered(true)
        SettingsUtil.setUploadWhenLogSaved(true)
    }
}
