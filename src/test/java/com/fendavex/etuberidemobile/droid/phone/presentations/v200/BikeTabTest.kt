/*
 * Drives the main screen under Robolectric: each test sets up simulated Bluetooth devices and the
 * servers, opens V200MainActivity, then taps, swipes and types on its Bike tab and checks the
 * views, the repositories and the simulated devices. setUp grants the location and Bluetooth
 * permissions, turns on GPS and Bluetooth and writes the first-start values before any screen
 * opens. tearDown closes every opened screen in reverse order, then ends the links and the scan,
 * and only then stops the servers. The helpers reach the selected tab's current fragment through
 * the navigation host and read rows from its RecyclerViews, and most of them idle the main looper
 * first so queued UI work has run.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.v200

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.click
import com.fendavex.etuberidemobile.droid.phone.idle
import com.fendavex.etuberidemobile.droid.phone.waitUntil
import com.fendavex.etuberidemobile.droid.phone.ble.endLinksAndScan
import com.fendavex.etuberidemobile.droid.phone.ble.models.SprocketPattern
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository
import com.fendavex.etuberidemobile.droid.phone.models.IDPortalSiteType
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection.BikeConnectionFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnectionhelp.BikeConnectionHelpActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.bikesorttutorial.BikeSortTutorialActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.idportal.IDPortalActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.sensorsetting.SensorSettingFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.teethnumbersetting.TeethNumberSettingDialogFragment
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import com.gigya.android.sdk.ui.plugin.GigyaWebBridge
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import java.util.Date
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
import stubs.devices.SimulatedBike
import stubs.devices.SimulatedCscSensor
import stubs.devices.SimulatedPeripheral
import stubs.servers.Servers

/** Jobs 9–15: the main screen and its Bike tab, with the device stand-ins and the replacement servers. */
@RunWith(RobolectricTestRunner::class)
class BikeTabTest {

    /**
     * Read again on each access rather than captured once, so it returns whatever
     * ETubeRideApplication.instance holds when the line runs.
     */
    private val app: ETubeRideApplication get() = ETubeRideApplication.instance
    private lateinit var servers: Servers
    private lateinit var main: V200MainActivity
    /**
     * Every controller built through open(), in the order opened. tearDown walks it backwards, and
     * logIn pauses its last entry as the main screen.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Started before the screens open, because the tests read the login, bike nicknames and
        // help data from these servers.
        servers = Servers.start()
        // The permissions are granted up front, so scanning and connecting run without a
        // permission prompt.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        SimulatedPeripheral.switchOnBluetooth(app)
        // Written before any screen opens, so the screens read these values when they start.
        FirstTimeStartRepository(app).apply {
            countryID = 1
            countryName = "Japan"
            canLoginGigya = true
        }
    }

    @After
    fun tearDown() {
        // the user leaves the screens, so they stop listening to the connections
        screens.reversed().forEach { it.pause().stop().destroy() }
        // Ends the links and the scan only after the screens are destroyed, so no screen reacts to
        // the disconnects.
        endLinksAndScan()
        servers.stop()
    }

    /**
     * A stored bike is reconnected by the scan that a touch starts. The row then shows the server
     * nickname, and a tap disconnects or reconnects it. The test also checks the gear teeth and
     * the help link.
     */
    @Test
    fun dashboardListsTheBikeUnderItsNicknameConnectsAndDisconnectsItOnTapAndSetsItsGearTeeth() {
        // The unit reports the DCAS serial DC0000000001 (from its address), the serial of the
        // server's bike "Commuter".
        val bike = SimulatedBike(app, "DC:00:00:00:00:01", "EW-EN100", "A1B")
        // The local entry already holds the unit's address and serial, so the bike is known before
        // it advertises. The other constructor values are passed as they stand.
        app.bikeRepository.insert(LocalBike("EW-EN100A1B", bike.address, "DC0000000001", null, -1, -1, Date()))
        startMainScreen()
        logIn()
        // The greeting names the logged-in rider, which shows that the login reached the tab
        // before the bike starts advertising.
        waitUntil { bikeTab().requireView().findViewById<TextView>(R.id.text_greeting).text.toString() == "Hello, demo-user" }
        bike.advertise()
        // The bike advertises first, so the scan started by this touch can find it.
        touchMainScreen()
        waitUntil { row(R.id.recycler_wireless_unit, 0).pairingText() == app.getString(R.string.item_ble_state_connected) }
        assertEquals("Commuter", row(R.id.recycler_wireless_unit, 0).findViewById<TextView>(R.id.text_wireless_unit_name).text.toString())

        // the connected bike: confirm the disconnect
        click(row(R.id.recycler_wireless_unit, 0).findViewById(R.id.background_wireless_unit))
        dialogButton(currentFragment(), "confirm_disconnect_bike_dialog", AlertDialog.BUTTON_NEGATIVE)
        // The wait covers both the device link and the row text, because they change separately. A
        // disconnected but discovered bike shows the register label.
        waitUntil { !bike.isConnected && row(R.id.recycler_wireless_unit, 0).pairingText() == app.getString(R.string.item_sensor_register) }
        // the discovered bike connects on tap
        click(row(R.id.recycler_wireless_unit, 0).findViewById(R.id.background_wireless_unit))
        waitUntil { bike.isConnected && row(R.id.recycler_wireless_unit, 0).pairingText() == app.getString(R.string.item_ble_state_connected) }

        // gear teeth (the setting the ride screen's teeth segment opens): the unit has 11 sprockets
        // and reports no pattern, so the third 11-speed pattern can be chosen and is stored
        waitUntil { app.mainController.fendavexUnitDi2GearsData != null }
        // The dialog is shown on the activity's manager under the tag "teeth" so that it can be
        // looked up again on the next lines.
        TeethNumberSettingDialogFragment.newInstance(bike.address).show(main.supportFragmentManager, "teeth")
        idle()
        val teeth = main.supportFragmentManager.findFragmentByTag("teeth") as TeethNumberSettingDialogFragment
        teeth.binding.buttonSprocket.performClick()
        idle()
        // The sprocket button opens its picker as a child fragment of the teeth dialog, not of the
        // activity.
        val picker = teeth.childFragmentManager.findFragmentByTag("PickerDialogFragment") as DialogFragment
        pick(picker, 3)
        teeth.binding.buttonSave.performClick()
        idle()
        // Save writes the pattern into the local bike record. single() also fails if a second bike
        // was stored.
        assertEquals(SprocketPattern.PATTERN11_12_13_14_15_16_17_19_21_23_25, app.bikeRepository.getLocalBikes().single().sproketsPattern)

        // the help link opens the connection manual in the app's language
        click(bikeTab().requireView().findViewById(R.id.button_bike_connection_help))
        // The help button only records an intent. The activity is then built from that intent.
        val help = open(BikeConnectionHelpActivity::class.java, shadowOf(app).nextStartedActivity)
        val manual = shadowOf(help.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        // The loaded URL is also the failure message, so a mismatch shows the address that was
        // actually loaded.
        assertTrue(manual, manual.startsWith("https://support-manual.example/#/en/"))
    }

    /**
     * One bike is stored first and a second is registered through the register view. The test then
     * checks the stored record, the sort tutorial that two bikes bring up, and a swipe delete.
     */
    @Test
    fun registeringASecondBikeStoresItShowsTheSortTutorialAndASwipeDeletesIt() {
        // The older bike is inserted first, so first() below returns the newly registered one,
        // because the registry lists the newest bike first.
        app.bikeRepository.insert(LocalBike("EW-EN100Z9Y", "DC:00:00:00:00:09", "DC0000000009", null, -1, -1, Date()))
        val bike = SimulatedBike(app, "DC:00:00:00:00:02", "EW-EN100", "B2C")
        startMainScreen()
        click(bikeTab().requireView().findViewById(R.id.view_register_wireless_unit))
        bike.advertise()
        // the found unit above the hint row
        waitUntil { rowCount(R.id.recycler) == 2 }
        // Tapping the found unit registers it, connects it and returns to the Bike tab.
        click(row(R.id.recycler, 0))
        waitUntil { currentFragment() is BikeConnectionFragment }

        val registered = app.bikeRepository.getLocalBikes().first()
        assertEquals(listOf("EW-EN100", bike.address, "DC0000000002"),
            listOf(registered.wirelessUnitName, registered.address, registered.dcasSerialNo))
        assertTrue(bike.isConnected)
        // with two bikes the sort tutorial comes up; its "don't show again" is kept
        val tutorial = open(BikeSortTutorialActivity::class.java, shadowOf(app).nextStartedActivity)
        tutorial.findViewById<CheckBox>(R.id.checkbox_next_time).isChecked = true
        click(tutorial.findViewById(R.id.button_ok))
        // Checks both that the choice was saved and that OK finishes the tutorial.
        assertTrue(SettingsUtil.isBikeSortTutorialHidden() && tutorial.isFinishing)

        // a swipe to the left on the new (connected) bike, then Delete: it is removed and disconnected
        swipeLeft(bikeTab().requireView().findViewById(R.id.recycler_wireless_unit), row(R.id.recycler_wireless_unit, 0))
        // The delete confirmation is a child dialog of the tab. Its negative button is the one
        // that deletes.
        dialogButton(currentFragment(), "delete_bike_confirm_dialog", AlertDialog.BUTTON_NEGATIVE)
        assertEquals(listOf("DC:00:00:00:00:09"), app.bikeRepository.getLocalBikes().map { it.address })
        // One row left shows that the list was redrawn and not only the store changed.
        assertEquals(1, rowCount(R.id.recycler_wireless_unit))
        // The disconnect can follow the delete later, so the test waits for it instead of
        // asserting it at once.
        waitUntil { !bike.isConnected }
    }

    @Test
    fun addedSensorIsStoredAndItsSettingsRenameItAndSetTheTyreCircumference() {
        // This sensor is not stored yet, so the tab's sensor list starts with only the Add row.
        val sensor = SimulatedCscSensor(app, "C5:00:00:00:00:01", "SPEED-CADENCE", "Acme", SimulatedCscSensor.SPEED_AND_CADENCE)
        startMainScreen()
        // the sensor list holds only the "Add" row
        click(row(R.id.recycler_sensor, 0))
        sensor.advertise()
        waitUntil { rowCount(R.id.recycler_sensor) == 1 }
        click(row(R.id.recycler_sensor, 0))
        // Tapping the found sensor stores its settings and connects it. The test waits for both.
        waitUntil { app.sensorRepository.findSettingsByAddress(sensor.address) != null && sensor.isConnected }
        // Back returns to the Bike tab, where the list now holds the sensor row above Add, so it
        // has 2 rows.
        main.onBackPressed()
        idle()

        // the connected sensor opens its settings
        waitUntil { currentFragment() is BikeConnectionFragment && rowCount(R.id.recycler_sensor) == 2 }
        click(row(R.id.recycler_sensor, 0))
        val settings = currentFragment() as SensorSettingFragment
        // Row 1 of the settings list holds the name field.
        val name = row(R.id.recycler_customize_sensor, 1).findViewById<EditText>(R.id.edit_text)
        name.setText("Rear wheel sensor of the city bike")
        // the name is cut to 25 characters
        assertEquals("Rear wheel sensor of the ", name.text.toString())

        // Row 3 opens the circumference dialog, which is tagged "circumference" on the settings
        // fragment's parent manager.
        click(row(R.id.recycler_customize_sensor, 3))
        val circumference = settings.parentFragmentManager.findFragmentByTag("circumference") as DialogFragment
        val dialog = circumference.dialog as AlertDialog
        // The value is split over two pickers. For example, 40 and 50 give 4050 mm, and 21 and 5
        // give 2105 mm, the value asserted below.
        val hundreds = dialog.findViewById<NumberPicker>(R.id.picker_thousand_hundred_place)!!
        val ones = dialog.findViewById<NumberPicker>(R.id.picker_ten_one_place)!!
        // 4050 mm is over the 4000 mm limit
        turn(hundreds, 40)
        turn(ones, 50)
        // OK is disabled while the value is over the limit and enabled again once it is within it.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        turn(hundreds, 21)
        turn(ones, 5)
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        // back stores the settings
        main.onBackPressed()
        idle()
        val stored = app.sensorRepository.findSettingsByAddress(sensor.address)!!
        // Both the shortened name and 2105 mm are in the store only after back has left the
        // settings.
        assertEquals("Rear wheel sensor of the " to 2105, stored.name to stored.circumferenceMilliMeters)
        assertTrue(currentFragment() is BikeConnectionFragment)
    }

    /**
     * A browser redirect reaches the main screen as a VIEW intent. The stored fragment tag decides
     * which tab gets selected.
     */
    @Test
    fun stravaRedirectSelectsTheTabOfTheScreenThatAskedForIt() {
        // Stored before the activity starts, because the main screen reads it when it handles the
        // redirect.
        SettingsUtil.setStravaRegisteredFragmentTag("strava_linkage_fragment")
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse("e-tube-ride://strava?code=abc123"), app, V200MainActivity::class.java)
        main = open(V200MainActivity::class.java, redirect)
        idle()
        assertEquals(R.id.setting, main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId)
    }

    private fun View.pairingText() = findViewById<TextView>(R.id.text_pairing_state).text.toString()

    private fun bikeTab(): BikeConnectionFragment = currentFragment() as BikeConnectionFragment

    /** The current screen of the selected tab. */
    private fun currentFragment(): Fragment {
        idle()
        // The tabs live in the NavHostFragment that is the activity's primary navigation fragment.
        // Its own primary fragment is the screen currently on top.
        val host = main.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Counts the adapter's items, including rows that are not laid out, which row() cannot read.
     */
    private fun rowCount(recyclerId: Int) = currentFragment().requireView().findViewById<RecyclerView>(recyclerId).adapter!!.itemCount

    /**
     * Only rows bound to a view holder can be read. The !! fails the test for a row that is off
     * screen or not yet laid out.
     */
    private fun row(recyclerId: Int, position: Int): View =
        currentFragment().requireView().findViewById<RecyclerView>(recyclerId).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * The dialog is found by tag among the owner's child fragments, and the button is pressed on
     * the AlertDialog it wraps.
     */
    private fun dialogButton(owner: Fragment, tag: String, which: Int) {
        val dialog = owner.childFragmentManager.findFragmentByTag(tag) as DialogFragment
        (dialog.dialog as AlertDialog).getButton(which).performClick()
        idle()
    }

    /** Chooses an item of a picker dialog and confirms it. */
    private fun pick(picker: DialogFragment, position: Int) {
        val dialog = picker.dialog as AlertDialog
        // The first NumberPicker in the dialog's view tree is used, without looking it up by id.
        findNumberPicker(dialog.window!!.decorView)!!.value = position
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Depth first: the view itself if it is a picker, otherwise its children in order, and the
     * first match wins. Returns null if there is none.
     */
    private fun findNumberPicker(view: View): NumberPicker? = view as? NumberPicker
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findNumberPicker(group.getChildAt(it)) } }

    /** Turns a number picker to a value as the user's scroll does, telling its listener. */
    private fun turn(picker: NumberPicker, value: Int) {
        val old = picker.value
        picker.value = value
        // Setting value in code does not notify NumberPicker's change listener, so the listener is
        // called here with the old and new values, as a scroll would call it.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
    }

    /** A finger moving from the right to the left edge over a row. */
    private fun swipeLeft(recycler: RecyclerView, row: View) {
        // The swipe runs along the vertical middle of the row.
        val y = row.top + row.height / 2f
        val width = recycler.width.toFloat()
        val downTime = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, time: Long) {
            val event = MotionEvent.obtain(downTime, downTime + time, action, x, y, 0)
            recycler.dispatchTouchEvent(event)
            event.recycle()
        }
        // Down at 95 % of the width, then nine moves 10 % further left, 30 ms apart, then up at
        // 300 ms. For example, step 9 is at 0.95 − 0.9 = 0.05 of the width.
        send(MotionEvent.ACTION_DOWN, width * 0.95f, 0)
        for (step in 1..9) {
            send(MotionEvent.ACTION_MOVE, width * (0.95f - step * 0.1f), step * 30L)
        }
        send(MotionEvent.ACTION_UP, width * 0.05f, 300)
        // Two seconds of main-looper time let the swipe's queued work and animations run before
        // the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** Every touch on the main screen starts the automatic scan for the stored devices. */
    private fun touchMainScreen() {
        // A single ACTION_DOWN near the corner is enough here. No UP is sent.
        val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        main.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun startMainScreen() {
        main = open(V200MainActivity::class.java, Intent(app, V200MainActivity::class.java))
        idle()
    }

    /**
     * Each controller is recorded in screens so tearDown can close it. setup() takes the activity
     * through create, start, postCreate, resume and visible.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(screen, intent).also { screens.add(it) }.setup().get()

    /** Signs in on the ID portal over the main screen as the server's seeded rider, then comes back to the main screen. */
    private fun logIn() {
        // a device has its id, which the portal sends with the login
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The main screen is paused while the portal is in front, and it is resumed once the
        // portal finishes.
        val mainScreen = screens.last().pause()
        // The portal's WebView carries the Gigya web bridge as a JavaScript interface, and login
        // is called on it directly with the rider's address.
        val portal = open(IDPortalActivity::class.java, IDPortalActivity.createIntent(main, IDPortalSiteType.LOGIN, true))
        (shadowOf(portal.findViewById<WebView>(R.id.webView)).getJavascriptInterface(GigyaWebBridge.JAVASCRIPT_INTERFACE_NAME) as GigyaWebBridge<*>)
            .login("demo-user@example.com")
        // The portal finishes itself once the login has completed.
        waitUntil { portal.isFinishing }
        mainScreen.resume()
    }
}
