/*
 * Runs the app's request classes through APIClient against local servers started before each test
 * and stopped after it. One test shows that an authorised request fails with 401 until the backend
 * login result is stored through the user repository. The others cover the one-time Strava code
 * exchange and keeping only the Mapbox geocoding results near the rider.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

import android.net.Uri
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.models.StravaApiRepository
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.NotifyLoginRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ForwardGeocodeRequest
import com.mapbox.mapboxsdk.geometry.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.servers.Servers
import stubs.signin.UidSignature
import java.net.HttpURLConnection
import java.net.URL

/** The app's request classes against the replacement e-tube DB, Strava and Mapbox servers. */
@RunWith(RobolectricTestRunner::class)
class APIClientTest {

    private lateinit var servers: Servers

    @Before
    fun startServers() {
        servers = Servers.start()
    }

    @After
    fun stopServers() {
        servers.stop()
    }

    @Test
    fun authorisedCallIsRefusedWithoutAKeyAndPassesAfterLogin() = runBlocking {
        // With no login stored, the server answers 401.
        assertEquals(401, APIClient.call(NotifyLoginRequest()).failure.statusCode)

        // The signed timestamp is in seconds.
        val timestamp = System.currentTimeMillis() / 1000
        val body = UserLoginRequest.Body("demo-user", UidSignature.sign("demo-user", timestamp), timestamp, "test", 1)
        val login = APIClient.call(UserLoginRequest(body))
        // An empty account object is enough here; the login result passed with it is what lets the
        // next call through.
        ETubeRideApplication.instance.userRepository.setAccount(FendavexAccount(), login.value)

        assertTrue(APIClient.call(NotifyLoginRequest()).isSuccess)
    }

    @Test
    fun stravaCodeFromTheAuthorisePageIsExchangedOnceForTheAthlete() = runBlocking {
        val repository = StravaApiRepository()
        val authorise = URL(repository.authUrl).openConnection() as HttpURLConnection
        // Redirects are not followed, so the code is read from the Location header of the
        // authorise response.
        authorise.instanceFollowRedirects = false
        val code = Uri.parse(authorise.getHeaderField("Location")).getQueryParameter("code")!!

        assertEquals("Demo", repository.authenticate(code)!!.athlete.firstName)
        // A second exchange of the same code returns null: each code is accepted once.
        assertNull(repository.authenticate(code))
    }

    @Test
    fun forwardGeocodeKeepsOnlyPlacesNearTheRider() = runBlocking {
        val sapporo = LatLng(43.06, 141.35)

        val result = APIClient.call(ForwardGeocodeRequest("sa", sapporo.latitude, sapporo.longitude, 5))

        // Of the places returned for "sa", excludeFarFeature keeps only the one near the given
        // point.
        assertEquals(listOf("Sapporo, Hokkaido, Japan"), result.value.excludeFarFeature(sapporo).map { it.placeName })
    }
}
