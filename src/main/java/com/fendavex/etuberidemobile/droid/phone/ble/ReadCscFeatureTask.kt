/*
 * Reads the cycling speed and cadence feature characteristic and turns its value into a sensor
 * type stored in feature. The worker thread in run requests the read and then blocks on an
 * Exchanger. onCharacteristicRead passes each read result across from the callback thread until
 * one matches. Missing services, missing characteristics or a refused read request end the task
 * with an internal error and a null result.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleService
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CyclingSpeedAndCadenceCharacteristic
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import java.util.concurrent.Exchanger

class ReadCscFeatureTask(
    private val gatt: BluetoothGatt,
    private val callback: BluetoothLeAccessorCallback
) : BleTask {

    /**
     * Each exchange call blocks until the other thread makes its own call, which pairs one
     * callback with one wait in run.
     */
    private val characteristicExchanger: Exchanger<BluetoothGattCharacteristic> = Exchanger()

    /**
     * Remains null when run fails early. It is assigned before STATE_CONNECTED is reported, so
     * code reacting to that status can read it.
     */
    var feature: CscSensorType.CscType? = null

    override fun run(): BluetoothGatt? {
        waitForInterval()

        val service = gatt.getService(BleService.CYCLING_SPEED_AND_CADENCE.uuid)
        if(service == null) {
            DebugLog.w(TAG, "cycling speed and cadence service is null.")
            callback.updateError(BleError.INTERNAL)
            return null
        }

        val cscFeature = service.getCharacteristic(CyclingSpeedAndCadenceCharacteristic.CSC_FEATURE.uuid)
        if(cscFeature == null) {
            DebugLog.w(TAG, "csc feature characteristic is null.")
            callback.updateError(BleError.INTERNAL)
            return null
        }

        // read characteristic
        if(!gatt.readCharacteristic(cscFeature)) {
            callback.updateError(BleError.INTERNAL)
            return null
        }

        // wait response
        var readCharacteristic = characteristicExchanger.exchange(null)
        while (true) {
            if (!equalsCharacteristic(cscFeature, readCharacteristic)) {
                readCharacteristic = characteristicExchanger.exchange(null)
                continue
            }

            break
        }

        feature = CscSensorType.CscType.fromCharacteristicValue(readCharacteristic.value)

        // return gatt and finish queue.
        callback.updateConnectionStatus(gatt.device.address, BluetoothProfile.STATE_CONNECTED)
        return gatt
    }

    /**
     * Does not return until run collects this characteristic through the exchanger.
     */
    override fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic) {
        characteristicExchanger.exchange(characteristic)
    }

    override fun onCancel() { }

    private fun equalsCharacteristic(lhs: BluetoothGattCharacteristic, rhs: BluetoothGattCharacteristic): Boolean {
        // Compares by service and characteristic UUID rather than by object identity, so matching
        // does not depend on receiving the same instance.
        return lhs.service.uuid == rhs.service.uuid && lhs.uuid == rhs.uuid
    }

    companion object {
        private const val TAG = "BleNotificationRegistrationTask"
    }

}
