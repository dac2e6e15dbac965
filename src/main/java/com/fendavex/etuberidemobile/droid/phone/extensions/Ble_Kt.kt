/*
 * Adapts Nordic BLE callbacks to lambdas that take only the received Data, ignoring the
 * BluetoothDevice argument, and returns what the library's with returns.
 */
package com.fendavex.etuberidemobile.droid.phone.extensions

import android.bluetooth.BluetoothDevice
import no.nordicsemi.android.ble.ValueChangedCallback
import no.nordicsemi.android.ble.ReadRequest
import no.nordicsemi.android.ble.data.Data

fun ValueChangedCallback.with(callback: (data: Data) -> Unit): ValueChangedCallback {
    return this.with { _: BluetoothDevice, data: Data -> callback(data) }
}

fun ReadRequest.with(callback: (data: Data) -> Unit): ReadRequest {
    return this.with { _: BluetoothDevice, data: Data -> callback(data) }
}
