package com.fendavex.etuberidemobile.droid.phone.ble

import kotlin.jvm.internal.Ref

private suspend fun receiveScanStatus(status: Ref.ObjectRef<ConnectionManager.ScannerStatus>) {
    // Suspends until a status arrives. The caller reads it from the ref.
    status.element = scanStatusChannel.receive()
}
