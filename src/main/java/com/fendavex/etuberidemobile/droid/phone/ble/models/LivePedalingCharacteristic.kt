/*
 * Describes the live pedaling service's single characteristic. It uses a full 128-bit UUID rather
 * than an assigned number in the base UUID. It is notify-only and is marked both required and
 * needing notification.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

/**
 * ライブペダリングのBLEキャラクタリスティック
 */
enum class LivePedalingCharacteristic(private val uuidString: String) : BleCharacteristic {
    LIVE_PEDALING("e5fd1401-0d1a-41e8-a1c4-9ca68b089b42");

    override val service: BleService
        get() = BleService.LIVE_PEDALING

    override val uuid: UUID
        get() = UUID.fromString(uuidString)

    override val properties: List<Int>
        get() = listOf(BluetoothGattCharacteristic.PROPERTY_NOTIFY)

    override val isRequireNotify: Boolean
        get() = true

    override val isRequired: Boolean
        get() = true
}
