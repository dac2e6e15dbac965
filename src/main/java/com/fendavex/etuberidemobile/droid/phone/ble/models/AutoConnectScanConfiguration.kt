package com.fendavex.etuberidemobile.droid.phone.ble.models

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid

class AutoConnectScanConfiguration : BLEScanConfiguration {

    override val scanType: ScanType
        get() = ScanType.AUTO

    /**
     * Android reports a result that matches any one of these filters, so each service UUID alone
     * admits a device.
     */
    override val scanFilters: List<ScanFilter>
        get() = listOf(
            ScanFilter.Builder().setServiceUuid(ParcelUuid(BleService.FENDAVEX_BICYCLE_INFORMATION.uuid)).build(),
            ScanFilter.Builder().setServiceUuid(ParcelUuid(BleService.CYCLING_SPEED_AND_CADENCE.uuid)).build(),
            ScanFilter.Builder().setServiceUuid(ParcelUuid(BleService.CYCLING_POWER.uuid)).build()

        )

    /**
     * Checks whether a scanned device should be connected to automatically.
     *
     * @param scanResult BLE scan result.
     * @return false if the record or its service UUIDs are missing; otherwise true unless the device
     * advertises the Fendavex bicycle information service without Fendavex manufacturer data (ID 0x044a).
     */
    override fun isTargetDevice(scanResult: ScanResult): Boolean {
        // A result without a record or a service UUID list is rejected even when it matched a
        // filter.
        val scanRecord = scanResult.scanRecord ?: return false

        val uuids = scanRecord.serviceUuids ?: return false

        val isFendavexBleService = uuids.contains(ParcelUuid(BleService.FENDAVEX_BICYCLE_INFORMATION.uuid))
        val hasManufacturerData = scanRecord.getManufacturerSpecificData(MANUFACTURER_ID_FENDAVEX) != null

        // Speed, cadence and power sensors pass without any manufacturer data check.
        return !isFendavexBleService || hasManufacturerData
    }

    companion object {
        /**
         * Decimal form of 0x044a.
         */
        private const val MANUFACTURER_ID_FENDAVEX = 1098
    }
}
