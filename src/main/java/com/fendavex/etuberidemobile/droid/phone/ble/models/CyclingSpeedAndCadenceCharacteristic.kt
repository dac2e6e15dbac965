/*
 * Lists the Cycling Speed and Cadence service characteristics. Each UUID is built by placing a
 * 16-bit assigned number into the Bluetooth base UUID. Measurement and feature are required, while
 * sensor location and the control point are optional.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

enum class CyclingSpeedAndCadenceCharacteristic(private val assignNumber: String, override val isRequired: Boolean) :
    BleCharacteristic {
    CSC_MEASUREMENT("2A5B", true),
    CSC_FEATURE("2A5C", true),
    SENSOR_LOCATION("2A5D", false),
    SC_CONTROL_POINT("2A55", false);

    override val service: BleService
        get() = BleService.CYCLING_SPEED_AND_CADENCE

    override val uuid: UUID
        get() = UUID.fromString("0000$assignNumber-0000-1000-8000-00805f9b34fb")

    override val properties: List<Int>
        get() = when (this) {
            CSC_MEASUREMENT -> listOf(BluetoothGattCharacteristic.PROPERTY_NOTIFY)
            CSC_FEATURE -> listOf(BluetoothGattCharacteristic.PROPERTY_READ)
            SENSOR_LOCATION -> listOf(BluetoothGattCharacteristic.PROPERTY_READ)
            // The control point is the only entry with two properties, write and indicate, so
            // callers must allow for more than one property per characteristic.
            SC_CONTROL_POINT -> listOf(
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PROPERTY_INDICATE
            )
        }

    override val isRequireNotify: Boolean
        get() = true
}
