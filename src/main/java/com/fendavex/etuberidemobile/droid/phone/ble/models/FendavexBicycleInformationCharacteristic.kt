/*
 * Describes the six characteristics of the bicycle information service as enum constants. Each
 * constant carries its UUID text and maps, through exhaustive when blocks, to its GATT property
 * flags, whether it is required and whether it needs notification.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

enum class FendavexBicycleInformationCharacteristic(private val uuidString: String) : BleCharacteristic {

    /**
     * The UUIDs share one base and differ only in the two hex digits after 00002a; the mixed
     * letter case is harmless because UUID.fromString parses hex in either case.
     */
    FEATURE("00002ac0-5348-494d-414e-4f5f424c4500"),
    PERIODIC_INFORMATION("00002ac1-5348-494d-414e-4f5f424c4500"),
    INSTANTANEOUS_INFORMATION("00002ac2-5348-494d-414e-4f5f424c4500"),
    DFLY_CH_SWITCH_INFORMATION("00002AC3-5348-494D-414E-4F5F424C4500"),
    SBI_CONTROL_POINT("00002AC4-5348-494D-414E-4F5F424C4500"),
    SYSTEM_SERIAL_NUMBER("00002AC5-5348-494D-414E-4F5F424C4500");

    override val service = BleService.FENDAVEX_BICYCLE_INFORMATION

    /**
     * Parsed anew on each read, so a malformed string would throw IllegalArgumentException only
     * when uuid is read, not when the enum loads.
     */
    override val uuid: UUID
        get() = UUID.fromString(uuidString)

    /**
     * Each entry is a BluetoothGattCharacteristic PROPERTY_ constant; for example
     * SBI_CONTROL_POINT lists indicate and write but not read.
     */
    override val properties: List<Int>
        get() {
            return when (this) {
                FEATURE -> listOf(
                    BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PROPERTY_INDICATE
                )
                PERIODIC_INFORMATION -> listOf(BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                INSTANTANEOUS_INFORMATION -> listOf(BluetoothGattCharacteristic.PROPERTY_INDICATE)
                DFLY_CH_SWITCH_INFORMATION -> listOf(
                    BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PROPERTY_INDICATE
                )
                SBI_CONTROL_POINT -> listOf(
                    BluetoothGattCharacteristic.PROPERTY_INDICATE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE
                )
                SYSTEM_SERIAL_NUMBER -> listOf(BluetoothGattCharacteristic.PROPERTY_READ)
            }
        }

    /**
     * Only the first three constants are required.
     */
    override val isRequired: Boolean
        get() {
            return when (this) {
                FEATURE -> true
                PERIODIC_INFORMATION -> true
                INSTANTANEOUS_INFORMATION -> true
                DFLY_CH_SWITCH_INFORMATION -> false
                SBI_CONTROL_POINT -> false
                SYSTEM_SERIAL_NUMBER -> false
            }
        }

    /**
     * Independent of isRequired: DFLY_CH_SWITCH_INFORMATION is optional yet returns true, while
     * SBI_CONTROL_POINT returns false despite listing PROPERTY_INDICATE.
     */
    override val isRequireNotify: Boolean
        get() {
            return when (this) {
                FEATURE -> true
                PERIODIC_INFORMATION -> true
                INSTANTANEOUS_INFORMATION -> true
                DFLY_CH_SWITCH_INFORMATION -> true
                SBI_CONTROL_POINT -> false
                SYSTEM_SERIAL_NUMBER -> false
            }
        }
}
