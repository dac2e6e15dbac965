/*
 * Turns notifications or indications on or off, depending on makesAvailable, for a given list of
 * characteristics on the gatt from gattProvider. For each characteristic it picks notify or
 * indicate from its properties, sets local delivery, and writes the Client Characteristic
 * Configuration descriptor. It then blocks until onDescriptorWrite hands over the matching
 * descriptor through an Exchanger. onDescriptorWrite must therefore come from a thread other than
 * run's, because each side of an exchange waits for the other.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import androidx.annotation.RequiresPermission
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleCharacteristic
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import java.util.concurrent.Exchanger

class BleNotificationEnableTask(
    private val characteristics: List<BleCharacteristic>,
    private val gattProvider: BluetoothGattProvider,
    private val makesAvailable: Boolean
) : BleTask {

    companion object {
        private val TAG = "BleNotificationEnableTask"
    }

    /**
     * Passes each written descriptor from the callback side to the thread in run, and both sides
     * block until the other arrives.
     */
    private val descriptorExchanger = Exchanger<BluetoothGattDescriptor>()

    @SuppressLint("MissingPermission")
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    override fun run(): BluetoothGatt? {

        waitForInterval()

        val bluetoothGatt = gattProvider.get() ?: return null

        for (characteristic in characteristics) {

            // The first NOTIFY or INDICATE in the list decides, so [READ, INDICATE] gives isNotify
            // false. With neither, the whole run returns null and later characteristics are not
            // handled.
            val isNotify = characteristic.properties
                .firstOrNull { it == BluetoothGattCharacteristic.PROPERTY_NOTIFY || it == BluetoothGattCharacteristic.PROPERTY_INDICATE }
                .let { property ->
                    when (property) {
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY -> true
                        BluetoothGattCharacteristic.PROPERTY_INDICATE -> false
                        else -> return null
                    }
                }
            // A missing service is only logged and the loop moves on, while a missing
            // characteristic ends the run with null.
            bluetoothGatt.getService(characteristic.service.uuid)
                ?.let { service ->
                    service.getCharacteristic(characteristic.uuid)
                        ?.let { ch ->
                            setCharacteristicNotify(bluetoothGatt, ch, isNotify)
                        } ?: return null
                } ?: DebugLog.w(TAG, "service is null: ${characteristic.service.uuid}")
        }
        DebugLog.i(TAG, "finish.")
        return bluetoothGatt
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

        // With makesAvailable false this turns local delivery off, and the disable value is
        // written below.
        if (!bluetoothGatt.setCharacteristicNotification(characteristic, makesAvailable)) {
            DebugLog.w(TAG, "BluetoothGatt.setCharacteristicNotification() result=false,characteristic: ${characteristic.uuid}")
            return false
        }
        waitForInterval()

        val descriptor = characteristic.getDescriptor(BleCharacteristic.CLIENT_CHARACTERISTIC_CONFIGURATION)
        if(descriptor == null) {
            DebugLog.w(TAG, "setCharacteristicNotify: CCCD is null. characteristic=${characteristic.uuid}")
            return false
        }

        // For example, isNotify true with makesAvailable true gives ENABLE_NOTIFICATION_VALUE.
        // With makesAvailable false the value is DISABLE_NOTIFICATION_VALUE whatever the property.
        descriptor.value =
            when {
                isNotify && makesAvailable ->
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                !isNotify && makesAvailable ->
                    BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                else ->
                    BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            }

        if (!bluetoothGatt.writeDescriptor(descriptor)) {
            DebugLog.w(TAG, "writeDescriptor failed: ${characteristic.uuid}")
            return false
        }

        // Descriptors from other writes are dropped and the wait repeats. There is no timeout, so
        // only a matching callback or an interrupt ends it.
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
