/*
 * Tracks one pairing attempt for a BleDevice as a one-shot state machine held in an AtomicInteger.
 * Whichever of cancel, succeed or fail first moves the state away from running wins, and every
 * later call returns at once. Cancel reports to the cancel listener, while succeed and fail report
 * to the pairing callback. Each winning path then clears both references, so no listener fires
 * twice.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import java.util.concurrent.atomic.AtomicInteger;

public final class PairingTask {
    private static final int STATE_RUNNING = 0;
    private static final int STATE_COMPLETED = 1;
    private static final int STATE_CANCELLED = 2;

    private final BleDevice mDevice;
    private final AtomicInteger mState = new AtomicInteger(STATE_RUNNING);
    private PairingCallback mCallback;
    private OnCancelListener mOnCancelListener;

    PairingTask(BleDevice device, PairingCallback callback, OnCancelListener onCancelListener) {
        mDevice = device;
        mCallback = callback;
        mOnCancelListener = onCancelListener;
    }

    public void cancel() {
        if (!mState.compareAndSet(STATE_RUNNING, STATE_CANCELLED)) {
            return;
        }

        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(this, mDevice);
            mOnCancelListener = null;
        }
        mCallback = null;
    }

    void succeed() {
        if (!mState.compareAndSet(STATE_RUNNING, STATE_COMPLETED)) {
            return;
        }

        if (mCallback != null) {
            mCallback.onPairingSucceeded(mDevice);
            mCallback = null;
        }
        mOnCancelListener = null;
    }

    void fail() {
        // Failure lands in the same completed state as success, so once either has run, the other
        // and cancel are ignored.
        if (!mState.compareAndSet(STATE_RUNNING, STATE_COMPLETED)) {
            return;
        }

        if (mCallback != null) {
            mCallback.onPairingFailed(mDevice);
            mCallback = null;
        }
        mOnCancelListener = null;
    }


    interface OnCancelListener {
        public void onCancel(PairingTask task, BleDevice device);
    }
}
