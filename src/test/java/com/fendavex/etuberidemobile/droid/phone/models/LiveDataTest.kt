package com.fendavex.etuberidemobile.droid.phone.models

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.media.SoundPool
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.util.SoundUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 1, 11, 36 and 38: the Application's start, the live-data hub, GPS tracking and beeps. */
@RunWith(RobolectricTestRunner::class)
class LiveDataTest {

    private val app: ETubeRideApplication = ApplicationProvider.getApplicationContext()

    @Test
    fun applicationStartCreatesControllerAndRepositories() {
        assertSame(app, ETubeRideApplication.instance)
        assertTrue(app.mainController is MainControllerImpl)
        // Repositories are built on first use; a fresh install has nobody signed in.
        assertFalse(app.userRepository.isLoggedIn)
        assertFalse(app.sensorConnector.isConflicted)
    }

    @Test
    fun sensorSpeedIsTakenWhileBikeIsNotSteps() {
        val parent = app.mainController as ParentController
        // A non-STEPS bike does not own speed, so its reading is dropped and the sensor's is kept.
        parent.onSpeedUpdated(Speed(0, 0, 200), BleType.FENDAVEX_BIKE, null, null)
        assertTrue(app.mainController.speed!!.isCurrentSpeedNoInformation)
        parent.onSpeedUpdated(Speed(0, 0, 150), BleType.CYCLING_SPEED_AND_CADENCE_SENSOR, 1.0, 1.0)
        assertEquals(150, app.mainController.speed!!.currentHectorPerHour)
        // Running follows GPS only while no speed sensor is connected; STEPS reports are ignored.
        parent.setRunning(true, RunningSource.STEPS)
        assertFalse(app.mainController.isRunning)
        parent.setRunning(true, RunningSource.GPS)
        assertTrue(app.mainController.isRunning)
    }

    @Test
    fun gpsFixesSwitchAverageMaximumAtThreeAndRunningAtSixKmh() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Subscribed the way the measurement screen does, which starts the location updates.
        val disposable = SpeedTracker.locations.subscribe {
            SpeedTracker.onUpdateIsCycling(it.time, if (it.hasSpeed()) it.speed * 3.6 else null)
        }
        var time = 1_000_000L
        var latitude = 35.0
        fun fix(kmh: Float) {
            time += 1_000
            latitude += 0.0001
            shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                this.latitude = latitude
                longitude = 135.0
                this.time = time
                elapsedRealtimeNanos = time * 1_000_000
                speed = kmh / 3.6f
                accuracy = 5f
                speedAccuracyMetersPerSecond = 0.5f
            })
            shadowOf(Looper.getMainLooper()).idle()
        }

        repeat(3) { fix(4f) }
        assertTrue(app.mainController.shouldCalculateAverageMax)
        assertFalse(app.mainController.isRunning)

        repeat(3) { fix(10f) }
        assertTrue(app.mainController.isRunning)
        disposable.dispose()
    }

    @Test
    fun beepPlaysOnlyWithTheBeepSettingOn() {
        val soundPool = SoundUtil::class.java.getDeclaredField("soundPool")
            .apply { isAccessible = true }.get(null) as SoundPool
        val preferences = app.getSharedPreferences(
            "com.fendavex.etuberidemobile.droid.phone_preferences", Context.MODE_PRIVATE
        )

        preferences.edit().putBoolean("pref_beep", false).commit()
        SoundUtil.playSuccessSound()
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.success))

        preferences.edit().putBoolean("pref_beep", true).commit()
        SoundUtil.playSuccessSound()
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.success))
    }
}
