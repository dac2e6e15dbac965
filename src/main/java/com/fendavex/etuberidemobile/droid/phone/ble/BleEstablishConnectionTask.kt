/*
 * Opens a GATT connection to one device and brings it to a ready state by running sub-tasks in a
 * fixed order: connect, refresh the GATT cache once, discover services, register notifications,
 * then read all data. Each step passes its gatt to the next. When a later step yields null, its
 * helper closes that gatt and the loop starts over with a new connection. Retries stop on success,
 * on cancel through notifyCanceled, or after 60 seconds, when an internal error and a disconnected
 * state are reported. The callback's isSentParent flag is false for the whole run and set back to
 * true on every exit.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import androidx.annotation.RequiresPermission
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.extensions.refreshCache
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import java.util.Date

class BleEstablishConnectionTask(
    private val context: Context,
    private val address: String,
    private val bleType: BleType,
    private val gattProvider: BluetoothGattProvider,
    bluetoothGattCallback: BluetoothGattCallback,
    private val callback: BluetoothLeAccessorCallback,
    private val canceledHandler: (() -> Unit)? = null
) : CompositeBleTask() {

    companion object {
        private val TAG = "BleEstablishConnectionTask"
    }

    /**
     * The cast throws ClassCastException at construction if a callback of any other type is
     * passed.
     */
    private val bluetoothGattCallback = bluetoothGattCallback as BluetoothLeAccessor.MyBluetoothGattCallback

    private var isCanceled = false

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    override fun run(): BluetoothGatt? {

        // A run may only start while the provider holds no gatt.
        if (gattProvider.get() != null) throw RuntimeException("Already connected")

        try {
            DebugLog.i(TAG,"start connection")
            var isFirst = true

            val startedAt = Date().time
            // Kept outside the loop so the cache refresh happens on the first connection that gets
            // this far and is not repeated on retries.
            var isGattCacheRefreshCompleted = false

            DebugLog.i(TAG,"on connection finished...")

            this.bluetoothGattCallback.isSentParent = false

            // The cancel flag is read only at the top of each pass, so a step already running
            // finishes before the loop exits and run returns null.
            loop@while (!isCanceled) {
                // Measured from the first attempt, not per attempt: with startedAt at 0, a pass
                // starting at 60001 ms reports the error, while one starting at 59999 ms still
                // tries again.
                val timeout = Date().time - startedAt > 60 * 1000
                if (timeout) {
                    DebugLog.i(TAG,"timeout....")
                    callback.updateError(BleError.INTERNAL)
                    callback.updateConnectionStatus(address, BluetoothAdapter.STATE_DISCONNECTED)
                    return null
                }

                // The first attempt connects at once, and each later one waits 1000 ms first.
                if (isFirst) {
                    isFirst = false
                } else {
                    DebugLog.e(TAG,"retry.....")
                    Thread.sleep(1000)
                }

                val bluetoothGatt = connectToBle(false)
                if (bluetoothGatt == null) {
                    continue@loop
                }

                waitForInterval()

                if (!isGattCacheRefreshCompleted) {
                    DebugLog.i(TAG,"gatt refresh...")
                    bluetoothGatt.refreshCache()
                    isGattCacheRefreshCompleted = true
                }

                waitForInterval()

                Thread.sleep(800)

                DebugLog.i(TAG,"start discover services")

                // Each helper closes its gatt before returning null, so a continue never leaves
                // this pass's gatt open.
                val bluetoothGatt2 = discoverServices(bluetoothGatt) ?: continue@loop

                DebugLog.i(TAG,"end discover services")
                DebugLog.i(TAG,"start registerNotifications")

                // An interrupt here closes the gatt before the exception is passed on, since
                // nothing later in run would close it.
                val bluetoothGatt3 = try {
                    registerNotifications(bluetoothGatt2) ?: continue@loop
                } catch (e: InterruptedException) {
                    bluetoothGatt2.close()
                    throw e
                }

                DebugLog.i(TAG,"end registerNotifications")
                DebugLog.i(TAG,"start readAllData")

                val bluetoothGatt4 = readAllData(bluetoothGatt3) ?: continue@loop

                DebugLog.i(TAG,"end readAllData")


                return bluetoothGatt4
            }
        } catch (e: InterruptedException) {
            throw e
        } finally {
            // Runs on success, timeout, cancel and exception alike, so the flag never stays false
            // once run ends.
            bluetoothGattCallback.isSentParent = true
        }
        return null
    }

    override fun notifyCanceled() {
        DebugLog.e(TAG, "notify canceled")
        super.notifyCanceled()
        isCanceled = true
        canceledHandler?.invoke()
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    private fun connectToBle(needsSendError: Boolean): BluetoothGatt? {
        // Auto-connect is used only for FENDAVEX_BIKE; sensor types connect directly.
        val isAutoConnect = when (bleType) {
            BleType.FENDAVEX_BIKE -> true
            BleType.CYCLING_POWER, BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> false
        }
        return doNextTask(
            BleConnectTask(context, address, isAutoConnect,
                bluetoothGattCallback, callback, needsSendError))
    }


    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private fun discoverServices(bluetoothGatt: BluetoothGatt) =
        doNextTask(BleServiceDiscoveryTask(bluetoothGatt))
        ?: let {
            bluetoothGatt.close()
            null
        }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    private fun registerNotifications(bluetoothGatt: BluetoothGatt) =
        doNextTask(
            BleNotificationRegistrationTask(
                bleType,
                object : BluetoothGattProvider {
                    // Hands the sub-task the fresh gatt directly, because this task never fills
                    // the outer gattProvider, which was empty when run started.
                    override fun get(): BluetoothGatt = bluetoothGatt
                },
                callback,
                true))
        ?: let {
            bluetoothGatt.close()
            null
        }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    private fun readAllData(bluetoothGatt: BluetoothGatt) =
        doNextTask(BleReadAllDataTask(bleType, bluetoothGatt, callback))
        ?: let {
            bluetoothGatt.close()
            null
        }


}
