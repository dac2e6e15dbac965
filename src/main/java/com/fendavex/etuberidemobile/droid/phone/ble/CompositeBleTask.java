/*
 * Base class for a task that runs several subtasks one after another inside its own run(). Each
 * subtask is started through doNextTask(), which records it. GATT events are forwarded only to the
 * most recently started subtask. One cancel cancels every started subtask in reverse order and
 * then calls notifyCanceled(). mMutex guards the subtask list and the cancel flag, while subtask
 * code always runs outside the lock.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeBleTask implements BleTask {

    private final Object mMutex = new Object();

    private final List<BleTask> mTasks = new ArrayList<>();

    private boolean mCanceled = false;

    @Nullable
    final BluetoothGatt doNextTask(@NonNull final BleTask task) throws InterruptedException {
        synchronized (mMutex) {
            if (mCanceled) {
                return null;
            }

            mTasks.add(task);
        }

        return task.run();
    }

    @Override // BleTask
    public final void onCancel() {
        final List<BleTask> tasks;
        synchronized (mMutex) {
            // Makes cancellation happen only once; later calls return without cancelling anything
            // again.
            if (mCanceled) {
                return;
            } else {
                mCanceled = true;
                // Copies the list so subtask onCancel() calls run outside the lock.
                tasks = new ArrayList<>(mTasks);
            }
        }

        // Tasks are cancelled in LIFO order.
        for (int i = tasks.size(); i > 0; --i) {
            tasks.get(i-1).onCancel();
        }

        // Subclass hook that runs once, after all started subtasks have been cancelled.
        notifyCanceled();
    }

    @Override // BleTask
    public final void onConnectionStateChanged(final int newState) throws InterruptedException {
        @Nullable final BleTask task;
        synchronized (mMutex) {
            if (mCanceled) {
                return;
            } else if(mTasks.isEmpty()) {
                return;
            } else {
                // Events go only to the last started subtask, the one currently running inside
                // run(). They are dropped if nothing has started or the task was cancelled.
                task = mTasks.get(mTasks.size() - 1);
            }
        }

        task.onConnectionStateChanged(newState);
    }

    @Override // BleTask
    public final void onServicesDiscovered() throws InterruptedException {
        @Nullable final BleTask task;
        synchronized (mMutex) {
            if (mCanceled) {
                return;
            } else if(mTasks.isEmpty()) {
                return;
            } else {
                task = mTasks.get(mTasks.size() - 1);
            }
        }

        task.onServicesDiscovered();
    }

    @Override // BleTask
    public final void onCharacteristicRead(
            @NonNull BluetoothGattCharacteristic characteristic)
            throws InterruptedException {
        @Nullable final BleTask task;
        synchronized (mMutex) {
            if (mCanceled) {
                return;
            } else if(mTasks.isEmpty()) {
                return;
            } else {
                task = mTasks.get(mTasks.size() - 1);
            }
        }

        task.onCharacteristicRead(characteristic);
    }

    @Override // BleTask
    public final void onDescriptorWrite(
            @NonNull BluetoothGattDescriptor descriptor)
            throws InterruptedException {
        @Nullable final BleTask task;
        synchronized (mMutex) {
            if (mCanceled) {
                return;
            } else if(mTasks.isEmpty()) {
                return;
            } else {
                task = mTasks.get(mTasks.size() - 1);
            }
        }

        task.onDescriptorWrite(descriptor);
    }

    /**
     * No-op by default; subclasses override it for their own cleanup after a cancel.
     */
    protected void notifyCanceled() {
        // empty
    }

}
