/*
 * Wraps a platform BluetoothDevice as a BleDevice. Address, name and bond state are read live from
 * the wrapped device each time they are accessed. Pairing builds a new BleDeviceBonder for every
 * request. Equality and hashing depend only on the wrapped device, so two wrappers with a
 * different bleType or localName compare equal.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import java.util.concurrent.Executor

open class AndroidBleDevice(
    val device: BluetoothDevice,
    override val bleType: BleType
) : BleDevice {

    /**
     * When set, this takes precedence over the platform name in name.
     */
    var localName: String? = null

    override val address: String
        get() = device.address
    override val name: String
        @SuppressLint("MissingPermission")
        get() = localName ?: device.name ?: " "

    override val isBonding: Boolean
        @SuppressLint("MissingPermission")
        get() = device.bondState == BluetoothDevice.BOND_BONDING
    override val isBonded: Boolean
        @SuppressLint("MissingPermission")
        get() = device.bondState == BluetoothDevice.BOND_BONDED
    override val isBondNone: Boolean
        @SuppressLint("MissingPermission")
        get() = device.bondState == BluetoothDevice.BOND_NONE

    override fun requestPairing(
        context: Context,
        callback: PairingCallback,
        executor: Executor
    ): PairingTask {
        // Each call creates its own bonder with the caller's executor and returns that bonder's
        // task.
        return BleDeviceBonder(context, executor).start(this, callback)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is AndroidBleDevice) {
            return false
        }
        return other.device == this.device
    }

    override fun hashCode(): Int {
        return device.hashCode()
    }

    @SuppressLint("MissingPermission")
    override fun toString(): String = device.toString()
}
