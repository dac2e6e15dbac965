/*
 * Runs a Bluetooth LE scan on its own background HandlerThread, turns matching advertisements into
 * BleDevice objects and reports them to the listener. start checks that Bluetooth is usable,
 * clears the found list, creates the worker thread and posts the real scan 50 ms later. Scan
 * callbacks are re-posted onto that same thread, so result handling and stopping run in order
 * there. While observing, Bluetooth and GPS state changes restart or stop the scan. stop blocks
 * its caller until the worker thread has run stopScan, then shuts the thread down.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.ParcelUuid
import android.os.Process
import android.os.SystemClock
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.BleScanner.BleScanningListener
import com.fendavex.etuberidemobile.droid.phone.ble.models.BLEScanConfiguration
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleService
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.models.BluetoothStateObserver
import com.fendavex.etuberidemobile.droid.phone.models.GpsStateObserver
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class BleScannerImpl(
    private val context: Context,
    private val scanConfiguration: BLEScanConfiguration,
) :
    BleScanner,
    BluetoothStateObserver.OnBluetoothStateChangedListener,
    GpsStateObserver.OnGpsStateChangedListener {

    companion object {
        private const val TAG = "BleScannerImpl"
        /**
         * Tags the start, timeout and scan-callback tasks posted to the worker handler, so that
         * stop can drop every pending one with a single removeCallbacksAndMessages call.
         */
        private val BLE_TASK_TOKEN = Any()
        private const val BLE_TASK_DELAY_MILLIS = 50
        /**
         * Scan length in milliseconds before the timeout task runs stopScan(true, true); 60_000 is
         * one minute.
         */
        private const val BLE_SCAN_TIME = 60_000
    }

    private val bluetoothAdapter: BluetoothAdapter? =
        context.getSystemService(BluetoothManager::class.java)?.adapter
    private val gpsStateObserver = ETubeRideApplication.instance.gpsStateObserver
    /**
     * Guarded by synchronized(this) on clear and add; getFoundBleDevices hands out this same list,
     * not a copy.
     */
    private val foundDevices = mutableListOf<BleDevice>()
    private var bleScanningListener: BleScanningListener? = null
    private var scanning = false
    private var shouldNotifySamePeripheral = false
    private var workerThread: HandlerThread? = null
    private var workerHandler: Handler? = null
    /**
     * The same instance goes to startScan and stopScan, which Android needs in order to stop the
     * scan; after stop has nulled workerHandler, further results are dropped.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // BLEスキャン結果発生時の処理
            runOnWorkerThread {
                this@BleScannerImpl.onScanResult(result)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            // スキャンに失敗した場合の処理
            runOnWorkerThread {
                this@BleScannerImpl.onScanFailed(errorCode)
            }
        }
    }

    /**
     * Holds the latch of the stop call that is waiting, or null; stopScan takes it out and counts
     * it down.
     */
    private val stoppingLatch = AtomicReference<CountDownLatch>()
    private var needsTimeout = true

    /**
     * スキャンの共通結果を保持
     */
    override fun getFoundBleDevices(): List<BleDevice> = foundDevices

    override fun isScanning(): Boolean = scanning

    fun setScanning(isScanning: Boolean) {
        this.scanning = isScanning
    }

    @SuppressLint("MissingPermission")
    override fun start(needsTimeout: Boolean, shouldNotifySamePeripheral: Boolean) {
        this.needsTimeout = needsTimeout
        this.shouldNotifySamePeripheral = shouldNotifySamePeripheral
        BluetoothStateObserver.startObserving(this)
        gpsStateObserver.startObserving(this)

        // On failure both observers are unregistered again, the listener gets the error and no
        // worker thread is created.
        val error = BluetoothUsableValidator(context).validate()

        if (error != null) {
            BluetoothStateObserver.stopObserving(this)
            gpsStateObserver.stopObserving(this)
            bleScanningListener?.onErrorOccurredWhileScanning(error)
            return
        }

        synchronized(this) {
            foundDevices.clear()
        }

        workerThread =
            HandlerThread("BLE Scan", Process.THREAD_PRIORITY_BACKGROUND).apply { start() }
        workerHandler = Handler(workerThread!!.looper)

        postStartScan()
    }

    /**
     * Sets the scanning flag and notifies the listener before the scan itself runs 50 ms later;
     * with no worker handler only the flag and the listener are touched.
     */
    private fun postStartScan() {
        setScanning(true)
        bleScanningListener?.onScanningStarted()
        workerHandler?.postAtTime(
            { startScan(needsTimeout) },
            BLE_TASK_TOKEN,
            SystemClock.uptimeMillis() + BLE_TASK_DELAY_MILLIS,
        )
    }

    override fun stop() {
        workerHandler?.let { handler ->
            val latch = CountDownLatch(1)
            // Only one stop can wait at a time, so a later caller spins until stopScan has cleared
            // the slot.
            while (!stoppingLatch.compareAndSet(null, latch)) {
                Thread.yield()
            }
            // This task has no token, so the next line removes pending start, timeout and result
            // tasks but leaves this stop in place.
            handler.postDelayed({ stopScan(true, false) }, BLE_TASK_DELAY_MILLIS.toLong())
            handler.removeCallbacksAndMessages(BLE_TASK_TOKEN)
            try {
                // Waits for stopScan on the worker thread, so calling stop from that thread would
                // block its looper for good.
                latch.await()
            } catch (e: InterruptedException) {
                DebugLog.w(TAG, "To stop scanning was interrupted", e)
            }
            workerThread?.quitSafely()
            workerThread = null
            workerHandler = null
            BluetoothStateObserver.stopObserving(this)
            gpsStateObserver.stopObserving(this)
        }
    }

    /**
     * STATE_ON restarts the scan and STATE_OFF ends it as a normal stop rather than an error;
     * every other state is ignored.
     */
    override fun onBluetoothStateChanged(state: Int) {
        when (state) {
            BluetoothAdapter.STATE_ON -> postStartScan()
            BluetoothAdapter.STATE_OFF -> stopScan(true, false)
        }
    }

    override fun onGpsStateEnabled() {
        postStartScan()
    }

    override fun onGpsStateDisabled() {
        stopScan(true, false)
    }

    override fun setBleScanningListener(listener: BleScanningListener?) {
        this.bleScanningListener = listener
    }

    @SuppressLint("MissingPermission")
    internal fun onScanResult(result: ScanResult) {
        // The first match wins, in the order Fendavex, cycling power, then speed and cadence.
        // Records with no service UUIDs, or none of these, are ignored.
        val bleService = with(result.scanRecord?.serviceUuids) {
            when {
                this == null -> return
                contains(ParcelUuid(BleService.FENDAVEX_BICYCLE_INFORMATION.uuid)) -> BleType.FENDAVEX_BIKE
                contains(ParcelUuid(BleService.CYCLING_POWER.uuid)) -> BleType.CYCLING_POWER
                contains(ParcelUuid(BleService.CYCLING_SPEED_AND_CADENCE.uuid)) -> BleType.CYCLING_SPEED_AND_CADENCE_SENSOR
                else -> return
            }
        }

        val device = when (bleService) {
            BleType.FENDAVEX_BIKE -> FendavexBleDevice(result.device, result.scanRecord?.deviceName)
            BleType.CYCLING_POWER -> {
                AndroidBleDevice(result.device, BleType.CYCLING_POWER).apply {
                    localName = result.scanRecord?.deviceName
                }
            }

            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> {
                AndroidBleDevice(result.device, BleType.CYCLING_SPEED_AND_CADENCE_SENSOR).apply {
                    localName = result.scanRecord?.deviceName
                }
            }
        }

        // With the flag set, a device already found is reported and appended again; otherwise an
        // equal device already in the list ends handling here.
        if (shouldNotifySamePeripheral) {
            // 既にあるデータも流す
        } else {
            // 既にあるデータは流さない（通常）
            if (device in getFoundBleDevices().toList()) return
        }

        // スキャン対象か否かを追加でチェック
        if (!scanConfiguration.isTargetDevice(result)) return

        // Only devices that pass both the duplicate check and the configuration check are recorded
        // and reported.
        synchronized(this) {
            foundDevices.add(device)
        }
        DebugLog.w(TAG, "onDeviceDiscovered name: ${device.name}  address: ${device.address}")
        bleScanningListener?.onDeviceDiscovered(device)
    }

    @SuppressLint("MissingPermission")
    internal fun onScanFailed(errorCode: Int) {
        DebugLog.w(TAG, "onScanFailed.errorCode $errorCode")
        // Every code except SCAN_FAILED_ALREADY_STARTED ends the scan and reports
        // BleError.INTERNAL through stopScan(false, false).
        when (errorCode) {
            ScanCallback.SCAN_FAILED_ALREADY_STARTED -> {
                // 既にスキャン済みの場合は無視する
                return
            }
        }
        stopScan(false, false)
    }

    internal fun runOnWorkerThread(runner: () -> Unit) {
        // Posted with the token at the current uptime, so it runs after tasks already due and stop
        // can remove it.
        workerHandler?.postAtTime(runner, BLE_TASK_TOKEN, SystemClock.uptimeMillis())
    }

    @SuppressLint("MissingPermission")
    private fun startScan(needsTimeout: Boolean) {
        val bleScanner = bluetoothAdapter?.bluetoothLeScanner
        // With no LE scanner the flag is cleared, but the listener, already told that scanning
        // started, gets no stop or error.
        if (bleScanner == null) {
            setScanning(false)
            return
        }
        if (needsTimeout) {
            // When this timeout fires, the listener gets onScanningStopped(true); stop removes it
            // through the token.
            workerHandler?.postAtTime(
                { stopScan(true, true) },
                BLE_TASK_TOKEN,
                SystemClock.uptimeMillis() + BLE_SCAN_TIME)
        }
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        DebugLog.d(TAG, "Start BLE device scan")
        bleScanner.startScan(scanConfiguration.scanFilters, settings, scanCallback)
    }

    @SuppressLint("MissingPermission")
    private fun stopScan(isSuccessful: Boolean, isTimeout: Boolean) {
        // Releases any waiting stop first; a stop from Bluetooth, GPS or a failure also releases a
        // pending stop call early.
        stoppingLatch.getAndSet(null)?.countDown()
        setScanning(false)
        bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
        DebugLog.d(TAG, "Stop BLE device scan")
        if (isSuccessful) {
            bleScanningListener?.onScanningStopped(isTimeout)
        } else {
            bleScanningListener?.onErrorOccurredWhileScanning(BleError.INTERNAL)
        }
    }
}
