package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType

/**
 * Each call rebuilds a fresh mutable map, one entry per local bike address.
 */
private val pairedBikePairingStateMapInit = {
    localBikeRepository.getLocalBikes().associate {
            it.address to createNewPairingState(BleType.FENDAVEX_BIKE, it.address)
        }.toMutableMap()
}
