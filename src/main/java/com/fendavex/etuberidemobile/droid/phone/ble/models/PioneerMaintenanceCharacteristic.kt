/*
 * Describes the two maintenance service characteristics. Each UUID is built by splicing the
 * constant's four-digit number into a fixed template, and every constant is optional yet needs
 * notification.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

enum class PioneerMaintenanceCharacteristic(private val assignNumber: String) : BleCharacteristic {
    MAINTENANCE_DATA_NOTIFIER("1401"),
    MAINTENANCE_CONTROL_POINT("1402");

    override val service: BleService = BleService.PIONEER_MAINTENANCE

    override val uuid: UUID
        get() {
            return when (this) {
                MAINTENANCE_DATA_NOTIFIER, MAINTENANCE_CONTROL_POINT -> {
                    // For example MAINTENANCE_CONTROL_POINT gives
                    // 83481402-4741-49EF-B97E-1B850FB4243B; the string is built and parsed on
                    // every read.
                    UUID.fromString("8348$assignNumber-4741-49EF-B97E-1B850FB4243B")
                }
            }
        }

    override val properties: List<Int>
        get() = when (this) {
            MAINTENANCE_DATA_NOTIFIER -> listOf(BluetoothGattCharacteristic.PROPERTY_NOTIFY)
            MAINTENANCE_CONTROL_POINT ->
                listOf(
                    BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PROPERTY_INDICATE
                )
        }

    override val isRequireNotify: Boolean
        get() = true

    override val isRequired: Boolean
        get() = false
}
