package com.fendavex.etuberidemobile.droid.phone.ble

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.stopScanBody() {
    if (ConnectionManager.bleScanner.isScanning()) {
        // Started before stop() so the status it reports is awaited, not missed.
        val job = launch {
            ConnectionManager.scanStatusChannel.receive()
        }
        ConnectionManager.bleScanner.stop()
        job.join()
    }
}
