/*
 * Reconnects to a device by closing the provider's current GATT and opening a new LE connection,
 * then waiting up to 15 seconds for STATE_CONNECTED. run() reports STATE_CONNECTING, waits, swaps
 * the connection under mMutex, and then blocks on mConnectedLatch. The queue releases that latch
 * by forwarding connection events to onConnectionStateChanged(). onCancel() can come from another
 * thread. It sets mCanceled and closes both the old and the new GATT, which is why the flag and
 * mNewGatt are shared under mMutex.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.etuberidemobile.droid.phone.util.DebugLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class BleReconnectTask implements BleTask {

    private static final String TAG = "BleReconnectTask";

    private static final long CONNECTION_TIMEOUT = 15L;

    private static final TimeUnit CONNECTION_TIMEOUT_UNIT = TimeUnit.SECONDS;

    private final Context mContext;

    private final BluetoothGattProvider mGattProvider;

    private final BluetoothGattCallback mGattCallback;

    private final BluetoothLeAccessorCallback mCallback;

    private final Object mMutex = new Object();

    /**
     * Single-use latch with count 1. A STATE_CONNECTED that arrives before await() still lets
     * await() return at once, but a task instance can wait for only one connection.
     */
    private final CountDownLatch mConnectedLatch = new CountDownLatch(1);


    @GuardedBy("mMutex")
    private BluetoothGatt mNewGatt;

    @GuardedBy("mMutex")
    private boolean mCanceled = false;


    BleReconnectTask(
            @NonNull final Context context,
            @NonNull final BluetoothGattProvider gattProvider,
            @NonNull final BluetoothGattCallback gattCallback,
            @NonNull final BluetoothLeAccessorCallback callback) {
        mContext = context;
        mGattProvider = gattProvider;
        mGattCallback = gattCallback;
        mCallback = callback;
    }

    @Nullable
    @Override // BleTask
    public BluetoothGatt run() throws InterruptedException {
        final BluetoothGatt oldGatt = mGattProvider.get();
        if (oldGatt == null) {
            return null;
        }

        mCallback.updateConnectionStatus(
                oldGatt.getDevice().getAddress(), BluetoothGatt.STATE_CONNECTING);

        // Wait a second before reconnecting.
        Thread.sleep(1000);

        final BluetoothDevice device;
        final BluetoothGatt newGatt;

        // The cancel check, closing the old GATT and storing the new one happen together under the
        // lock. So onCancel() either runs before and run() stops here, or runs after and finds
        // mNewGatt to close.
        synchronized (mMutex) {
            if (mCanceled) {
                return null;
            }

            device = oldGatt.getDevice();
            oldGatt.close();

            DebugLog.i(TAG, "Trying reconnection...");
            waitForInterval();

            // autoConnect is false, so this is a direct connection attempt that the timeout below
            // bounds.
            newGatt = device.connectGatt(
                    mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            mNewGatt = newGatt;
        }

        // A false result means 15 seconds passed without a forwarded STATE_CONNECTED.
        if (!mConnectedLatch.await(CONNECTION_TIMEOUT, CONNECTION_TIMEOUT_UNIT)) {
            // connection timed out.
            final boolean canceled;
            synchronized (mMutex) {
                canceled = mCanceled;
            }

            // mCallback.updateConnectionStatus() will be called by onCancel().
            if (!canceled) {
                DebugLog.i(TAG, "Connection timed out.");
                newGatt.close();
                mCallback.updateConnectionStatus(
                        oldGatt.getDevice().getAddress(), BluetoothGatt.STATE_DISCONNECTED);
                mCallback.updateError(BleError.INTERNAL);
            }
            return null;
        }

        // On success the new GATT is returned to the completion handler, which is expected to make
        // it the provider's current GATT.
        return newGatt;
    }

    @Override // BleTask
    public void onCancel() {
        final BluetoothGatt oldGatt;
        final BluetoothGatt newGatt;
        // If both handles exist, the new GATT's device wins, and only one disconnect is reported.
        BluetoothDevice device = null;

        synchronized (mMutex) {
            mCanceled = true;

            oldGatt = mGattProvider.get();
            newGatt = mNewGatt;
            mNewGatt = null;
        }

        if (oldGatt != null) {
            device = oldGatt.getDevice();
            oldGatt.close();
        }

        if (newGatt != null) {
            device = newGatt.getDevice();
            newGatt.close();
        }

        if (device != null) {
            mCallback.updateConnectionStatus(
                    device.getAddress(), BluetoothGatt.STATE_DISCONNECTED);
        }
    }

    @Override // BleTask
    public void onConnectionStateChanged(final int newState) {
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            mConnectedLatch.countDown();
        }
    }

}
