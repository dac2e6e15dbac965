/*
 * Makes one blocking GATT connection attempt to an address. It checks permission, the adapter and
 * the device, calls connectGatt, then waits up to 10 seconds for onConnectionStateChanged to
 * report STATE_CONNECTED. The gatt callback is supplied from outside, so the latch opens only if
 * something forwards connection-state changes here. onCancel may run on another thread, and lock
 * guards bluetoothGatt and isCanceled between the two paths. Failures report DISCONNECTED plus a
 * BleError through the accessor callback, but except for the permission case they stay silent when
 * needsSendError is false.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile.STATE_CONNECTING
import android.bluetooth.BluetoothProfile.STATE_DISCONNECTED
import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class BleConnectTask(
    private val context: Context,
    private val address: String,
    private val isDeviceBonded: Boolean,
    private val bluetoothGattCallback: BluetoothGattCallback,
    private val callback: BluetoothLeAccessorCallback,
    private val needsSendError: Boolean
) : BleTask {
    private var bluetoothGatt: BluetoothGatt? = null
    private var isCanceled = false
    private val lock = Any()

    /**
     * Counted down once; later state changes have no further effect.
     */
    private val connectedLatch = CountDownLatch(1)

    @SuppressLint("MissingPermission")
    override fun run(): BluetoothGatt? {
        // This failure is reported even when needsSendError is false.
        if (!BluetoothLeAccessor.hasPermission(context)) {
            callback.updateConnectionStatus(address, STATE_DISCONNECTED)
            callback.updateError(BleError.PERMISSION_DENIED)
            return null
        }

        val bluetoothManager = context.getSystemService(BluetoothManager::class.java)
        if (bluetoothManager == null) {
            if (needsSendError) {
                callback.updateConnectionStatus(address, STATE_DISCONNECTED)
                callback.updateError(BleError.NOT_SUPPORT_BLUETOOTH_LE)
            }
            return null
        }
        val bluetoothAdapter = bluetoothManager.adapter
        if (bluetoothAdapter == null) {
            if (needsSendError) {
                callback.updateConnectionStatus(address, STATE_DISCONNECTED)
                callback.updateError(BleError.NOT_SUPPORT_BLUETOOTH_LE)
            }
            return null
        }
        if (!bluetoothAdapter.isEnabled) {
            if (needsSendError) {
                callback.updateConnectionStatus(address, STATE_DISCONNECTED)
                callback.updateError(BleError.BLUETOOTH_DISABLED)
            }
            return null
        }
        val bluetoothDevice = findBondedDevice(bluetoothAdapter, address)
        if (bluetoothDevice == null) {
            if (needsSendError) {
                callback.updateConnectionStatus(address, STATE_DISCONNECTED)
                callback.updateError(BleError.DEVICE_NOT_PAIRING)
            }
            return null
        }

        // CONNECTING is reported before waitForInterval and connectGatt, so observers see it while
        // the task waits.
        callback.updateConnectionStatus(address, STATE_CONNECTING)
        waitForInterval()

        // If a cancel ran first, no gatt is opened. If it runs later, it finds bluetoothGatt set
        // and closes it.
        synchronized(lock) {
            if (isCanceled) return null
            // autoConnect false makes a direct attempt, and TRANSPORT_LE forces LE on dual-mode
            // devices.
            bluetoothGatt = bluetoothDevice.connectGatt(
                context,
                false,
                bluetoothGattCallback,
                BluetoothDevice.TRANSPORT_LE
            )
        }

        if (connectedLatch.await(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            // May be null if onCancel cleared the field after the latch opened.
            return bluetoothGatt
        } else {
            // A canceled task has already closed and cleared the gatt
            val gatt = synchronized(lock) {
                // A null field means onCancel already closed the gatt, so this returns from run
                // with no error report.
                bluetoothGatt ?: return null
            }
            DebugLog.i(TAG, "Connection time out.")
            gatt.close()
            if (needsSendError) {
                callback.updateConnectionStatus(address, STATE_DISCONNECTED)
                callback.updateError(BleError.INTERNAL)
            }
            return null
        }
    }

    @SuppressLint("MissingPermission")
    override fun onCancel() {
        val canceledGatt: BluetoothGatt?
        synchronized(lock) {
            isCanceled = true
            canceledGatt = bluetoothGatt
            bluetoothGatt = null
        }
        // The field is already null, so a timed-out run returns without closing this gatt a second
        // time.
        canceledGatt?.close()
        // Reported even when needsSendError is false.
        callback.updateConnectionStatus(address, STATE_DISCONNECTED)
    }

    override fun onConnectionStateChanged(newState: Int) {
        // Only CONNECTED releases the wait; disconnects do not end it early, so a failed attempt
        // waits for the full timeout.
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            connectedLatch.countDown()
        }
    }

    @SuppressLint("MissingPermission")
    private fun findBondedDevice(
        bluetoothAdapter: BluetoothAdapter,
        address: String
    ): BluetoothDevice? {
        // Bonded devices must appear in the adapter's bonded set, and a miss yields
        // DEVICE_NOT_PAIRING. Otherwise getRemoteDevice returns an object for any valid address
        // without checking that the device is reachable.
        if (isDeviceBonded) {
            for (device in bluetoothAdapter.bondedDevices) {
                if (device.address == address) {
                    return device
                }
            }
            return null
        }
        return bluetoothAdapter.getRemoteDevice(address)
    }

    companion object {
        private const val CONNECTION_TIMEOUT_SECONDS = 10L

        private const val TAG = "BleConnectTask"
    }
}
