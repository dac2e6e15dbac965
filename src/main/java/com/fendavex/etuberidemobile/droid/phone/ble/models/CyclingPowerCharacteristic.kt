/*
 * Lists the Cycling Power service characteristics the app uses. Each UUID is built by placing the
 * entry's 16-bit assigned number into the Bluetooth base UUID. Measurement is notify-only, while
 * feature and sensor location are read-only. Only sensor location is optional.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

enum class CyclingPowerCharacteristic(private val assignNumber: String, override val isRequired: Boolean) :
    BleCharacteristic {
    CP_MEASUREMENT("2A63", true),
    CP_FEATURE("2A65", true),
    SENSOR_LOCATION("2A5D", false);

    override val service: BleService
        get() = BleService.CYCLING_POWER

    override val uuid: UUID
        get() = UUID.fromString("0000$assignNumber-0000-1000-8000-00805f9b34fb")

    override val properties: List<Int>
        get() = when (this) {
            CP_MEASUREMENT -> listOf(BluetoothGattCharacteristic.PROPERTY_NOTIFY)
            CP_FEATURE -> listOf(BluetoothGattCharacteristic.PROPERTY_READ)
            SENSOR_LOCATION -> listOf(BluetoothGattCharacteristic.PROPERTY_READ)
        }

    override val isRequireNotify: Boolean
        get() = true
}
