/*
 * Lists the GATT services the code works with, each storing its UUID as a string and pointing to
 * the enum of characteristics that belong to it. BleType passes these services to
 * createInformationList, which reads their uuid and characteristics to build flat rows.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import java.util.UUID

enum class BleService(private val uuidString: String) {
    FENDAVEX_BICYCLE_INFORMATION("000018ef-5348-494d-414e-4f5f424c4500"),
    CYCLING_SPEED_AND_CADENCE("00001816-0000-1000-8000-00805f9b34fb"),
    CYCLING_POWER("00001818-0000-1000-8000-00805f9b34fb"),
    LIVE_PEDALING("e5fd1400-0d1a-41e8-a1c4-9ca68b089b42"),
    PIONEER_MAINTENANCE("83481400-4741-49EF-B97E-1B850FB4243B"),
    BATTERY_INFORMATION("0000180f-0000-1000-8000-00805f9b34fb"),
    DEVICE_INFORMATION("0000180a-0000-1000-8000-00805f9b34fb")
    ;

    val uuid: UUID
        get() = UUID.fromString(uuidString)

    /**
     * The when is exhaustive, so a new service constant will not compile until its characteristic
     * enum is added; each list keeps that enum's declaration order.
     */
    val characteristics: List<BleCharacteristic>
        get() = when (this) {
            FENDAVEX_BICYCLE_INFORMATION -> FendavexBicycleInformationCharacteristic.values().toList()
            BATTERY_INFORMATION -> BatteryBleCharacteristic.values().toList()
            CYCLING_SPEED_AND_CADENCE -> CyclingSpeedAndCadenceCharacteristic.values().toList()
            CYCLING_POWER -> CyclingPowerCharacteristic.values().toList()
            LIVE_PEDALING -> LivePedalingCharacteristic.values().toList()
            DEVICE_INFORMATION -> DeviceInformationBleCharacteristic.values().toList()
            PIONEER_MAINTENANCE -> PioneerMaintenanceCharacteristic.values().toList()
        }
}
