/*
 * Keeps sensor settings in memory as an immutable map keyed by device address and mirrors every
 * change to a JSON string held by SettingsUtil. The map is loaded from that JSON at construction.
 * Each write replaces the whole map with a fresh copy, and the property setter re-serializes all
 * settings under a lock. Mutating methods then notify registered callbacks, and findBondDevices
 * turns stored addresses into devices through the system Bluetooth adapter.
 */
package com.fendavex.etuberidemobile.droid.phone.repositories

import android.app.Application
import android.bluetooth.BluetoothManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.fendavex.etuberidemobile.droid.phone.ble.AndroidBleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.models.SensorSetting
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import java.util.concurrent.CopyOnWriteArrayList

class SensorRepositoryImpl(private val context: Application) : SensorRepository {

    private val lock: Object = Object()
    /**
     * Copy-on-write lets the mutators iterate with forEach without the lock while listeners are
     * added or removed.
     */
    private val callbacks: MutableList<SensorRepository.Callback> = CopyOnWriteArrayList()

    /**
     * Replaced, never mutated in place, so a reader always sees a complete map; every assignment
     * goes through the setter and rewrites the stored JSON.
     */
    private var sensorSettings: Map<String, SensorSetting> = mapOf()
        set(value) {
            synchronized(lock) {
                field = value
                val settings = SensorSettings(value.values.toList())
                SettingsUtil.setSensorSettingJson(Gson().toJson(settings))
            }
        }

    init {
        SettingsUtil.getSensorSettingsJson()?.let { json ->
            try {
                val settings = Gson().fromJson(json, SensorSettings::class.java)
                // Stored entries with the same address collapse to the last one, since toMap keeps
                // the later pair; this assignment also writes the JSON straight back.
                sensorSettings = settings.sensorSettings.map { it.address to it }.toMap()
            } catch (e: JsonSyntaxException) {
                // On malformed JSON the map stays empty and nothing is rewritten.
                DebugLog.e("SensorSetting", "json decode error: ", e)
            }
        }
    }

    override fun findBondDevices(): List<BleDevice> {
        val btAdapter = context.getSystemService(BluetoothManager::class.java)?.adapter
            ?: return emptyList()
        return sensorSettings.mapNotNull { (address, setting) ->
            btAdapter.getRemoteDevice(address)?.let {
                AndroidBleDevice(it, setting.bleType)
            }
        }
    }

    override fun createSettingIfNeeded(bleDevice: BleDevice, isFendavexDevice: Boolean): SensorSetting {
        // An existing setting comes back unchanged: isFendavexDevice is ignored and onInsert does
        // not fire.
        findSettingsByAddress(bleDevice.address)?.let { return it }
        val setting = SensorSetting(
            address = bleDevice.address,
            name = bleDevice.name,
            circumferenceMilliMeters = DEFAULT_CIRCUMFERENCE,
            bleType = bleDevice.bleType,
            isFendavexDevice = isFendavexDevice
        )
        // Copy, add, freeze: the old map is never modified, and the setter persists the result
        // before callbacks fire.
        sensorSettings = sensorSettings.toMutableMap().also { map ->
            map[bleDevice.address] = setting
        }.toMap()
        callbacks.forEach {
            it.onInsert(setting.bleType, bleDevice.address)
        }
        return setting
    }

    override fun findSettingsByAddress(address: String): SensorSetting? {
        return sensorSettings[address]
    }

    override fun updateSetting(sensorSetting: SensorSetting) {
        // Also inserts when the address is unknown, yet only onUpdate is sent in that case.
        sensorSettings = sensorSettings.toMutableMap().also {
            it[sensorSetting.address] = sensorSetting
        }.toMap()
        callbacks.forEach {
            it.onUpdate(sensorSetting.bleType, sensorSetting.address)
        }
    }

    override fun delete(address: String) {
        val map = sensorSettings.toMutableMap()
        val deleted = map.remove(address)
        // Callbacks run only when something was removed, and before the reduced map is stored, so
        // a listener calling findSettingsByAddress still gets the deleted setting.
        deleted?.apply {
            callbacks.forEach {
                it.onDelete(this.bleType, address)
            }
        }

        // Runs even when nothing was removed, rewriting the unchanged JSON.
        sensorSettings = map.toMap()
    }

    override fun delete(sensorSetting: SensorSetting) {
        delete(sensorSetting.address)
    }

    override fun registerCallback(callback: SensorRepository.Callback) {
        synchronized(lock) {
            callbacks.add(callback)
        }
    }

    override fun unregisterCallback(callback: SensorRepository.Callback) {
        synchronized(lock) {
            callbacks.remove(callback)
        }
    }

    private data class SensorSettings(internal val sensorSettings: List<SensorSetting>)

    private data class V112SensorSettings(val sensorSettings: List<V112SensorSetting>)
    private data class V112SensorSetting(val address: String, val name: String, val circumferenceMilliMeters: Int)

    companion object {
        private const val DEFAULT_CIRCUMFERENCE = 2000

        // Converts stored settings from the V112 format into the current format as speed/cadence sensors
        @JvmStatic
        fun migrationTo200() {
            val gson = Gson()
            // Gson yields null for a null string, and an absent list field stays null; both leave
            // newSettings empty, so the stored JSON becomes an empty list.
            val settings =
                gson.fromJson(SettingsUtil.getSensorSettingsJson(), V112SensorSettings::class.java)
            val newSettings = settings?.sensorSettings?.map {
                SensorSetting(
                    address = it.address,
                    name = it.name,
                    circumferenceMilliMeters = it.circumferenceMilliMeters,
                    bleType = BleType.CYCLING_SPEED_AND_CADENCE_SENSOR,
                    isFendavexDevice = false
                )
            } ?: emptyList()
            // Overwrites only the stored JSON, not any repository's map, so the result shows up in
            // a SensorRepositoryImpl constructed afterward.
            SettingsUtil.setSensorSettingJson(gson.toJson(SensorSettings(newSettings)))
        }
    }
}
