/*
 * Drives the ride screen end to end under Robolectric, with a simulated bike, simulated power
 * sensors, GPS fixes and local servers. setUp resets shared statics, starts the servers, grants
 * location and Bluetooth permissions and sets the app settings. Each test then lays out page 1
 * with page(), optionally connects devices, and calls openRideScreen, which sets activity for the
 * segment, dialog and viewScreen helpers. Device and location changes reach the screen
 * asynchronously, so assertions are polled with waitUntil, which advances the main looper between
 * checks. Every activity controller goes into screens, and tearDown closes them in reverse order,
 * stops the ride logger, ends Bluetooth links and scans and stops the servers.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.fendavex.etuberidemobile.droid.phone.ble.AndroidBleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.ble.endLinksAndScan
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.RideLoggerStatus
import com.fendavex.etuberidemobile.droid.phone.models.ViewSettings
import com.fendavex.etuberidemobile.droid.phone.models.gigya.FendavexAccount
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogRestorer
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogsRequest
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.UserLoginRequest
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.pickerdialog.PickerDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.screencustomize.ScreenCustomizeFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.screnncustomizetutorial.ScreenCustomizeTutorialActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.ViewScreenFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert.ErrorWarningAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemElement
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.NumberOfItemViewDivider
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.cadence.CadenceSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.SmallOrMediumLeftAndRightPowerSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.pedalingefficiency.PedalingEfficiencySegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelog.RideLogFinishDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelog.RideLogSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelogtravelingtime.RideLogTravelingTimeSegmentView
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.speed.SpeedSegmentView
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.io.File
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import stubs.devices.SimulatedBike
import stubs.devices.SimulatedPeripheral
import stubs.devices.SimulatedPowerSensor
import stubs.servers.Servers
import stubs.signin.UidSignature

/**
 * Jobs 16-21 and 23: the ride screen, opened from the main screen's RIDE tab, with the device
 * stand-ins feeding it and the replacement servers behind it.
 */
@RunWith(RobolectricTestRunner::class)
class RideScreenTest {

    private val app: ETubeRideApplication = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so every use fetches the service from the current test's application.
     */
    private val locationManager get() = app.getSystemService(LocationManager::class.java)
    private lateinit var servers: Servers
    /**
     * Set by openRideScreen; segment(), viewScreen() and dialog() all read it, so every test must
     * open the ride screen before calling them.
     */
    private lateinit var activity: MeasurementActivity
    /**
     * Holds every activity controller a test builds, so tearDown can close them all.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    /**
     * ride() moves this north on each step, and the longitude stays at 135.5, so successive fixes
     * add distance.
     */
    private var latitude = 34.7

    @Before
    fun setUp() {
        // Each test starts a new Application, but the view-model factory keeps the first one in a static.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // A scan stop an earlier test left unfinished waits on its scanner thread, whose messages the
        // test reset dropped, and holds a worker of the coroutine pool; interrupted, it gives up.
        Thread.getAllStackTraces().filterValues { stack -> stack.any { it.className.endsWith(".BleScannerImpl") && it.methodName == "stop" } }
            .keys.forEach { it.interrupt() }
        // Started before anything in the test calls APIClient, such as signIn or the ride-log
        // upload.
        servers = Servers.start()
        // Location permissions for the GPS fixes, and scan and connect permissions for the
        // simulated Bluetooth devices.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        // Lets the fixes that ride() simulates come from an enabled GPS provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        SimulatedPeripheral.switchOnBluetooth(app)
        // 2 GB free on the data partition
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        // Marks the home tutorial as already shown.
        SettingsUtil.isHomeTutorialDisplayed = true
        SettingsUtil.viewNumber = 1
        // The first start stores the locale's language and, in the US, miles; the rider then picks km.
        SettingsUtil.initLanguagePreferenceIfNeeded()
        // Speeds are then read in km/h, which is why setSpeed(23.4) is expected to show as a value
        // ending in "23.4".
        SettingsUtil.setUnit(DistanceUnit.KM)
    }

    @After
    fun tearDown() {
        // Reversed so that the ride screen closes before the main screen that started it.
        screens.reversed().forEach { it.close() }
        // Stops any ride a test left running, so the next test starts from STOPPED, which
        // startWhileLoggedOutShowsTheLoginPrompt asserts.
        runBlocking { RideLogger.stop(false) }
        endLinksAndScan()
        servers.stop()
    }

    /**
     * Runs with a fixed screen size and native graphics, so views are laid out and measured with
     * real sizes for the overlap check.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun livePageFollowsTheBikesSpeedAssistModeAndBattery() {
        page(ItemElement.SPEED, ItemElement.TRAVELING_TIME, ItemElement.ASSIST, ItemElement.RIDE_LOG)
        val bike = connectBike("C0:11:22:33:44:91")
        openRideScreen()
        // Before the bike sends anything, the travelling time shows its no-information text.
        assertEquals(app.getString(R.string.item_time_no_information), valueText(segment<RideLogTravelingTimeSegmentView>()))

        bike.setSpeed(23.4)
        bike.setAssistMode(SimulatedBike.ASSIST_HIGH)
        bike.setBatteryLevel(64)
        // Bike data reach the screen asynchronously, so the test polls until the speed shows.
        waitUntil { valueText(segment<SpeedSegmentView>()).endsWith("23.4") }
        // The top segment's title, value and unit each have room, inside the gauge, and none lies on another.
        segment<SpeedSegmentView>().run {
            assertApart(findViewById(R.id.text_element_title_over_indicator), findViewById(R.id.text_over_value), findViewById(R.id.text_element_unit))
        }
        assertEquals(app.getString(R.string.assist_high), activity.findViewById<PercentFitTextView>(R.id.text_assist_mode).text.toString())
        // The battery image's drawable level equals the battery percentage the bike reports.
        assertEquals(64, activity.findViewById<ImageView>(R.id.imageBattery).drawable.level)

        // A lower speed checks that the segment follows a fall as well as a rise.
        bike.setSpeed(5.0)
        waitUntil { valueText(segment<SpeedSegmentView>()).endsWith("5.0") }
    }

    @Test
    fun bikeErrorCodeOpensTheErrorAlert() {
        page(ItemElement.SPEED, ItemElement.BATTERY, ItemElement.ASSIST, ItemElement.RIDE_LOG)
        val bike = connectBike("C0:11:22:33:44:92")
        openRideScreen()

        bike.setErrorCode(0x45, 1, 2)
        // The error alert opens in the view screen's child fragment manager.
        waitUntil { viewScreen().childFragmentManager.fragments.any { it is ErrorWarningAlertDialogFragment } }
        // Lets the alert finish its layout before its views are measured.
        idle()
        viewScreen().childFragmentManager.fragments.first { it is ErrorWarningAlertDialogFragment }.requireView().run {
            assertApart(findViewById(R.id.text_title), findViewById(R.id.text_description), findViewById(R.id.text_alert_description))
        }
    }

    @Test
    fun rideStartedPausedAndFinishedWhileLoggedInIsSavedAndUploaded() {
        signIn()
        // Counting the logs already on the server lets the final assertion expect exactly one
        // more, whatever earlier tests saved.
        val savedBefore = runBlocking { APIClient.call(RideLogsRequest()).value }.size
        page(ItemElement.SPEED, ItemElement.TRAVELING_TIME, ItemElement.ASSIST, ItemElement.RIDE_LOG)
        openRideScreen()

        click(segment<RideLogSegmentView>().findViewById(R.id.view_start_or_pause_medium))
        // The rider is signed in, so the start button begins recording at once, with no login
        // prompt.
        assertEquals(RideLoggerStatus.RECORDING, RideLogger.status)
        // Eight one-second steps at 18 km/h, each moving the position north by 5 m.
        ride(8, 18.0)
        // The travelling time must be more than 0:00 and under a minute.
        valueText(segment<RideLogTravelingTimeSegmentView>()).let { assertTrue(it, it.matches(Regex("0:[0-5]\\d")) && it != "0:00") }
        click(segment<RideLogSegmentView>().findViewById(R.id.view_start_or_pause_medium))
        assertEquals(RideLoggerStatus.PAUSED, RideLogger.status)
        click(segment<RideLogSegmentView>().findViewById(R.id.button_finish_medium))
        val finish = dialog<RideLogFinishDialogFragment>()
        finish.requireDialog().run { assertApart(findViewById(R.id.view_back), findViewById(R.id.view_save), findViewById(R.id.view_trash)) }
        click(finish.requireDialog().findViewById(R.id.view_save))

        // The save has finished once the success dialog appears.
        waitUntil { viewScreen().childFragmentManager.findFragmentByTag("SuccessDialogFragment") != null }
        // After the success dialog the rider is taken to the ride-log viewer.
        waitUntil { shadowOf(activity).peekNextStartedActivity()?.getStringExtra("key_action") == "go_to_ride_log_viewer" }
        // The new count comes from the same request as savedBefore, so one more log proves this
        // ride was uploaded.
        assertEquals(savedBefore + 1, runBlocking { APIClient.call(RideLogsRequest()).value }.size)
    }

    @Test
    fun startWhileLoggedOutShowsTheLoginPrompt() {
        page(ItemElement.SPEED, ItemElement.BATTERY, ItemElement.ASSIST, ItemElement.RIDE_LOG)
        openRideScreen()

        click(segment<RideLogSegmentView>().findViewById(R.id.view_start_or_pause_medium))

        val prompt = dialog<CommonAlertDialogFragment>()
        assertEquals(app.getString(R.string.message_not_logged_in_dialog), prompt.requireArguments().getString("message"))
        // The logger never left STOPPED.
        assertEquals(RideLoggerStatus.STOPPED, RideLogger.status)
    }

    @Test
    fun rideRestoredAtStartContinuesRecording() {
        signIn()
        // The ride is started through the logger directly, before any screen is open.
        RideLogger.start()
        ride(8, 18.0)
        val distance = RideLogger.rideLogDistance
        // The process ends during the ride and leaves its temporary files behind.
        val temporary = File(app.filesDir, "tmp")
        // A copy of the temporary files taken while recording is put back after stop, so the tmp
        // folder holds what a process that ended mid-ride would leave.
        val leftBehind = File(app.cacheDir, "left_behind").also { temporary.copyRecursively(it) }
        runBlocking { RideLogger.stop(false) }
        leftBehind.copyRecursively(temporary, overwrite = true)
        // The splash's "continue" restores them.
        RideLogger.restore(RideLogRestorer(app).restore()!!)
        page(ItemElement.SPEED, ItemElement.BATTERY, ItemElement.ASSIST, ItemElement.RIDE_LOG)
        openRideScreen()

        // A restored ride is resumed with the resume button, not the start button.
        click(segment<RideLogSegmentView>().findViewById(R.id.button_resume_or_pause_medium))
        assertEquals(RideLoggerStatus.RECORDING, RideLogger.status)
        ride(8, 18.0)
        // The distance must have grown from both the first ride and the resumed one.
        assertTrue(distance > 0 && RideLogger.rideLogDistance > distance)
    }

    @Test
    fun customisedSegmentAppearsOnTheLivePage() {
        page(ItemElement.SPEED, ItemElement.BATTERY, ItemElement.ASSIST, ItemElement.RIDE_LOG)
        openRideScreen()

        shadowOf(activity).clickMenuItem(R.id.show_screen_custom)
        idle()
        // The first customisation opens its tutorial; OK with "don't show again" closes it for good.
        val tutorialIntent = shadowOf(activity).nextStartedActivity
        assertEquals(ScreenCustomizeTutorialActivity::class.java.name, tutorialIntent.component?.className)
        // The tutorial is started from the intent the menu click left behind, and it joins screens
        // so tearDown closes it.
        val tutorial = Robolectric.buildActivity(ScreenCustomizeTutorialActivity::class.java, tutorialIntent).setup().also { screens += it }.get()
        tutorial.findViewById<CheckBox>(R.id.checkbox_next_time).isChecked = true
        click(tutorial.findViewById(R.id.button_ok))
        assertTrue(tutorial.isFinishing && SettingsUtil.isScreenCustomizeTutorialHidden())
        val customize = activity.supportFragmentManager.fragments.single { it is ScreenCustomizeFragment } as ScreenCustomizeFragment
        // The page's segments have room to be tapped, and Done lies on the screen under them.
        val pager = customize.requireView().findViewById<View>(R.id.pager)
        assertTrue(pager.height > 0)
        assertApart(pager, customize.requireView().findViewById(R.id.text_done))
        // Tag 6 is the first small segment, the second in page order, which is why elements[1] is
        // checked at the end.
        click(customize.requireView().findViewWithTag<View>("6").findViewById(R.id.view_tap))
        val picker = customize.childFragmentManager.findFragmentByTag("PickerDialogFragment") as PickerDialogFragment
        // Calls the picker's OK callback directly with the cadence item's index, instead of
        // scrolling the picker.
        picker.onPositiveButtonCallBack!!(pickerIndexOf(customize, ItemElement.CADENCE))
        click(customize.requireView().findViewById(R.id.text_done))
        idle()

        segment<CadenceSegmentView>()
        // The saved settings, not only the screen, now hold cadence in that slot.
        assertEquals(ItemElement.CADENCE, SettingsUtil.getView1ViewSettings(false).elements[1].itemElement)
    }

    @Test
    fun powerMeterLeftAndRightDataShowInTheLeftAndRightSegment() {
        page(ItemElement.SPEED, ItemElement.LEFT_AND_RIGHT_POWER, ItemElement.ASSIST, ItemElement.RIDE_LOG)
        // One sensor per side, so the segment gets separate left and right power.
        val left = SimulatedPowerSensor(app, "C0:11:22:33:44:81", "LEFT", "Sensor maker", 5)
        val right = SimulatedPowerSensor(app, "C0:11:22:33:44:82", "RIGHT", "Sensor maker", 6)
        // Left 120 W and right 180 W; the segment is expected to show exactly these numbers.
        listOf(left to 120, right to 180).forEach { (sensor, watts) ->
            app.sensorRepository.createSettingIfNeeded(AndroidBleDevice(sensor.device, BleType.CYCLING_POWER), false)
            sensor.setPower(watts)
            sensor.setCrankRevolutionsPerMinute(85.0)
            sensor.advertise()
        }
        ConnectionManager.startAutoScan(true)
        // Waits up to 30 s until both sensors are connected.
        waitUntil(30) { listOf(left, right).all { ConnectionManager.isConnected(BleType.CYCLING_POWER, it.address) } }
        openRideScreen()

        val segment = segment<SmallOrMediumLeftAndRightPowerSegmentView>()
        // Polls the left value, then reads the right one once the data have arrived.
        waitUntil(10) { segment.findViewById<PercentFitTextView>(R.id.text_left_power).text == "120" }
        assertEquals("180", segment.findViewById<PercentFitTextView>(R.id.text_right_power).text.toString())
    }

    @Test
    fun powerMeterLivePedalingShowsInThePedalingEfficiencySegment() {
        page(ItemElement.SPEED, ItemElement.PEDALING_EFFICIENCY, ItemElement.ASSIST, ItemElement.RIDE_LOG)
        val left = SimulatedPowerSensor(app, "C0:11:22:33:44:83", "LEFT", "Sensor maker", 5, true)
        app.sensorRepository.createSettingIfNeeded(AndroidBleDevice(left.device, BleType.CYCLING_POWER), false)
        left.advertise()
        ConnectionManager.startAutoScan(true)
        waitUntil(30) { ConnectionManager.isConnected(BleType.CYCLING_POWER, left.address) }
        openRideScreen()

        // The third argument, 62, is the value the left pedaling-efficiency text is then expected
        // to show.
        left.setPedaling(20.0, 80, 62, IntArray(12) { 3 - it % 7 }, IntArray(12) { 40 - 9 * it })
        val segment = segment<PedalingEfficiencySegmentView>()
        waitUntil(10) { segment.findViewById<PercentFitTextView>(R.id.text_left_pedaling_efficiency_small).text == "62" }
    }

    /** Page 1 in the 4-segment layout: tags 13 (oversize), 6 and 7 (small), 10 (medium), in that order. */
    private fun page(vararg elements: ItemElement) {
        // The elements fill the page slots in order, so the second element goes into tag 6.
        SettingsUtil.setView1ViewSettings(ViewSettings.fromItemElements(NumberOfItemViewDivider.DIVIDED_INTO_4, elements.toList()))
    }

    /** Each test its own address: the app does not reconnect by itself a bike it disconnected. */
    private fun connectBike(address: String): SimulatedBike {
        val bike = SimulatedBike(app, address, "EW-EN100", "A1B")
        // The bike is stored in the app's bike list before it advertises.
        app.bikeRepository.insert(LocalBike("EW-EN100", bike.address, null, null, -1, -1, Date()))
        bike.advertise()
        ConnectionManager.startAutoScan(true)
        // Connected once the main controller reports a bike with this exact address.
        waitUntil(20) { app.mainController.connectedFendavexBike?.address == bike.address }
        return bike
    }

    /** The main screen's RIDE tab starts the ride screen. */
    private fun openRideScreen() {
        val main = Robolectric.buildActivity(V200MainActivity::class.java).setup().also { screens += it }.get()
        // The RIDE tab does not open the ride screen itself; it starts an activity whose intent is
        // read next.
        main.findViewById<View>(R.id.ride).performClick()
        idle()
        // Takes the intent the main screen started, and the test checks that it targets
        // MeasurementActivity.
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(MeasurementActivity::class.java.name, intent.component?.className)
        // Built from that intent, so the ride screen gets the same extras the tab sent.
        activity = Robolectric.buildActivity(MeasurementActivity::class.java, intent).setup().also { screens += it }.get()
        idle()
    }

    private fun signIn() = runBlocking {
        // The timestamp is in seconds, and the same value is both signed and sent in the request
        // body.
        val timestamp = System.currentTimeMillis() / 1000
        val body = UserLoginRequest.Body("demo-user", UidSignature.sign("demo-user", timestamp), timestamp, "test", 1)
        // The login response is stored as the signed-in account, which the upload and the start
        // button depend on.
        app.userRepository.setAccount(FendavexAccount(), APIClient.call(UserLoginRequest(body)).value)
    }

    /** One second of riding per step: a GPS fix at the given speed, then the 1-s tick. */
    private fun ride(seconds: Int, kilometersPerHour: Double) = repeat(seconds) {
        // km/h / 3.6 gives m/s, and dividing by about 111,000 m per degree gives degrees: 18 km/h
        // is 5 m/s, or about 0.000045 degrees per second.
        latitude += kilometersPerHour / 3.6 / 111_000
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = this@RideScreenTest.latitude; longitude = 135.5
            speed = (kilometersPerHour / 3.6).toFloat(); accuracy = 5f; speedAccuracyMetersPerSecond = 0.5f
            // Each fix carries the current wall-clock and boot-clock times.
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Advances the main looper one second, which runs the 1-s tick after each fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * single() fails if there is no view screen or more than one.
     */
    private fun viewScreen(): ViewScreenFragment =
        activity.supportFragmentManager.fragments.single { it is ViewScreenFragment } as ViewScreenFragment

    /**
     * isShown skips segments on pages that are not visible, so the first shown view of type T is
     * found.
     */
    private inline fun <reified T : SegmentView> segment(): T =
        findView(activity.window.decorView) { it is T && it.isShown } as T

    private fun findView(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        // A depth-first search: a parent is tested before its children, and children in index
        // order.
        if (view is ViewGroup) for (index in 0 until view.childCount) findView(view.getChildAt(index), match)?.let { return it }
        return null
    }

    /**
     * A segment shows its value in either the over view or the normal view; first() throws if
     * neither is shown.
     */
    private fun valueText(segment: SegmentView): String =
        listOf(R.id.text_over_value, R.id.text_normal_value)
            .mapNotNull { segment.findViewById<PercentFitTextView>(it) }
            .first { it.isShown && it.text != null }.text.toString()

    private inline fun <reified T : DialogFragment> dialog(): T {
        // Runs pending fragment transactions first, so a dialog that was just requested is
        // present.
        idle()
        // Dialogs sit in the view screen's or a page's child fragment manager.
        val pages = viewScreen().childFragmentManager.fragments
        // single() fails if there is no matching dialog or more than one.
        return (pages + pages.flatMap { it.childFragmentManager.fragments }).filterIsInstance<T>().single()
    }

    private fun pickerIndexOf(customize: ScreenCustomizeFragment, element: ItemElement): Int {
        val arguments = customize.childFragmentManager.findFragmentByTag("PickerDialogFragment")!!.requireArguments()
        // The index is -1 if the element's label is not in the picker's item list.
        return arguments.getStringArray("ARGUMENT_PICKER_ITEMS")!!.indexOf(app.getString(element.pickerResId))
    }

    /** A tap over half a second after the last one: the buttons ignore quicker taps, timed by the wall clock. */
    private fun click(view: View) {
        // 550 ms is just over the 500 ms the buttons ignore. Inside this class this member is used
        // instead of the package-level click.
        Thread.sleep(550)
        view.performClick()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Each view shows with some size on the screen, and no two of them overlap. */
    private fun assertApart(vararg views: View) {
        val rects = views.map { view -> Rect().also { assertTrue(view.getGlobalVisibleRect(it) && !it.isEmpty) } }
        // Each pair is checked once: three views give three pairs.
        rects.forEachIndexed { i, a -> rects.drop(i + 1).forEach { b -> assertTrue("$a overlaps $b", !Rect.intersects(a, b)) } }
    }

    /**
     * Used inside this class instead of the package-level waitUntil, so the default wait is 10 s.
     * Each round advances the looper by 50 ms and sleeps 50 ms so background threads can progress.
     */
    private fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }
}
