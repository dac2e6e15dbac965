/*
 * Common view of a BLE peripheral: identity, type, bond state and a pairing request that takes a
 * context, a PairingCallback and an executor and returns a PairingTask.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import java.util.concurrent.Executor

interface BleDevice {
    val address: String
    val name: String
    val bleType: BleType
    /**
     * Defaults to null, so implementations without a suffix need not override it.
     */
    val serialNOSuffix: String?
        get() = null

    val isBonding: Boolean
    val isBonded: Boolean
    val isBondNone: Boolean

    fun requestPairing(
        context: Context,
        callback: PairingCallback,
        executor: Executor
    ): PairingTask
}
