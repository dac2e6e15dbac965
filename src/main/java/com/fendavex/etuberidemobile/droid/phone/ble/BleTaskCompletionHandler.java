/*
 * Receives the GATT returned by a task's run(), or null when run() returned none or threw a
 * RuntimeException.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.Nullable;

/*package*/ interface BleTaskCompletionHandler {
    void onComplete(@Nullable BluetoothGatt gatt);
}
