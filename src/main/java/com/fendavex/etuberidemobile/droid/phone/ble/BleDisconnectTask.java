/*
 * A queue task that closes the GATT handle from the provider and reports the device as
 * STATE_DISCONNECTED. run() always returns null, so its completion handler never receives a GATT.
 * When the provider has no GATT, nothing is closed or reported.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class BleDisconnectTask implements BleTask {

    private final BluetoothGattProvider mGattProvider;

    private final BluetoothLeAccessorCallback mCallback;

    BleDisconnectTask(
            @NonNull final BluetoothGattProvider gattProvider,
            @NonNull final BluetoothLeAccessorCallback callback) {
        mGattProvider = gattProvider;
        mCallback = callback;
    }

    @Nullable
    @Override // BleTask
    public BluetoothGatt run() throws InterruptedException {
        // Waits the standard interval before touching the GATT so the close is spaced from the
        // previous GATT operation.
        waitForInterval();
        @Nullable final BluetoothGatt gatt = mGattProvider.get();
        if (gatt == null) {
            return null;
        }

        gatt.close();
        mCallback.updateConnectionStatus(
                gatt.getDevice().getAddress(), BluetoothGatt.STATE_DISCONNECTED);

        return null;
    }

    @Override // BleTask
    public void onCancel() {
        // empty
    }

}
