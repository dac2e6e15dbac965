/*
 * Defines the scanning contract: callers register a BleScanningListener, call start and stop, and
 * can read the devices found so far. The companion factory maps each ScanType to its scan
 * configuration and always builds a BleScannerImpl around it.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.content.Context

import com.fendavex.etuberidemobile.droid.phone.ble.models.AutoConnectScanConfiguration
import com.fendavex.etuberidemobile.droid.phone.ble.models.ScanType
import com.fendavex.etuberidemobile.droid.phone.ble.models.SensorScanConfiguration
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeScanConfiguration

interface BleScanner {

    interface BleScanningListener {
        fun onScanningStarted()
        /**
         * isTimeout tells listeners whether the stop came from the scan timeout or from something
         * else.
         */
        fun onScanningStopped(isTimeout: Boolean)
        fun onErrorOccurredWhileScanning(error: BleError)
        fun onDeviceDiscovered(bleDevice: BleDevice)
    }

    /**
     * The defaults ask for a timed scan that does not report the same peripheral repeatedly, so
     * callers needing either behaviour must pass the flags explicitly.
     */
    fun start(needsTimeout: Boolean = true, shouldNotifySamePeripheral: Boolean = false)

    fun stop()

    fun isScanning(): Boolean

    /**
     * Accepts null, which clears the current listener.
     */
    fun setBleScanningListener(listener: BleScanningListener?)

    fun getFoundBleDevices(): List<BleDevice>

    companion object {
        // The when is an expression with no else branch, so it must cover every ScanType. Adding a
        // ScanType value therefore fails to compile until a branch is added here.
        fun createInstance(context: Context, scanType: ScanType): BleScanner {
            return when (scanType) {
                ScanType.FENDAVEX_BIKE -> {
                    BleScannerImpl(
                        context,
                        FendavexBikeScanConfiguration()
                    )
                }
                ScanType.SENSOR -> {
                    BleScannerImpl(
                        context,
                        SensorScanConfiguration()
                    )
                }
                ScanType.AUTO -> {
                    BleScannerImpl(
                        context,
                        AutoConnectScanConfiguration()
                    )
                }
            }
        }
    }
}
