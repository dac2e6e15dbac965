/*
 * Defines the contract for keeping per-address sensor settings and the bonded devices built from
 * them, plus listeners told when a setting is inserted, updated or deleted.
 */
package com.fendavex.etuberidemobile.droid.phone.repositories

import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.models.SensorSetting

interface SensorRepository {

    /**
     * Every method has an empty default body, so a listener overrides only the events it needs.
     */
    interface Callback {
        fun onInsert(bleType: BleType, address: String) {}
        fun onDelete(bleType: BleType, address: String) {}
        fun onUpdate(bleType: BleType, address: String) {}
    }

    fun findBondDevices(): List<BleDevice>

    fun createSettingIfNeeded(bleDevice: BleDevice, isFendavexDevice: Boolean): SensorSetting
    fun findSettingsByAddress(address: String): SensorSetting?
    fun updateSetting(sensorSetting: SensorSetting)
    fun delete(address: String)
    fun registerCallback(callback: Callback)
    fun delete(sensorSetting: SensorSetting)
    fun unregisterCallback(callback: Callback)
}
