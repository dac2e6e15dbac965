package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType

/**
 * Only bonded speed-and-cadence sensors. Each call queries the repository again and returns a new
 * map.
 */
private val pairedCscSensorsPairingStateMapInit = {
    sensorRepository.findBondDevices().filter {
        it.bleType == BleType.CYCLING_SPEED_AND_CADENCE_SENSOR
    }
        .associate { it.address to createNewPairingState(BleType.CYCLING_SPEED_AND_CADENCE_SENSOR, it.address) }
        .toMutableMap()
}
