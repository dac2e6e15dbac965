/*
 * Describes one BLE scan setup: its type, Android scan filters, and a per-result target check.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult

interface BLEScanConfiguration {
    val scanType: ScanType

    val scanFilters: List<ScanFilter>

    fun isTargetDevice(scanResult: ScanResult): Boolean
}
