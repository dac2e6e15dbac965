/*
 * Scans for sensors by letting the scanner filter on service UUID, then accepting every result it
 * delivers.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid

class SensorScanConfiguration : BLEScanConfiguration {
    override val scanType: ScanType = ScanType.SENSOR

    /**
     * Two filters are passed, so a device matches if it advertises either the speed-and-cadence or
     * the power service.
     */
    public override val scanFilters = listOf(
        ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(BleService.CYCLING_SPEED_AND_CADENCE.uuid))
            .build(),
        ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(BleService.CYCLING_POWER.uuid))
            .build()
    )

    override fun isTargetDevice(scanResult: ScanResult): Boolean {
        return true
    }
}
