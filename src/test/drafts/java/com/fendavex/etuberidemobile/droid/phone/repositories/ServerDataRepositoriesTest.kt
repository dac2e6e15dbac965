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

/** Jobs F1 and F2 against the e-tube DB stand-in: my bikes with thumbnails, ride-log pages and deletion. */
@RunWith(RobolectricTestRunner::class)
class ServerDataRepositoriesTest {

    private lateinit var servers: Servers
    private lateinit var accessKey: String

    @Before
    fun logIn() = runBlocking {
        servers = Servers.start()
        val timestamp = System.currentTimeMillis() / 1000
        val body = UserLoginRequest.Body("demo-user", UidSignature.sign("demo-user", timestamp), timestamp, "test", 1)
        val login = APIClient.call(UserLoginRequest(body)).value
        ETubeRideApplication.instance.userRepository.setAccount(FendavexAccount(), login)
        accessKey = login.accessKey
    }

    @After
    fun stopServers() {
        servers.stop()
    }

    @Test
    fun myBikesReloadAndOnlyTheBikeWithAnImageGetsAThumbnail() = runBlocking {
        val repository = MyBikeRepositoryImpl(ETubeRideApplication.instance.userRepository)

        assertTrue(repository.reload())
        repository.loadMyBikeImages(repository.bikes)

        assertEquals(listOf("Commuter", "Weekend"), repository.bikes.map { it.nickname })
        assertNotNull(repository.bikes[0].myBikeImage!!.thumbnailUrl)
        assertNull(repository.bikes[1].myBikeImage!!.thumbnailUrl)
    }

    @Test
    fun rideLogsLoadPageByPageAndADeletedLogLeavesTheList() = runBlocking {
        registerRideLog()
        val repository = RideLogRepositoryImpl(ETubeRideApplication.instance.userRepository)

        assertTrue(repository.loadRideLogs(false))
        assertEquals(listOf(4, 3, 2), repository.rideLogs.map { it.id })
        assertTrue(repository.loadRideLogs(true))
        assertEquals(listOf(4, 3, 2, 1), repository.rideLogs.map { it.id })
        assertFalse(repository.loadRideLogs(true))

        assertTrue(repository.deleteRideLog(3))
        assertEquals(listOf(4, 2, 1), repository.rideLogs.map { it.id })
        repository.loadRideLogs(false)
        assertEquals(listOf(4, 2, 1), repository.rideLogs.map { it.id })
    }

    /** A fourth log through the app's upload service, so the three-log pages of the stand-in need a "from". */
    private suspend fun registerRideLog() {
        val service = Retrofit.Builder()
            .baseUrl(BaseURLType.E_TUBE_DB.baseURL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RideLogService::class.java)
        fun text(value: String) = RequestBody.create(MediaType.parse("text/plain"), value)
        fun file(name: String) = MultipartBody.Part.createFormData(name, "$name.bin", RequestBody.create(MediaType.parse("application/octet-stream"), byteArrayOf(1)))
        service.registerRideLog(
            "Bearer $accessKey", file("fitFile"), file("rideLongitudeLatitudeTextFile"), file("v2MapImage"),
            text("1"), text("ride.fit"), text("1702000000000"), text("Sakai"), text("Osaka"), text("1800"),
            text("9.5"), text("80"), text("95"), text("19.0"), text("31.0"), text("{}")
        )
    }
}
