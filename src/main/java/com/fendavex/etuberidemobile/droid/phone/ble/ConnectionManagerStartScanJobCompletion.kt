package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState

object ConnectionManagerStartScanJobCompletion : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Runs for any cause, including cancellation, so both SEARCHING and DISCOVERED devices
        // return to NOT_SEARCHING.
        ConnectionManager.changeAllPairingState(V200BlePairingState.SEARCHING, V200BlePairingState.NOT_SEARCHING)
        ConnectionManager.changeAllPairingState(V200BlePairingState.DISCOVERED, V200BlePairingState.NOT_SEARCHING)
    }
}
