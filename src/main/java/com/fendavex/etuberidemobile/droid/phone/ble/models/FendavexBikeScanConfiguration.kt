package com.fendavex.etuberidemobile.droid.phone.ble.models

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid

class FendavexBikeScanConfiguration : BLEScanConfiguration {
    override val scanType: ScanType = ScanType.FENDAVEX_BIKE

    /**
     * An empty filter matches every device, so the real filtering happens in isTargetDevice.
     */
    override val scanFilters: List<ScanFilter>
        get() = listOf(ScanFilter.Builder().build())

    private val serviceUuid = ParcelUuid(BleService.FENDAVEX_BICYCLE_INFORMATION.uuid)

    /**
     * Both the Fendavex manufacturer data and the service UUID must be advertised. A missing scan
     * record gives false.
     */
    override fun isTargetDevice(scanResult: ScanResult): Boolean {
        scanResult.scanRecord?.getManufacturerSpecificData(MANUFACTURER_ID_FENDAVEX) ?: return false
        return scanResult.scanRecord?.serviceUuids?.contains(serviceUuid) == true
    }

    companion object {
        private const val MANUFACTURER_ID_FENDAVEX = 1098
    }
}
