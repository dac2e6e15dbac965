/*
 * Reads the cycling power feature characteristic from a GATT whose services are already available,
 * blocking until the answer arrives, and stores the decoded result in feature. run starts the
 * read, then waits on an Exchanger until onCharacteristicRead, called on another thread, hands
 * over a matching result. On success it reports the device as connected and returns the gatt; on
 * any failure it reports an internal error and returns null.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleService
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.CyclingPowerCharacteristic
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import java.util.concurrent.Exchanger

class ReadCPFeatureTask(
    private val gatt: BluetoothGatt,
    private val callback: BluetoothLeAccessorCallback
) : BleTask {

    /**
     * Carries read results from the callback thread to the thread blocked in run; each exchange
     * waits until both sides arrive.
     */
    private val characteristicExchanger: Exchanger<BluetoothGattCharacteristic> = Exchanger()

    /**
     * Stays null until run receives a matching response, and is set before the connected status is
     * reported.
     */
    var feature: CPFeature? = null

    override fun run(): BluetoothGatt? {
        waitForInterval()

        val service = gatt.getService(BleService.CYCLING_POWER.uuid)
        if(service == null) {
            DebugLog.w(TAG, "cycling power service is null.")
            callback.updateError(BleError.INTERNAL)
            return null //fail
        }

        val cp_feature = service.getCharacteristic(CyclingPowerCharacteristic.CP_FEATURE.uuid)
        if(cp_feature == null) {
            DebugLog.w(TAG, "cp feature characteristic is null.")
            callback.updateError(BleError.INTERNAL)
            return null
        }

        // read characteristic
        if(!gatt.readCharacteristic(cp_feature)) {
            callback.updateError(BleError.INTERNAL)
            return null
        }

        // wait response
        var readCharacteristic = characteristicExchanger.exchange(null)
        // Results for other characteristics are discarded and the wait repeats, so this loop ends
        // only when the requested characteristic arrives.
        while (true) {
            if (!equalsCharacteristic(cp_feature, readCharacteristic)) {
                readCharacteristic = characteristicExchanger.exchange(null)
                continue
            }

            break
        }

        feature = CPFeature.fromCharacteristicValue(readCharacteristic.value)

        // return gatt and finish queue.
        callback.updateConnectionStatus(gatt.device.address, BluetoothProfile.STATE_CONNECTED)
        return gatt
    }

    /**
     * Blocks the calling thread until run takes the value at one of its exchange calls.
     */
    override fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic) {
        characteristicExchanger.exchange(characteristic)
    }

    override fun onCancel() { }

    private fun equalsCharacteristic(lhs: BluetoothGattCharacteristic, rhs: BluetoothGattCharacteristic): Boolean {
        // Both the service UUID and the characteristic UUID must match, so a characteristic with
        // the same UUID under another service is skipped.
        return lhs.service.uuid == rhs.service.uuid && lhs.uuid == rhs.uuid
    }

    companion object {
        private const val TAG = "ReadCPFeatureTask"
    }
}
