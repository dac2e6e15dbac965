/*
 * Checks the sensor settings store in two ways. A setting written through the application's
 * repository is read back by a new SensorRepositoryImpl. JSON saved in the older settings format
 * becomes speed-and-cadence entries when SettingsUtil.updateInitialize runs.
 */
package com.fendavex.etuberidemobile.droid.phone.repositories

import android.bluetooth.BluetoothManager
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.AndroidBleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sensor settings survive a restart, and version 1.1.2 settings migrate to speed/cadence sensors on start. */
@RunWith(RobolectricTestRunner::class)
class SensorRepositoryTest {

    private val application = ETubeRideApplication.instance

    @Test
    fun settingIsReadBackAfterARestart() {
        val adapter = application.getSystemService(BluetoothManager::class.java).adapter
        val device = AndroidBleDevice(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), BleType.CYCLING_POWER)
        val repository = application.sensorRepository
        // The setting created for the device is the value that is then changed and saved, and also
        // the expected result.
        val created = repository.createSettingIfNeeded(device, false)
        repository.updateSetting(created.copy(circumferenceMilliMeters = 2105))

        // A new repository instance starts with no in-memory state, so a match shows the setting
        // was read from storage.
        val stored = SensorRepositoryImpl(application).findSettingsByAddress("AA:BB:CC:DD:EE:01")

        assertEquals(created.copy(circumferenceMilliMeters = 2105), stored)
    }

    @Test
    fun version112SettingsBecomeSpeedAndCadenceSensorsOnTheFirstStartAfterTheUpdate() {
        application.countryRepository.countryID = 1
        SettingsUtil.setSensorSettingJson(
            """{"sensorSettings":[{"address":"AA:BB:CC:DD:EE:02","name":"Speed","circumferenceMilliMeters":2096}]}"""
        )

        // The settings are looked up only after this call has run the migration.
        SettingsUtil.updateInitialize()

        val migrated = application.sensorRepository.findSettingsByAddress("AA:BB:CC:DD:EE:02")!!
        // The old entry names no sensor type. After migration it is a speed-and-cadence sensor and
        // keeps its circumference.
        assertEquals(BleType.CYCLING_SPEED_AND_CADENCE_SENSOR, migrated.bleType)
        assertEquals(2096, migrated.circumferenceMilliMeters)
    }
}
