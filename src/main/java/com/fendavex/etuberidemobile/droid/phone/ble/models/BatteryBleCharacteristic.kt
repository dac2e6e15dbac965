/*
 * Models the single battery characteristic as a BleCharacteristic, tying it to
 * BATTERY_INFORMATION, giving it read and notify properties, and marking it both required and
 * notify-requiring.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

enum class BatteryBleCharacteristic(private val uuidString: String) : BleCharacteristic {
    BATTERY_LEVEL("00002a19-0000-1000-8000-00805f9b34fb")
    ;

    override val uuid: UUID
        get() = UUID.fromString(uuidString)

    override val service: BleService
        get() = BleService.BATTERY_INFORMATION

    /**
     * Two flags here mean BleType.createInformationList emits two BleInformation rows for this
     * characteristic.
     */
    override val properties: List<Int>
        get() = listOf(BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY)

    override val isRequireNotify: Boolean
        get() = when (this) {
            BATTERY_LEVEL -> true
        }

    override val isRequired: Boolean
        get() = true
}
