/*
 * Drives the app's start and onboarding screens under Robolectric and checks where each screen
 * leads and what it stores. Each test builds the state a screen expects (location granted, a
 * stored country, a signed-in user, a dynamic-link intent), opens activities through `launch`, and
 * follows the intents they start through the shadow application's queue of started activities.
 * Reading that queue with `nextStartedActivity` removes the intent it returns, so each started
 * screen can be read only once, and the reads must follow the order in which the screens were
 * started. `startServers` runs before each test and `leaveTheApp` after it, so every activity
 * opened through `launch` is torn down before the servers stop.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogLocationCsv
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginRequest
import com.fendavex.etuberidemobile.droid.phone.presentations.PermissionCautionDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.deeplink.DeepLinkActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.firsttimestart.SelectCountryFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.firsttimestart.SelectCountryViewModel
import com.fendavex.etuberidemobile.droid.phone.presentations.idportal.IDPortalActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.launch.LaunchActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import com.gigya.android.sdk.ui.plugin.GigyaWebBridge
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.servers.Servers
import stubs.signin.UidSignature

/** Jobs 1–8 and the splash's restore prompt (job 20): the app's start and onboarding screens. */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest {

    /**
     * The application Robolectric builds for each test; the generic getter casts it to the app's
     * own class, so its repositories can be reached directly.
     */
    private val app: ETubeRideApplication = ApplicationProvider.getApplicationContext()
    /**
     * Set in `startServers` and stopped in `leaveTheApp`, so it is only valid while a test runs.
     */
    private lateinit var servers: Servers
    /**
     * Every controller that `launch` built, kept so that `leaveTheApp` can take each activity
     * through pause, stop and destroy; an activity that was only started by an intent and never
     * passed to `launch` is not in it.
     */
    private val launched = mutableListOf<ActivityController<*>>()

    @Before
    fun startServers() {
        servers = Servers.start()
        // A device has an id; the ID portal sends it as the terminal.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The lifecycle library's view-model factory keeps the sandbox's first Application: drop it, so view models get this one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The activities are destroyed first and the main looper is run next, so the work their
     * teardown posts still runs while the servers answer; the servers stop only after that.
     */
    @After
    fun leaveTheApp() {
        // The user leaves the app: it goes to the background and stops what it runs in the foreground.
        launched.forEach { it.pause().stop().destroy() }
        idle()
        servers.stop()
    }

    @Test
    fun firstStartWithoutCountryChoosesOneFromTheServerAndStoresIt() {
        // The first-start screen gets the intent the splash itself started, so it runs with
        // whatever extras the splash put on it.
        val firstTimeStart = launch(FirstTimeStartActivity::class.java, nextScreenOfSplash())
        // `single` fails the test unless exactly one country fragment is attached.
        val fragment = firstTimeStart.supportFragmentManager.fragments.single { it is SelectCountryFragment }
        // The provider is scoped to the fragment's view-model store, so it returns the same view
        // model the fragment uses rather than a new one.
        val viewModel = ViewModelProvider(fragment).get(SelectCountryViewModel::class.java)
        // The server's country code for this client (JP) pre-selects Japan.
        waitUntil { viewModel.currentCountry.value?.country == "Japan" }

        // The continent is changed first, and the looper runs before the country names are read,
        // so the lookup of Netherlands happens in the list that follows the continent change.
        viewModel.updateCurrentContinent(viewModel.getContinentNameList().indexOf("Europe"))
        idle()
        viewModel.updateCurrentCountry(viewModel.getCountryNameList().indexOf("Netherlands"))
        idle()
        // The OK button is the step that stores the choice; the assertions below read only what it
        // saved.
        click(fragment.requireView().findViewById(R.id.button_ok))

        // The stored country is read through a repository built here on the same application, not
        // through the screen's own instance.
        assertEquals("Netherlands", FirstTimeStartRepository(app).countryName)
        // Netherlands offers no login, so the terms of use come next.
        assertEquals(TermsOfUseActivity::class.java.name, nextStartedClassName())
    }

    @Test
    fun termsAgreedThenPrecautionsLeadToTheMainScreen() {
        // The country must be stored before `nextScreenOfSplash` runs, because that call launches
        // the splash, which reads it.
        storeCountry(4, "Netherlands", false)
        val terms = launch(TermsOfUseActivity::class.java, nextScreenOfSplash())
        val next = terms.findViewById<Button>(R.id.button_next)
        // Next stays disabled until the agreement box is ticked; a tick by `performClick` is what
        // enables it.
        assertFalse(next.isEnabled)
        terms.findViewById<CheckBox>(R.id.checkBox).performClick()
        click(next)
        assertTrue(SettingsUtil.getTermsOfUseAgree())

        // The intent the terms screen started is taken from the queue and launched, so the
        // precautions screen runs with the extras the terms screen gave it.
        val precautions = launch(OperationPrecautionsActivity::class.java, shadowOf(app).nextStartedActivity)
        // Ticking this box is what later makes `getOperatingPrecautionsHide` return true.
        precautions.findViewById<CheckBox>(R.id.never_displays).performClick()
        click(precautions.findViewById(R.id.agree))

        assertTrue(SettingsUtil.getOperatingPrecautionsHide())
        assertEquals(V200MainActivity::class.java.name, nextStartedClassName())
    }

    @Test
    fun loginThroughTheIdPortalCallsTheBackendAndStoresTheUser() {
        grantLocation()
        // Login is allowed for this country, so the first-start screen offers the login button
        // pressed below.
        storeCountry(1, "Japan", true)
        val firstTimeStart = launch(FirstTimeStartActivity::class.java)
        val selectCountry = firstTimeStart.supportFragmentManager.fragments.single { it is SelectCountryFragment }
        // OK is pressed only once the view model holds a country, since the button acts on the
        // current selection.
        waitUntil { ViewModelProvider(selectCountry).get(SelectCountryViewModel::class.java).currentCountry.value != null }
        click(selectCountry.requireView().findViewById(R.id.button_ok))
        // Running the looper lets the screen shown after OK appear before its login button is
        // looked up.
        idle()
        click(firstTimeStart.findViewById(R.id.buttonLogin))

        val portal = launch(IDPortalActivity::class.java, shadowOf(app).nextStartedActivity)
        // The web view's JavaScript interface, registered under the bridge's interface name, is
        // taken from the shadow web view; calling it plays what the portal page sends.
        val bridge = shadowOf(portal.findViewById<WebView>(R.id.webView))
            .getJavascriptInterface(GigyaWebBridge.JAVASCRIPT_INTERFACE_NAME) as GigyaWebBridge<*>
        bridge.login("rider@example.com")

        // The sign-in finishes after the backend call returns, so the test waits for the
        // repository to report it.
        waitUntil { app.userRepository.isLoggedIn }
        // The next screen starts only after that same call, so the queue is polled rather than
        // read once.
        assertEquals(OperationPrecautionsActivity::class.java.name, waitForNextStartedClassName())
    }

    @Test
    fun storedUnfinishedRideIsOfferedForRestore() {
        storeCountry(4, "Netherlands", false)
        // The user must be signed in, and the country stored, before the splash runs, so that it
        // reaches the restore check.
        logIn()
        // What a ride interrupted by a crash leaves behind: cumulative data with a message, and a
        // location track.
        val directory = File(app.filesDir, "tmp").apply { mkdirs() }
        File(directory, "tmp_cumulative.txt").writeText("{\"event\":{}}\n{\"cumulative\":{\"rideLogDistance\":12500.0}}\n")
        // The file holds the header line from `DEFINITION` and then one row from `toCsv`, each
        // ending in a newline.
        File(directory, "tmp_location_ride_logs.csv")
            .writeText(RideLogLocationCsv.DEFINITION + "\n" + RideLogLocationCsv(0, 34.6, 135.5).toCsv() + "\n")

        grantLocation()
        val splash = launch(SplashActivity::class.java)
        // The prompt appears after the splash reads the files, so the test waits for the dialog
        // fragment to be attached.
        waitUntil { splash.supportFragmentManager.fragments.any { it is CommonAlertDialogFragment } }

        val dialog = splash.supportFragmentManager.fragments.single { it is CommonAlertDialogFragment } as CommonAlertDialogFragment
        // The titles are read from the fragment's arguments: continue is the negative button and
        // discarding the ride log is the positive one.
        assertEquals(app.getString(R.string.item_continue), dialog.requireArguments().getString("negativeButtonTitle"))
        assertEquals(app.getString(R.string.item_discard_ride_log), dialog.requireArguments().getString("positiveButtonTitle"))
    }

    @Test
    fun deepLinkToLogoutLogsOutAndTheNextLinkRoutesToo() {
        grantLocation()
        logIn()
        // Firebase refuses to initialize the default app a second time in one process, so it is
        // initialized only when no app exists yet.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("test-key").setProjectId("test").build())
        }
        // The link travels as serialized `DynamicLinkData` in the intent's extras; `deepLink`
        // builds that intent.
        launch(DeepLinkActivity::class.java, deepLink("https://etube.page.link/portal/go-to-logout"))

        // Routing a link finishes later than `launch` returns, so the started screen is polled
        // for.
        assertEquals(FirstTimeStartActivity::class.java.name, waitForNextStartedClassName())
        assertFalse(app.userRepository.isLoggedIn)

        // A second link in the same process routes as well.
        launch(DeepLinkActivity::class.java, deepLink("https://etube.page.link/portal/go-to-login"))
        // The queue was emptied by the read above, so this read sees only what the second link
        // started.
        assertEquals(IDPortalActivity::class.java.name, waitForNextStartedClassName())
    }

    @Test
    fun pushMessagePostsANotificationWhoseTapOpensLaunchActivity() {
        grantLocation()
        // The service is built by Robolectric with `create()`, so its `onCreate` has run before a
        // message arrives.
        val service = Robolectric.buildService(RideFirebaseMessagingService::class.java).create().get()
        // The bundle carries the title and body under the notification keys `RemoteMessage` reads
        // from a received message.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New firmware")
            putString("gcm.n.body", "Update your bike")
        }))

        val notificationManager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // `single` also checks that exactly one notification was posted.
        val notification = notificationManager.allNotifications.single()
        assertEquals("New firmware", shadowOf(notification).contentTitle)

        // Sending the notification's pending intent records the activity it opens in the shadow
        // application's queue, which the next line reads.
        notification.contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, tap.component!!.className)
        launch(LaunchActivity::class.java, tap)
        // Opening the launch screen from the tap clears the posted notification and then starts
        // the splash.
        assertTrue(notificationManager.allNotifications.isEmpty())
        assertEquals(SplashActivity::class.java.name, nextStartedClassName())
    }

    @Test
    fun deniedLocationPermissionShowsTheCautionDialog() {
        // Location is not granted in this test, so the splash has to request it.
        val splash = launch(SplashActivity::class.java)
        val request = shadowOf(splash).lastRequestedPermission
        // Every requested permission is answered as denied, with a result array the same size as
        // the request.
        splash.onRequestPermissionsResult(
            request.requestCode,
            request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )
        idle()
        assertTrue(splash.supportFragmentManager.fragments.any { it is PermissionCautionDialogFragment })
    }

    /**
     * `setup()` takes the activity through create, start, post-create, resume and becoming
     * visible; a null intent gives the activity its default intent. Each controller is kept for
     * teardown in `leaveTheApp`.
     */
    private fun <T : Activity> launch(activityClass: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activityClass, intent).setup().also { launched.add(it) }.get()

    private fun grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Writes through the repository's properties; `this.canLoginGigya` names the property, since
     * the parameter has the same name.
     */
    private fun storeCountry(id: Int, name: String, canLoginGigya: Boolean) {
        FirstTimeStartRepository(app).apply {
            countryID = id
            countryName = name
            this.canLoginGigya = canLoginGigya
        }
    }

    private fun deepLink(link: String) = Intent(app, DeepLinkActivity::class.java).also {
        SafeParcelableSerializer.serializeToIntentExtra(
            DynamicLinkData(link, link, 0, 0L, null, null), it, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
    }

    /** A signed-in user as IDPortalPresenter leaves one: the backend's login stored with the account. */
    private fun logIn() = runBlocking {
        // The timestamp is in seconds, and the same value is both signed and sent, so the
        // signature matches the body.
        val timestamp = System.currentTimeMillis() / 1000
        val body = UserLoginRequest.Body("demo-user", UidSignature.sign("demo-user", timestamp), timestamp, "test", 1)
        // `runBlocking` keeps the test thread waiting until the backend's answer is stored with
        // the account, so the test goes on signed in.
        app.userRepository.setAccount(FendavexAccount(), APIClient.call(UserLoginRequest(body)).value)
    }

    /** Starts the launcher activity with location granted and returns the screen it goes on to. */
    private fun nextScreenOfSplash(): Intent {
        grantLocation()
        launch(SplashActivity::class.java)
        var next: Intent? = null
        // The splash starts its next screen some time after `launch` returns, so the queue is
        // polled; the lambda keeps the intent it finally takes.
        waitUntil { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * Returns null when nothing was started; otherwise it removes the intent it reads from the
     * queue.
     */
    private fun nextStartedClassName(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Polls until some activity is started, then removes it from the queue; an intent without a
     * component gives null.
     */
    private fun waitForNextStartedClassName(): String? {
        var next: Intent? = null
        waitUntil { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!.component?.className
    }
}
