/*
 * Pairs Bluetooth devices with the OS and reports the outcome through one PairingTask per device
 * address. start() registers the task under mTasksMutex and hands bond() to mExecutor. bond()
 * either resolves at once for an already bonded device, or registers one shared bond-state
 * receiver and asks the OS to create the bond. Broadcasts are forwarded back onto mExecutor, where
 * onBondStateChanged() removes the matching task and calls succeed() or fail(). stopObserving()
 * drops the receiver only after the task map is empty, and onCancel() also stops any running
 * Bluetooth discovery.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.fendavex.etuberidemobile.droid.phone.util.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

final class BleDeviceBonder implements PairingTask.OnCancelListener {

    private static final String TAG = "BleDeviceBonder";

    /**
     * Pending tasks keyed by device address, guarded by mTasksMutex. Entries leave the map when
     * bonding resolves or the task is cancelled, and stopObserving() checks whether the map is
     * empty to decide if the receiver can go.
     */
    private final Map<String, PairingTask> mTasks = new HashMap<>();

    private final Object mTasksMutex = new Object();

    private final Context mContext;

    private final Executor mExecutor;

    /**
     * One receiver serves every pending device. It is created lazily in bond() and is only read or
     * written inside jobs run on mExecutor.
     */
    private BroadcastReceiver mBroadcastReceiver;


    BleDeviceBonder(Context context, Executor executor) {
        mContext = context;
        mExecutor = executor;
    }


    /**
     * A second call for an address that already has a task returns that task unchanged and ignores
     * the new callback, so no second bond attempt is scheduled. The bond work runs on mExecutor,
     * outside the lock.
     */
    PairingTask start(
            @NonNull final AndroidBleDevice bleDevice, @NonNull final PairingCallback callback) {
        final String deviceAddress = bleDevice.getAddress();

        final PairingTask task;
        synchronized (mTasksMutex) {
            final PairingTask existingTask = mTasks.get(deviceAddress);
            if (existingTask != null) {
                return existingTask;
            }

            task = new PairingTask(bleDevice, callback, this);
            mTasks.put(deviceAddress, task);
        }

        mExecutor.execute(() -> bond(bleDevice.getDevice()));
        return task;
    }

    @Override // PairingTask.OnCancelListener
    public void onCancel(@NonNull final PairingTask task, @NonNull final BleDevice bleDevice) {
        synchronized (mTasksMutex) {
            // Removes the entry only if it is this exact instance, so a cancel from a task that
            // was already resolved cannot remove a newer task registered for the same address.
            final PairingTask registeredTask = mTasks.get(bleDevice.getAddress());
            if (registeredTask == task) {
                mTasks.remove(bleDevice.getAddress());
            }
        }

        // Receiver cleanup runs on the executor because mBroadcastReceiver is only touched there.
        mExecutor.execute(() -> {
            stopObserving();
            cancelDiscovery();
        });
    }

    private void bond(@NonNull final BluetoothDevice device) {
        // BOND_BONDED resolves immediately, BOND_BONDING only waits for broadcasts, and any other
        // state starts a new bond.
        final int state = device.getBondState();
        if (state == BluetoothDevice.BOND_BONDED) {
            DebugLog.d(TAG, "Already bonded: " + device);

            final PairingTask task;
            synchronized (mTasksMutex) {
                task = mTasks.remove(device.getAddress());
            }

            if (task != null) {
                task.succeed();
            }
            return;
        }

        // The receiver is registered before createBond() so that a state change reported right
        // after the request is not missed.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver();

            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
            DebugLog.v(TAG, "Registered a BroadcastReceiver for bonding");
        }

        // If the OS is already bonding this device, no second request is made; the result arrives
        // through the receiver.
        if (state != BluetoothDevice.BOND_BONDING) {
            // createBond() returning false means the request was not started, so the task fails
            // immediately instead of waiting for a broadcast that will not come.
            if (!device.createBond()) {
                stopObserving();

                final PairingTask task;
                synchronized (mTasksMutex) {
                    task = mTasks.remove(device.getAddress());
                }
                if (task != null) {
                    task.fail();
                }
            }
        }
    }

    /**
     * Reads the device and new bond state from the broadcast and handles them on mExecutor. A
     * missing state extra defaults to ERROR, which later counts as a failure because it is not
     * BOND_BONDED.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ((action != null) &&
                    action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                final BluetoothDevice device =
                        (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                final int state = intent.getIntExtra(
                        BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                mExecutor.execute(() -> onBondStateChanged(device, state));
            }
        }
    }

    private void onBondStateChanged(
            @NonNull final BluetoothDevice device, int state) {
        DebugLog.d(TAG, "Bonding state changed: " + device + " state=" + state);
        // BOND_BONDING is an intermediate step. Every other state ends the attempt: BOND_BONDED
        // means success, and anything else, such as BOND_NONE, means failure.
        if (state == BluetoothDevice.BOND_BONDING) {
            return;
        }

        final boolean result = (state == BluetoothDevice.BOND_BONDED);

        final PairingTask task;
        synchronized (mTasksMutex) {
            task = mTasks.remove(device.getAddress());
            // Broadcasts for devices with no pending task, for example ones bonded by other means
            // or already cancelled, are ignored.
            if (task == null) {
                return;
            }
        }

        // Called after the removal so that the emptiness check already treats this device as done.
        stopObserving();

        if (result) {
            DebugLog.d(TAG, "Bonding completed: " + device);
            task.succeed();
        } else {
            task.fail();
        }
    }

    /**
     * Discovery is stopped on a best-effort basis; if the BluetoothManager or adapter is
     * unavailable, the method just returns.
     */
    private void cancelDiscovery() {
        final BluetoothManager bluetoothManager = mContext.getSystemService(BluetoothManager.class);
        if (bluetoothManager == null) {
            return;
        }

        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            return;
        }

        adapter.cancelDiscovery();
    }

    private void stopObserving() {
        final boolean noObservers;
        synchronized (mTasksMutex) {
            // The emptiness check runs under the mutex, but unregistering happens outside it. The
            // receiver is therefore kept while any other device is still waiting for its bond
            // result.
            noObservers = mTasks.isEmpty();
        }

        if (noObservers) {
            if (mBroadcastReceiver != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
                DebugLog.v(TAG, "Unregistered a BroadcastReceiver for bonding");
            }
        }
    }

}
