package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState
import kotlinx.coroutines.delay

private suspend fun scanFoundAgain() {
    // Waits two seconds so the rescan can refill foundAgainDevices.
    delay(2000)
    val foundAgainKeeper = foundAgainDevices ?: throw IllegalArgumentException()
    pairedDevicesStateMap.filter {
        it.value == V200BlePairingState.DISCOVERED
    }.forEach { (address, _) ->
        val type = when {
            pairedBikePairingStateMap.containsKey(address) -> {
                BleType.FENDAVEX_BIKE
            }
            pairedCscSensorsPairingStateMap.containsKey(address) -> {
                BleType.CYCLING_SPEED_AND_CADENCE_SENSOR
            }
            else -> {
                BleType.CYCLING_POWER
            }
        }
        val foundAgainListAddress = foundAgainKeeper.map { it.address }
        if (!foundAgainListAddress.contains(address)) {
            // A DISCOVERED device missing from this rescan drops back to SEARCHING.
            updatePairingState(type, address, V200BlePairingState.SEARCHING)
        }
    }
    foundDevices = foundAgainKeeper
}
