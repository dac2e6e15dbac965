package com.fendavex.etuberidemobile.droid.phone.ble

import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.startScanBody() {
    var errorFlag: ConnectionManager.ScannerStatus? = null
    // Listen before starting the scanner so its status is not missed; join then waits for exactly
    // that one status.
    val job = launch {
        errorFlag = ConnectionManager.scanStatusChannel.receive()
    }
    ConnectionManager.bleScanner.start(false)
    job.join()

    when (errorFlag) {
        ConnectionManager.ScannerStatus.ERROR -> DebugLog.e("ConnectionManager", "scan error. ")
        ConnectionManager.ScannerStatus.STARTED -> {
            // Each successful start begins with an empty list.
            ConnectionManager.foundAgainDevices = ArrayList()
            launch {
                ConnectionManager.collectFoundAgainDevices()
            }
        }
        else -> {}
    }
}
