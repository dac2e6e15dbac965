/*
 * Lists the readable Device Information characteristics, serial number and manufacturer name. Both
 * are read-only, need no notification and are optional. Their UUIDs are built from 16-bit assigned
 * numbers in the Bluetooth base UUID.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

/**
 * Device InformationサービスのBLEキャラクタリスティック
 */
@Suppress("MagicNumber")
enum class DeviceInformationBleCharacteristic(private val assignNumber: String) : BleCharacteristic {
    /**
     * The lowercase hex is fine because UUID.fromString parses hex digits in either case.
     */
    SERIAL_NUMBER_STRING("2a25"),
    MANUFACTURER_NAME_STRING("2A29");

    override val service: BleService
        get() = BleService.DEVICE_INFORMATION

    override val uuid: UUID
        get() = UUID.fromString("0000$assignNumber-0000-1000-8000-00805f9b34fb")

    override val properties: List<Int>
        get() = when (this) {
            SERIAL_NUMBER_STRING -> listOf(BluetoothGattCharacteristic.PROPERTY_READ)
            MANUFACTURER_NAME_STRING -> listOf(BluetoothGattCharacteristic.PROPERTY_READ)
        }

    override val isRequireNotify: Boolean
        get() = when (this) {
            SERIAL_NUMBER_STRING -> false
            MANUFACTURER_NAME_STRING -> false
        }

    override val isRequired: Boolean
        get() = false
}
