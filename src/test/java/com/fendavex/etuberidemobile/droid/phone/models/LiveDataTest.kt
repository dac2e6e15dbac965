/*
 * Checks how the application starts and how the main controller combines speed from GPS fixes, a
 * speed sensor and the bike, then the beep and keep-screen-on settings. Each test starts with
 * permissions granted, GPS enabled, Bluetooth on and a started ride-screen model; teardown stops
 * the model and disconnects the bike and every sensor. `fix` feeds GPS fixes one second apart
 * through the shadow location manager. Device data comes from simulated peripherals on their own
 * threads, so `waitUntil` and `waitFor` advance the main looper in 50 ms steps while sleeping the
 * same real time.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.media.SoundPool
import android.os.Looper
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.MeasurementViewModel
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.SplashActivity
import com.fendavex.etuberidemobile.droid.phone.ble.AndroidBleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.extensions.applySleepDisableSetting
import com.fendavex.etuberidemobile.droid.phone.util.SoundUtil
import java.time.Duration
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.devices.SimulatedBike
import stubs.devices.SimulatedCscSensor
import stubs.devices.SimulatedPeripheral

/** Jobs 1, 36 and 38: the Application's start, the live-data hub fed by GPS, bike and sensor, beeps and the screen. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class LiveDataTest {

    private val app: ETubeRideApplication = ApplicationProvider.getApplicationContext()
    private val mainController get() = app.mainController
    private val locationManager get() = app.getSystemService(LocationManager::class.java)
    /**
     * The package's default preferences file, where the tests write `pref_beep` and `pref_sleep`.
     */
    private val preferences
        get() = app.getSharedPreferences("com.fendavex.etuberidemobile.droid.phone_preferences", Context.MODE_PRIVATE)

    /** The ride screen's model: it feeds GPS fixes to the running judgement and watches Bluetooth. */
    private lateinit var rideScreen: MeasurementViewModel

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        SimulatedPeripheral.switchOnBluetooth(app)
        // `onStart` runs before any fix is fed, so the model is already listening when the first
        // one arrives.
        rideScreen = MeasurementViewModel(app).apply { onStart() }
    }

    @After
    fun tearDown() {
        rideScreen.onStop()
        mainController.disconnectFendavexBikeFromDevice()
        mainController.connectedSensorIDTypes.keys.forEach(mainController::disconnectToSensor)
        idle()
    }

    @Test
    fun applicationStartCreatesControllerAndRepositories() {
        assertSame(app, ETubeRideApplication.instance)
        assertTrue(mainController is MainControllerImpl)
        // Repositories are built on first use; a fresh install has nobody signed in.
        assertFalse(app.userRepository.isLoggedIn)
        assertFalse(app.sensorConnector.isConflicted)
    }

    @Test
    fun gpsFixesSwitchAverageMaximumAtThreeAndRunningAtSixKmhAfterTwoSeconds() {
        // Fixes at 4 km/h are above the 3 km/h threshold for average and maximum but below 6 km/h,
        // so no ride starts.
        repeat(3) { fix(4f) }
        assertTrue(mainController.shouldCalculateAverageMax)
        assertFalse(mainController.isRunning)

        // Fixes are one second apart, so the third fix at 10 km/h is the first one 2 s after the
        // speed rose above 6 km/h; the ride starts only then.
        fix(10f)
        fix(10f)
        assertFalse(mainController.isRunning)
        fix(10f)
        assertTrue(mainController.isRunning)

        // slower than 6 km/h for 2 s stops the ride, while average and maximum go on above 3 km/h
        repeat(3) { fix(4f) }
        assertFalse(mainController.isRunning)
        assertTrue(mainController.shouldCalculateAverageMax)
    }

    @Test
    fun speedSensorOverridesGpsAndStepsBikeOverridesSensorUntilBluetoothGoesOff() {
        val sensor = SimulatedCscSensor(app, "C0:11:22:33:44:77", "SPEED", "Sensor maker", SimulatedCscSensor.SPEED)
        val sensorDevice = AndroidBleDevice(sensor.device, BleType.CYCLING_SPEED_AND_CADENCE_SENSOR)
        // The created setting supplies the circumference used for the expected speed below.
        val circumference = app.sensorRepository.createSettingIfNeeded(sensorDevice, false).circumferenceMeters
        app.sensorConnector.addConnectionQueue(sensorDevice)
        // `connectAsync` suspends, so it runs in a coroutine while the test thread keeps stepping
        // the looper.
        GlobalScope.launch { app.sensorConnector.connectAsync(sensorDevice, true, true) }
        // the wheel stands: the sensor's speed is taken, and GPS fixes at 10 km/h make no ride
        waitUntil(20) { mainController.speed?.currentHectorPerHour == 0 }
        repeat(4) { fix(10f) }
        // The GPS tracker holds 100 (10 km/h), but the controller keeps the sensor's 0, so the GPS
        // speed starts no ride.
        assertEquals(100, SpeedTracker.currentHectoMeterPerHour)
        assertFalse(mainController.isRunning)

        // 3 revolutions a second
        sensor.setWheelRevolutionsPerMinute(180.0)
        // With circumference c, 3 revolutions a second give 3c m/s, × 3.6 for km/h, × 10 for the
        // stored units.
        waitUntil(10) { mainController.speed?.currentHectorPerHour == (3 * circumference * 3.6 * 10).toInt() }

        val bike = SimulatedBike(app, "C0:11:22:33:44:55", "EW-EN100", "A1B")
        bike.setSpeed(23.4)
        // Runs on the main dispatcher, which executes on the main looper that the waits keep
        // stepping.
        GlobalScope.launch(Dispatchers.Main) {
            mainController.connectBikeAsync(AndroidBleDevice(bike.device, BleType.FENDAVEX_BIKE))
        }
        waitUntil(20) { mainController.speed?.currentHectorPerHour == 234 }
        // The speed is read again after 2.5 s to show that the sensor's updates do not replace the
        // bike's 234.
        waitFor(2_500)
        assertEquals(234, mainController.speed?.currentHectorPerHour)

        // Bluetooth switched off: the ride screen drops the bike and the sensor
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(false)
        // The state change is broadcast with previous state ON and new state OFF, the extras a
        // receiver of this action reads.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_ON)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        waitUntil(10) { mainController.connectedFendavexBike == null && mainController.connectedSensorIDTypes.isEmpty() }
        assertTrue(rideScreen.shouldShowBluetoothDisabledAlert.value!!)
    }

    @Test
    fun assistModeChangeOnTheBikeBeepsOnlyWithTheBeepSettingOn() {
        // The sound pool is a private static field of `SoundUtil`, so it is read by reflection
        // with a null receiver.
        val soundPool = SoundUtil::class.java.getDeclaredField("soundPool")
            .apply { isAccessible = true }.get(null) as SoundPool
        val bike = SimulatedBike(app, "C0:11:22:33:44:66", "EW-EN100", "A2B")
        GlobalScope.launch(Dispatchers.Main) {
            mainController.connectBikeAsync(AndroidBleDevice(bike.device, BleType.FENDAVEX_BIKE))
        }
        // The test waits for the first mode the bike reports, ECO, and then clears the sounds
        // played so far, so only the changes below are counted.
        waitUntil(20) { mainController.commonDisplayData.assistMode == AssistModeEnum.ECO }
        shadowOf(soundPool).clearPlayed()

        // `commit` writes the setting synchronously, so it is in place before the bike changes
        // mode.
        preferences.edit().putBoolean("pref_beep", false).commit()
        bike.setAssistMode(SimulatedBike.ASSIST_HIGH)
        waitUntil(5) { mainController.commonDisplayData.assistMode == AssistModeEnum.HIGH }
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.success))

        preferences.edit().putBoolean("pref_beep", true).commit()
        bike.setAssistMode(SimulatedBike.ASSIST_NORMAL)
        waitUntil(5) { mainController.commonDisplayData.assistMode == AssistModeEnum.NORM }
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.success))
    }

    @Test
    fun dFlyPressLightsTheResumedScreenBrieflyWhileSleepIsAllowedAndTheSleepSettingKeepsItOn() {
        preferences.edit().putBoolean("pref_sleep", false).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val window = splash.get().window
        // `and` binds tighter than `!=`, so this is true when the keep-screen-on bit is set in the
        // window flags.
        fun keepsScreenOn() = window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        // what the bike controller sends on a D-FLY switch press
        fun pressDFlyAndWait10Milliseconds(): Boolean {
            (mainController as ParentController).callbackManager.notifyDFlyCommandManipulated()
            // Running the looper applies the press, the flag is read, and then the clock moves 10
            // ms so any timed clearing of the flag can run.
            idle()
            val lit = keepsScreenOn()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            return lit
        }

        // The screen is kept on at the press and released 10 ms later while sleep is allowed.
        assertTrue(pressDFlyAndWait10Milliseconds())
        assertFalse(keepsScreenOn())

        preferences.edit().putBoolean("pref_sleep", true).commit()
        // as the main and ride screens apply the setting when they are created
        splash.get().applySleepDisableSetting()
        pressDFlyAndWait10Milliseconds()
        // With the sleep setting applied, the flag is still set after the press and the 10 ms.
        assertTrue(keepsScreenOn())
        splash.pause().stop()
        ConnectionManager.stopAutoScan()
    }

    /** One GPS fix a second at the given speed, as the phone's receiver sends it. */
    private fun fix(kilometersPerHour: Float) {
        // Each fix is one second after the later of the last fix and now, so times always rise:
        // last 5,000 and now 3,000 give 6,000.
        fixTime = maxOf(fixTime, System.currentTimeMillis()) + 1_000
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // The latitude follows the fix time, so each fix has a different position.
            latitude = 35.0 + fixTime % 1_000_000 / 1e7
            longitude = 135.0
            time = fixTime
            elapsedRealtimeNanos = fixTime * 1_000_000
            // Location speed is in m/s, so km/h is divided by 3.6: 10 km/h gives about 2.78 m/s.
            speed = kilometersPerHour / 3.6f
            accuracy = 5f
            speedAccuracyMetersPerSecond = 0.5f
        })
        idle()
    }

    companion object {
        /** Fix times only go forward, also from one test to the next. */
        private var fixTime = 0L
    }

    /**
     * Runs only the tasks due now; unlike `waitFor`, it does not move the looper's clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper while the devices' threads send their data. */
    private fun waitUntil(seconds: Int, condition: () -> Boolean) {
        // The deadline is on the real clock and is checked before each 50 ms wait.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            waitFor(50)
        }
    }

    private fun waitFor(milliseconds: Long) {
        val end = System.currentTimeMillis() + milliseconds
        // Each step moves the main looper's clock 50 ms and sleeps 50 ms of real time, so timers
        // and the devices' threads go forward together.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }
}
