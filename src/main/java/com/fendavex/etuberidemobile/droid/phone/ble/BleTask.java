/*
 * Contract for one step in the serialized GATT task queue. run() does the work on a worker thread
 * and returns a GATT for the completion handler, or null. The default callbacks let a task receive
 * GATT events only while it is the queue's current task, and a task overrides only the ones it
 * needs.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/*package*/ interface BleTask {

    /**
     * Pause in milliseconds (the unit Thread.sleep(long) uses) inserted before GATT operations.
     */
    long GATT_OPERATION_INTERVAL_TIME = 15;

    @Nullable
    BluetoothGatt run() throws InterruptedException;

    /**
     * Called on the worker thread after run() was interrupted, and also by composite tasks for
     * their started subtasks; it should release any GATT resources the task opened.
     */
    void onCancel();

    default void onConnectionStateChanged(final int newState) throws InterruptedException {
        // empty
    }

    default void onServicesDiscovered() throws InterruptedException {
        // empty
    }

    default void onCharacteristicRead(
            @NonNull final BluetoothGattCharacteristic characteristic) throws InterruptedException {
        // empty
    }

    default void onDescriptorWrite(
            @NonNull final BluetoothGattDescriptor descriptor) throws InterruptedException {
        // empty
    }

    /**
     * Sleeps 15 ms between consecutive GATT operations; an interrupt during the pause aborts the
     * task like any other blocking call in run().
     */
    default void waitForInterval() throws InterruptedException {
        Thread.sleep(GATT_OPERATION_INTERVAL_TIME);
    }
}
