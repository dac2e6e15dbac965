/*
 * Discovers GATT services as a BleTask: after waitForInterval and a fixed 800 ms pause it starts
 * discovery, then waits up to 5 seconds for onServicesDiscovered and returns the gatt either way.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.bluetooth.BluetoothGatt
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class BleServiceDiscoveryTask(private val gatt: BluetoothGatt) : BleTask {
    private val servicesDiscoveredLatch = CountDownLatch(1)
    override fun run(): BluetoothGatt? {
        waitForInterval()
        Thread.sleep(800)
        gatt.discoverServices()
        servicesDiscoveredLatch.await(5, TimeUnit.SECONDS)
        DebugLog.i("BleEstablishConnectionTask",
            "services count: ${gatt.services.size}")
        return gatt
    }

    override fun onCancel() {
        // 何もしない
    }

    override fun onServicesDiscovered() {
        servicesDiscoveredLatch.countDown()
    }
}
