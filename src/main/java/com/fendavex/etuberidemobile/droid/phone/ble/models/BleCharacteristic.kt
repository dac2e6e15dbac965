/*
 * Common shape of the characteristic enums: UUID, owning service, GATT property flags, notify and
 * required flags, plus one shared UUID constant.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import java.util.UUID

interface BleCharacteristic {
    val uuid: UUID

    val service: BleService

    val properties: List<Int>

    val isRequireNotify: Boolean

    val isRequired: Boolean

    companion object {
        val CLIENT_CHARACTERISTIC_CONFIGURATION: UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
