/*
 * A queue task that only reports an error to the accessor callback. It reports the given error, or
 * BleError.INTERNAL when none was given, and it returns null.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class BleErrorTask implements BleTask {

    private final BluetoothLeAccessorCallback mCallback;
    private final BleError forceError;

    /**
     * Shortcut for the common case; the null error makes run() report BleError.INTERNAL.
     */
    BleErrorTask(
            @NonNull final BluetoothLeAccessorCallback callback) {
        this(callback, null);
    }

    BleErrorTask(
            @NonNull final BluetoothLeAccessorCallback callback,
            final BleError forceError) {
        mCallback = callback;
        this.forceError = forceError;
    }

    @Nullable
    @Override // BleTask
    public BluetoothGatt run() {
        // Unlike other tasks, it does not call waitForInterval(), because no GATT operation is
        // performed.
        if (forceError == null) {
            mCallback.updateError(BleError.INTERNAL);
        } else {
            mCallback.updateError(forceError);
        }

        return null;
    }

    @Override // BleTask
    public void onCancel() {
        // empty
    }

}
