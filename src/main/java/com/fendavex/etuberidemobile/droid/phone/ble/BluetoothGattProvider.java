/*
 * Supplies the current BluetoothGatt to tasks, or null when none exists.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.Nullable;

public interface BluetoothGattProvider {

    @Nullable
    BluetoothGatt get();

}
