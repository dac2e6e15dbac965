package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType

/**
 * Only bonded power sensors. A repeated address keeps the last entry.
 */
private val pairedCPSensorsPairingStateMapInit = {
    sensorRepository.findBondDevices().filter {
        it.bleType == BleType.CYCLING_POWER
    }.associate { it.address to createNewPairingState(BleType.CYCLING_POWER, it.address) }
        .toMutableMap()
}
