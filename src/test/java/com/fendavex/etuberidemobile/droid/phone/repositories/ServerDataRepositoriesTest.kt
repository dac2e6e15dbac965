/*
 * Runs the repositories for the user's bikes and ride logs against the local servers after a real
 * login call. logIn starts the servers, signs a login with the current time in seconds and stores
 * the returned user, so later requests carry its access key. stopServers shuts the servers down
 * after each test. The ride-log test first uploads a fourth log through the app's Retrofit
 * RideLogService, so the first page of three no longer holds every log.
 */
package com.fendavex.etuberidemobile.droid.phone.repositories

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogService
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginRequest
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.servers.Servers
import stubs.signin.UidSignature

/** Against the e-tube DB stand-in: my bikes with thumbnails, a registered ride log, ride-log pages and deletion. */
@RunWith(RobolectricTestRunner::class)
class ServerDataRepositoriesTest {

    private lateinit var servers: Servers
    private val application = ETubeRideApplication.instance

    @Before
    fun logIn() = runBlocking {
        servers = Servers.start()
        // Seconds, not milliseconds. The signature and the request both use this one value.
        val timestamp = System.currentTimeMillis() / 1000
        val body = UserLoginRequest.Body("demo-user", UidSignature.sign("demo-user", timestamp), timestamp, "test", 1)
        // An empty account object is stored together with the user returned by the login call.
        application.userRepository.setAccount(FendavexAccount(), APIClient.call(UserLoginRequest(body)).value)
    }

    @After
    fun stopServers() {
        servers.stop()
    }

    @Test
    fun myBikesReloadAndOnlyTheBikeWithAnImageGetsAThumbnail() = runBlocking {
        val repository = application.myBikeRepository

        // reload reports success, and the images are then loaded for the bikes it fetched.
        assertTrue(repository.reload())
        repository.loadMyBikeImages(repository.bikes)

        assertEquals(listOf("Commuter", "Weekend"), repository.bikes.map { it.nickname })
        // Both bikes get a myBikeImage, but only the first has a thumbnail URL.
        assertNotNull(repository.bikes[0].myBikeImage!!.thumbnailUrl)
        assertNull(repository.bikes[1].myBikeImage!!.thumbnailUrl)
    }

    @Test
    fun registeredRideLogHeadsThePagesAndADeletedLogLeavesTheList() = runBlocking {
        val registered = registerRideLog()
        val repository = application.rideLogRepository

        // false loads the first page: the three newest logs, with the new one first. true appends
        // the next page, and a third call finds nothing more and returns false.
        assertTrue(repository.loadRideLogs(false))
        assertEquals(listOf(registered, 3, 2), repository.rideLogs.map { it.id })
        assertTrue(repository.loadRideLogs(true))
        assertEquals(listOf(registered, 3, 2, 1), repository.rideLogs.map { it.id })
        assertFalse(repository.loadRideLogs(true))

        // The deletion removes the log from the held list at once. Reloading the first page
        // afterwards shows that the server no longer returns it either.
        assertTrue(repository.deleteRideLog(3))
        assertEquals(listOf(registered, 2, 1), repository.rideLogs.map { it.id })
        repository.loadRideLogs(false)
        assertEquals(listOf(registered, 2, 1), repository.rideLogs.map { it.id })
    }

    /** A fourth log through the app's upload service (built as RideLogger builds it), so the pages of three need a "from". */
    private suspend fun registerRideLog(): Int {
        // Built apart from APIClient but against the same base URL.
        val service = Retrofit.Builder()
            .baseUrl(BaseURLType.E_TUBE_DB.baseURL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RideLogService::class.java)
        // Every text value is sent as a multipart part, and both files hold a single byte.
        fun text(value: String) = RequestBody.create(MediaType.parse("multipart/form-data"), value)
        fun file(name: String) = MultipartBody.Part.createFormData(name, "$name.bin", RequestBody.create(MediaType.parse("multipart/form-data"), byteArrayOf(1)))
        // The access key goes in the Authorization header as a bearer token. The call returns the
        // new log's id.
        return service.registerRideLog(
            "Bearer " + application.userRepository.user!!.accessKey, file("fitFile"), file("rideLongitudeLatitudeTextFile"), null,
            text("1"), text("ride.fit"), text("1702000000000"), text("Sakai"), text("Osaka"), text("1800.000000"),
            text("9.500000"), text("80"), text("95"), text("19.000000"), text("31.000000"), null
        ).id
    }
}
