/*
 * Manages one Android GATT connection for a single BleType. Every GATT operation (connect, feature
 * reads, notification registration, writes, disconnect) runs as a task on a BleTaskQueue, so only
 * one is in flight at a time. Each suspend function enqueues a task and resumes its coroutine from
 * that task's completion handler, which turns queue callbacks into return values. The nested GATT
 * callback passes binder events through a weak reference to private handlers. On success these
 * advance the queue; on failure they cancel pending work, queue a disconnect and then an error
 * report. The shared bluetoothGatt field is set when the connect task completes, read by tasks
 * through BluetoothGattProvider when they run, and cleared when the disconnect task completes.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager

import com.fendavex.etuberidemobile.droid.phone.ble.models.BleCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleService
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.LivePedalingCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.PedalingMonitorService
import com.fendavex.etuberidemobile.droid.phone.ble.models.PioneerMaintenanceCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.SensorLocation
import com.fendavex.etuberidemobile.droid.phone.extensions.findService
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService

import kotlinx.coroutines.channels.Channel
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The deprecation suppression covers reading characteristic.value in onCharacteristicChanged,
 * which newer Android versions deprecate in favour of callbacks that pass the bytes directly.
 */
@Suppress("DEPRECATION")
class BluetoothLeAccessor(
    private val context: Context,
    private val bleType: BleType,
    private val callback: BluetoothLeAccessorCallback,
    executorService: ExecutorService
) {
    companion object {
        private val TAG = BluetoothLeAccessor::class.java.simpleName

        /**
         * Both coarse and fine location must be granted; if either is denied, the result is false.
         */
        @JvmStatic
        fun hasPermission(context: Context): Boolean {

            val location1 = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            val location2 = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)

            return location1 == PackageManager.PERMISSION_GRANTED
                    && location2 == PackageManager.PERMISSION_GRANTED

        }
    }

    /**
     * Null when the system has no BluetoothManager or adapter; getBleDevice then returns null for
     * every address.
     */
    private val adapter =
        context.getSystemService(BluetoothManager::class.java)?.adapter

    /**
     * Written only by the connect task's completion (set) and the disconnect task's completion
     * (cleared). Providers read it lazily, so a task sees the value current when it runs, not when
     * it was enqueued.
     */
    private var bluetoothGatt: BluetoothGatt? = null

    val device: BluetoothDevice?
        get() = bluetoothGatt?.device

    /**
     * One instance serves every connect this accessor starts, so all GATT events from its links
     * reach the private handlers below.
     */
    private val bluetoothGattCallback: BluetoothGattCallback = MyBluetoothGattCallback(this)

    private val taskQueue = BleTaskQueue(executorService)

    /**
     * Unlimited capacity means trySend() from the binder callback never fails for lack of room. It
     * carries true or false per onCharacteristicWrite status.
     */
    val writeResultChannel = Channel<Boolean>(Channel.UNLIMITED)

    /**
     * Keyed by device address and filled lazily on the first live pedaling notification, so a
     * reconnect to the same address reuses the existing monitor.
     */
    private val pedalingMonitorServices: MutableMap<String, PedalingMonitorService> = mutableMapOf()

    /**
     * Malformed addresses return null before the adapter is touched; checkBluetoothAddress
     * requires uppercase hex, so "00:1A:..." passes and "00:1a:..." fails. Power and speed/cadence
     * types become AndroidBleDevice carrying the type, and FENDAVEX_BIKE becomes
     * FendavexBleDevice.
     */
    @SuppressLint("MissingPermission")
    fun getBleDevice(address: String): BleDevice? {

        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return null
        }

        var device: BleDevice? = null

        adapter?.getRemoteDevice(address)?.apply {
            when (bleType) {
                BleType.CYCLING_POWER -> {
                    device = AndroidBleDevice(this, bleType)
                }
                BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> {
                    device = AndroidBleDevice(this, bleType)
                }
                BleType.FENDAVEX_BIKE -> {
                    device = FendavexBleDevice(this)
                }
            }
        }

        return device
    }

    /**
     * Returns true when the completion handler gets a non-null gatt, which reflects whether a
     * connection existed, not the ATT result. The write status arrives separately on
     * writeResultChannel.
     */
    suspend fun writeCharacteristic(characteristic: BleCharacteristic, value: ByteArray): Boolean {
        return suspendCoroutine { continuation ->

            val task = BleWriteCharacteristicTask(object : BluetoothGattProvider {
                override fun get(): BluetoothGatt? {
                    return bluetoothGatt
                }
            }, characteristic, value)


            taskQueue.enqueue(
                task,
                object : BleTaskCompletionHandler {
                    override fun onComplete(gatt: BluetoothGatt?) {
                        continuation.resume(gatt != null)
                    }
                }
            )
        }
    }


    /**
     * Resumes in one of two ways. If the task is canceled, canceledHandler yields null and the
     * field stays unchanged. If it completes, the field is set to the resulting gatt (possibly
     * null) and that gatt is returned.
     */
    @SuppressLint("MissingPermission")
    suspend fun connectAsync(address: String): BluetoothGatt? {
        return suspendCoroutine { continuation ->


            taskQueue.enqueue(
                BleEstablishConnectionTask(
                    context,
                    address,
                    bleType,
                    object : BluetoothGattProvider {
                        override fun get(): BluetoothGatt? {
                            return bluetoothGatt
                        }
                    },
                    bluetoothGattCallback,
                    callback,
                    canceledHandler = {
                        continuation.resume(null)
                    }
                ),
                object : BleTaskCompletionHandler {
                    override fun onComplete(gatt: BluetoothGatt?) {
                        bluetoothGatt = gatt
                        continuation.resume(gatt)
                    }
                }
            )
        }
    }

    /**
     * Does nothing when no connection is held. Otherwise it runs fire-and-forget with no
     * completion handler, and the false flag asks the task to turn notifications off.
     */
    fun disableNotifications(characteristics: List<BleCharacteristic>) {

        if (bluetoothGatt == null) return

        taskQueue.enqueue(BleNotificationEnableTask(characteristics = characteristics, object : BluetoothGattProvider {
            override fun get(): BluetoothGatt? {
                return bluetoothGatt
            }
        }, false), null)

    }


    /**
     * Drops queued tasks without disconnecting; the held gatt stays as it is.
     */
    fun clearTaskQueue() {
        taskQueue.cancelAll()
    }

    /**
     * Reads the feature from the supplied gatt, not from the field. The value is taken from the
     * task after it completes, so it is null if the task never set it.
     */
    suspend fun fetchCscFeature(gatt: BluetoothGatt): CscSensorType.CscType? {
        return suspendCoroutine { continuation ->

            val task = ReadCscFeatureTask(gatt, callback)

            taskQueue.enqueue(
                task,
                object : BleTaskCompletionHandler {
                    override fun onComplete(gatt: BluetoothGatt?) {
                        continuation.resume(task.feature)
                    }
                }
            )
        }

    }

    /**
     * Same pattern as fetchCscFeature: the result is whatever ReadCPFeatureTask stored by
     * completion time.
     */
    suspend fun fetchCPFeature(gatt: BluetoothGatt): CPFeature? {
        return suspendCoroutine { continuation ->

            val task = ReadCPFeatureTask(gatt, callback)

            taskQueue.enqueue(
                task,
                object : BleTaskCompletionHandler {
                    override fun onComplete(gatt: BluetoothGatt?) {
                        continuation.resume(task.feature)
                    }
                }
            )
        }
    }

    /**
     * The gatt parameter is used only to check for the maintenance service. The 0x01 write goes
     * through writeCharacteristic, which targets the held connection, and its Boolean result is
     * ignored. Without the service, nothing is written.
     */
    suspend fun requestMaintenanceData(gatt: BluetoothGatt) {

        gatt.findService(BleService.PIONEER_MAINTENANCE)?.apply {
            writeCharacteristic(
                PioneerMaintenanceCharacteristic.MAINTENANCE_CONTROL_POINT,
                byteArrayOf(0x01)
            )
        }
    }


    /**
     * Returns whatever ReadSensorLocationTask reports once it completes, including null.
     */
    suspend fun readSensorLocation(gatt: BluetoothGatt): SensorLocation? {
        return suspendCoroutine { continuation ->

            val task = ReadSensorLocationTask(gatt, callback)

            taskQueue.enqueue(
                task,
                object : BleTaskCompletionHandler {
                    override fun onComplete(gatt: BluetoothGatt?) {
                        continuation.resume(task.getSensorLocation())
                    }
                }
            )
        }

    }

    /**
     * Pending work is canceled first so the disconnect task runs next instead of waiting behind
     * queued reads or writes. The field is cleared only when that task completes, so events
     * arriving in between still see the old gatt.
     */
    fun disconnect() {

        taskQueue.cancelAll()

        taskQueue.enqueue(
            BleDisconnectTask(object : BluetoothGattProvider {
                override fun get(): BluetoothGatt? {
                    return bluetoothGatt
                }
            }, callback),
            object : BleTaskCompletionHandler {
                override fun onComplete(gatt: BluetoothGatt?) {
                    bluetoothGatt = null
                }
            })

    }

    /**
     * Enables notifications for this BleType (flag true). onComplete receives true when the task
     * finishes with a non-null gatt.
     */
    @SuppressLint("MissingPermission")
    fun resume(onComplete: ((Boolean) -> Unit)? = null) {

            val task = BleNotificationRegistrationTask(
                bleType,
                object : BluetoothGattProvider {
                    override fun get(): BluetoothGatt? {
                        return bluetoothGatt
                    }
                },
                callback,
                true
            )

            taskQueue.enqueue(
                task,
                object : BleTaskCompletionHandler {
                    override fun onComplete(gatt: BluetoothGatt?) {
                        onComplete?.invoke(gatt != null)
                    }
                }
            )

    }

    /**
     * Mirror of resume with the flag false, which turns the same notifications off.
     */
    @SuppressLint("MissingPermission")
    fun pause(onComplete: ((Boolean) -> Unit)?= null) {

            val task = BleNotificationRegistrationTask(
                bleType,
                object : BluetoothGattProvider {
                    override fun get(): BluetoothGatt? {
                        return bluetoothGatt
                    }
                },
                callback,
                false
            )

            taskQueue.enqueue(task,
                object : BleTaskCompletionHandler {
                    override fun onComplete(gatt: BluetoothGatt?) {
                        onComplete?.invoke(gatt != null)
                    }
                }
            )

    }

    /**
     * Asks the system, so a GATT connection held by any app counts. Only AndroidBleDevice (power
     * and speed/cadence types) is checked, and the Fendavex bike always yields false.
     */
    @SuppressLint("WrongConstant")
    fun isOtherDeviceConnected(address: String): Boolean {

        getBleDevice(address)?.let {
            if (it is AndroidBleDevice) {

                context.getSystemService(BluetoothManager::class.java)?.apply {
                    // Queries the system connection state for the GATT profile instead of this
                    // accessor's own field.
                    val status = getConnectionState(it.device, BluetoothProfile.GATT)

                    when (status) {
                        // Only connected and connecting count; disconnecting or disconnected falls
                        // through to false.
                        BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING -> {
                            return true
                        }
                    }
                }

            }
        }


        return false
    }

    /**
     * Only with isSentParent set, a disconnect or any non-success status tears the link down. The
     * error is reported only if a gatt was held: sensors get SENSOR_DISCONNECTED and the Fendavex
     * bike gets INTERNAL. Every other state change is passed to the queue.
     */
    private fun onConnectionStateChange(status: Int, newState: Int, isSentParent: Boolean) {
        if (isSentParent) {
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> when (newState) {
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        if (bluetoothGatt != null) {
                            val error = when (bleType) {
                                BleType.CYCLING_POWER ->
                                    BleError.SENSOR_DISCONNECTED

                                BleType.CYCLING_SPEED_AND_CADENCE_SENSOR ->
                                    BleError.SENSOR_DISCONNECTED

                                BleType.FENDAVEX_BIKE -> BleError.INTERNAL
                            }

                            // Runs disconnect first because its cancelAll would otherwise drop the
                            // error task. Queued after it, the error is reported only once the
                            // disconnect task has run.
                            disconnect()
                            taskQueue.enqueue(BleErrorTask(callback, error), null)
                        } else {
                            // No gatt was held, so this is a failed or torn-down connect and no
                            // error is reported for this case.
                            disconnect()
                        }
                        return
                    }

                    else -> {
                    }
                }

                else -> {
                    DebugLog.w(TAG, "onConnectionStateChange error: $status")

                    if (bluetoothGatt != null) {
                        val error = when (bleType) {
                            BleType.CYCLING_POWER -> BleError.SENSOR_DISCONNECTED
                            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> BleError.SENSOR_DISCONNECTED
                            BleType.FENDAVEX_BIKE -> BleError.INTERNAL
                        }

                        disconnect()
                        taskQueue.enqueue(
                            BleErrorTask(
                                callback,
                                error
                            ), null
                        )
                    } else {
                        disconnect()
                        // With no gatt held, BleErrorTask is built without an explicit error, so
                        // its default applies.
                        taskQueue.enqueue(BleErrorTask(callback), null)
                    }

                    return
                }
            }
        }

        // Reached for every state while isSentParent is false, and for non-disconnect states on
        // success (for example STATE_CONNECTED), so a running connect task can move on.
        taskQueue.onConnectionStateChanged(newState)
    }


    /**
     * A discovery failure tears down like a connection failure. Success lets the current task,
     * typically the connect task, continue.
     */
    private fun onServicesDiscovered(status: Int) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            DebugLog.w(TAG, "onServicesDiscovered error: $status");

            disconnect()
            taskQueue.enqueue(BleErrorTask(callback), null)

            return
        }

        taskQueue.onServicesDiscovered()
    }

    /**
     * Any read failure disconnects and reports a generic error. The queued read task is canceled
     * by disconnect and never sees the characteristic.
     */
    private fun onCharacteristicRead(
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        DebugLog.d(TAG, "onCharacteristicRead. status=$status")

        if (status != BluetoothGatt.GATT_SUCCESS) {
            DebugLog.w(TAG, "onCharacteristicRead. status=$status")

            disconnect()
            taskQueue.enqueue(BleErrorTask(callback), null)

            return
        }

        taskQueue.onCharacteristicRead(characteristic)
    }

    /**
     * Same teardown rule as reads. A success lets the notification task move to its next
     * descriptor or finish.
     */
    private fun onDescriptorWrite(
        descriptor: BluetoothGattDescriptor,
        status: Int
    ) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            DebugLog.w(TAG, "onDescriptorWrite. status=$status")

            disconnect()
            taskQueue.enqueue(BleErrorTask(callback), null)

            return
        }

        taskQueue.onDescriptorWrite(descriptor)
    }

    /**
     * Only the live pedaling characteristic with a known device address gets a per-address
     * PedalingMonitorService; every other characteristic is queued with a null monitor.
     */
    private fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) {

        val address = bluetoothGatt?.device?.address
        var monitorService: PedalingMonitorService? = null

        if (characteristic.uuid == LivePedalingCharacteristic.LIVE_PEDALING.uuid && address != null) {

            monitorService = pedalingMonitorServices[address]

            if (monitorService == null) {

                monitorService = PedalingMonitorService(address)

                pedalingMonitorServices[address] = monitorService
            }
        }

        taskQueue.enqueue(
            BleReadChangedCharacteristicTask(
                object : BluetoothGattProvider {
                    override fun get(): BluetoothGatt? {
                        return bluetoothGatt
                    }
                },
                characteristic,
                characteristic.value,
                callback,
                bleType,
                pedalingMonitorService = monitorService
            ), null
        )
    }

    /**
     * Holds the accessor only weakly, so the callback does not keep the accessor alive; once the
     * accessor is gone, every event is dropped.
     */
    @SuppressLint("MissingPermission")
    class MyBluetoothGattCallback(parent: BluetoothLeAccessor) :
        BluetoothGattCallback() {

        /**
         * When false, connection state changes skip the teardown logic and go straight to the
         * queue.
         */
        var isSentParent = true

        private val mParent: WeakReference<BluetoothLeAccessor>

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            mParent.get()?.onConnectionStateChange(status, newState, isSentParent)

        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            mParent.get()?.onServicesDiscovered(status)
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            mParent.get()?.onCharacteristicRead(characteristic, status)
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int
        ) {
            mParent.get()?.onDescriptorWrite(descriptor, status)
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic
        ) {
            mParent.get()?.onCharacteristicChanged(characteristic)
        }

        /**
         * Write results bypass the task queue and only feed writeResultChannel, one entry per
         * callback in arrival order. If the accessor is gone, the result is lost.
         */
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mParent.get()?.writeResultChannel?.trySend(false)
            } else {
                mParent.get()?.writeResultChannel?.trySend(true)
            }
        }

        /**
         * The only place mParent is assigned.
         */
        init {
            mParent = WeakReference(parent)
        }
    }
}
