package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

private suspend fun startScanJob() {
    try {
        ConnectionManager.changeAllPairingState(V200BlePairingState.NOT_SEARCHING, V200BlePairingState.SEARCHING)
        // Each stage runs only while shouldScanPairedDevice holds: 1 × 60 s, then 8 × (20 + 10) s
        // = 4 min, then 20 × (10 + 20) s = 10 min.
        if (ConnectionManager.shouldScanPairedDevice()) {
            DebugLog.d("ConnectionManager", "start 1 minute scan. ")
            ConnectionManager.scanLoop(1, 60000, 0)
        }
        if (ConnectionManager.shouldScanPairedDevice()) {
            DebugLog.d("ConnectionManager", "start 4 minutes scan. ")
            ConnectionManager.scanLoop(8, 20000, 10000)
        }
        if (ConnectionManager.shouldScanPairedDevice()) {
            DebugLog.d("ConnectionManager", "start 10 minutes scan. ")
            ConnectionManager.scanLoop(20, 10000, 20000)
        }
    } catch (e: Exception) {
        DebugLog.e("ConnectionManager", "AutoScanJob cancelled")
    } finally {
        // Runs even on error or cancellation, so the scan is always stopped.
        ConnectionManager.stopScan()
    }
}
