/*
 * Turns on, or off when makesAvailable is false, notifications and indications for each entry of
 * bleType.informationList that requires them, on the gatt from gattProvider. For each entry it
 * looks up the service and characteristic, sets local delivery, and writes the Client
 * Characteristic Configuration descriptor. It then waits through an Exchanger until
 * onDescriptorWrite, called from another thread, hands back the matching descriptor. An entry
 * without its service, or an optional entry without its characteristic, is skipped. A missing
 * required characteristic or a failed write ends the run with null, which
 * BleEstablishConnectionTask answers by closing the gatt and retrying.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import androidx.annotation.RequiresPermission
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import java.util.concurrent.Exchanger

class BleNotificationRegistrationTask(
    private val bleType: BleType,
    private val gattProvider: BluetoothGattProvider,
    private val callback: BluetoothLeAccessorCallback,
    private val makesAvailable: Boolean
) : BleTask {

    companion object {
        private val TAG = "BleEstablishConnectionTask"
    }

    /**
     * Passes each written descriptor from the callback thread to the thread in run, and both sides
     * block until the other arrives.
     */
    private val descriptorExchanger = Exchanger<BluetoothGattDescriptor>()

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    override fun run(): BluetoothGatt? {

        // An InterruptedException from the exchanger is passed on, so a cancel stops the connection
        // attempt; every other exception is caught below and turned into a null result.
        try {
            waitForInterval()

            val bluetoothGatt = gattProvider.get() ?: return null

            for (info in bleType.informationList) {

                // Entries that do not need notification get no descriptor write at all.
                if (!info.isRequireNotify) {
                    continue
                }

                // An entry whose property is neither NOTIFY nor INDICATE is skipped rather than
                // failing the run.
                val isNotify = when (info.property) {
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY -> true
                    BluetoothGattCharacteristic.PROPERTY_INDICATE -> false
                    else -> continue
                }

                // A missing service is skipped even for required entries, because only a missing
                // characteristic checks isRequired.
                val service = bluetoothGatt.getService(info.serviceUuid)
                if (service == null) {
                    DebugLog.w(TAG, "service is null: ${info.serviceUuid}")
                    continue
                }

                val characteristic = service.getCharacteristic(info.characteristicUuid)
                if (characteristic == null) {
                    if (info.isRequired) {
                        DebugLog.w(TAG, "characteristic is null: ${info.characteristicUuid}")
                        return null
                    } else {
                        continue
                    }
                }

                // One failed entry stops the run, and nothing already written for earlier entries
                // is undone.
                if (!setCharacteristicNotify(bluetoothGatt, characteristic, isNotify)) {
                    return null
                }
            }
            DebugLog.i(TAG, "finish.")
            return bluetoothGatt
        } catch (e: InterruptedException) {
            throw e
        } catch (e: Exception) {
            // Any failure is reported as a null result.
        }
        return null
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    override fun onDescriptorWrite(descriptor: BluetoothGattDescriptor) {
        // Blocks its caller until run's wait loop takes the descriptor.
        descriptorExchanger.exchange(descriptor)
    }

    override fun onCancel() {
        // doing nothing
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private fun setCharacteristicNotify(bluetoothGatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, isNotify: Boolean): Boolean {
        waitForInterval()

        if (!bluetoothGatt.setCharacteristicNotification(characteristic, makesAvailable)) {
            DebugLog.w(TAG, "BluetoothGatt.setCharacteristicNotification() result=false,characteristic: ${characteristic.uuid}")
            return false
        }
        waitForInterval()

        val descriptor = characteristic.getDescriptor(BleCharacteristic.CLIENT_CHARACTERISTIC_CONFIGURATION)
        if (descriptor == null) {
            DebugLog.w(TAG, "setCharacteristicNotify: CCCD is null. characteristic=${characteristic.uuid}")
            return false
        }

        // For example, indicate with makesAvailable true gives ENABLE_INDICATION_VALUE. With
        // makesAvailable false the value is DISABLE_NOTIFICATION_VALUE for both kinds.
        descriptor.value =
            when {
                isNotify && makesAvailable ->
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                !isNotify && makesAvailable ->
                    BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                else ->
                    BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            }

        DebugLog.i(TAG, "before register notification")

        // writeDescriptor only starts the write, and completion arrives later through
        // onDescriptorWrite.
        if (!bluetoothGatt.writeDescriptor(descriptor)) {
            DebugLog.w(TAG, "writeDescriptor failed: ${characteristic.uuid}")
            return false
        }

        DebugLog.i(TAG, "end register notification")


        // Descriptors that do not match are dropped and the wait repeats. With no timeout, only
        // the matching callback or an interrupt ends the wait, and the interrupt passes through
        // run to the caller.
        var returnDescriptor = descriptorExchanger.exchange(null)
        while (!equalsDescriptors(
                descriptor,
                returnDescriptor
            )
        ) {
            returnDescriptor = descriptorExchanger.exchange(null)
        }
        return true
    }

    /**
     * Matches by service, characteristic and descriptor UUIDs rather than by object identity.
     */
    private fun equalsDescriptors(
        lhs: BluetoothGattDescriptor,
        rhs: BluetoothGattDescriptor
    ): Boolean {
        val lhsCharacteristic = lhs.characteristic
        val rhsCharacteristic = rhs.characteristic
        return lhsCharacteristic.service.uuid == rhsCharacteristic.service.uuid
                && lhsCharacteristic.uuid == rhsCharacteristic.uuid
                && lhs.uuid == rhs.uuid
    }

}
