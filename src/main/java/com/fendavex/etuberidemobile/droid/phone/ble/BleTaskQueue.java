/*
 * Runs BleTasks one at a time in FIFO order on an ExecutorService and routes GATT events to the
 * running task. The head of mTasks is always the task that is running or about to run, and
 * mCurrentTask is its Future. enqueue() starts work only when the queue was empty. After a task
 * finishes, its worker posts onTaskCompleted(), which pops the head and starts the next task.
 * cancelAll() clears the queue and interrupts the worker, whose task then runs onCancel() and
 * posts onTaskCanceled(). All queue and future state is guarded by mMutex.
 */
package com.fendavex.etuberidemobile.droid.phone.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.fendavex.etuberidemobile.droid.phone.util.DebugLog;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

final class BleTaskQueue {

    private static final String TAG = "BleTaskQueue";

    private final Queue<BleTaskRegistration> mTasks = new ArrayDeque<>();

    private final Object mMutex = new Object();

    private final ExecutorService mExecutorService;

    @Nullable
    private Future<BleTaskRegistration> mCurrentTask = null;


    BleTaskQueue(@NonNull final ExecutorService executorService) {
        mExecutorService = executorService;
    }

    void enqueue(@NonNull final BleTask task,
            @Nullable final BleTaskCompletionHandler completionHandler) {
        synchronized (mMutex) {
            DebugLog.d(TAG, "Enqueue BLE task: " + task.getClass().getSimpleName() +
                    " queue: " + mTasks.size());
            final BleTaskRegistration registration = new BleTaskRegistration(task, completionHandler);
            mTasks.add(registration);

            // A size of 1 after the add means the queue was idle. Otherwise the new task waits
            // until onTaskCompleted() reaches it.
            if (mTasks.size() == 1) {
                runNextTask(registration);
            }
        }
    }

    void cancelAll() {
        DebugLog.d(TAG, "Cancel all tasks");
        synchronized (mMutex) {
            mTasks.clear();

            // cancel(true) interrupts the worker, so a task blocked in sleep or await gets
            // InterruptedException and goes through the cancel path in runNextTask().
            if ((mCurrentTask != null) && !mCurrentTask.isDone()) {
                mCurrentTask.cancel(true);
            }
            mCurrentTask = null;
        }
    }

    void onConnectionStateChanged(final int newState) {
        try {
            synchronized (mMutex) {
                if (mCurrentTask != null) {
                    // While mCurrentTask is set, the head of the queue is the running task,
                    // because enqueue() only appends at the tail. The event handler runs while
                    // mMutex is held, so it blocks enqueue() and cancelAll() for its duration. An
                    // interrupt during the handler is swallowed.
                    mTasks.peek().mTask.onConnectionStateChanged(newState);
                }
            }
        } catch (InterruptedException ignore) {
        }
    }

    void onServicesDiscovered() {
        try {
            synchronized (mMutex) {
                if (mCurrentTask != null) {
                    mTasks.peek().mTask.onServicesDiscovered();
                }
            }
        } catch (InterruptedException ignore) {
        }
    }

    void onCharacteristicRead(@NonNull final BluetoothGattCharacteristic characteristic) {
        try {
            synchronized (mMutex) {
                if (mCurrentTask != null) {
                    mTasks.peek().mTask.onCharacteristicRead(characteristic);
                }
            }
        } catch (InterruptedException ignore) {
        }
    }

    void onDescriptorWrite(@NonNull final BluetoothGattDescriptor descriptor) {
        try {
            synchronized (mMutex) {
                if (mCurrentTask != null) {
                    mTasks.peek().mTask.onDescriptorWrite(descriptor);
                }
            }
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * Always called with mMutex held. The latch keeps the job from starting until the submit()
     * result has been stored in mCurrentTask, so events and completion checks never see a running
     * job with a stale future.
     */
    private void runNextTask(@NonNull final BleTaskRegistration registration) {
        final CountDownLatch startLatch = new CountDownLatch(1);
        mCurrentTask = mExecutorService.submit(() -> {
            // This await is outside the try, so an interrupt here propagates without calling the
            // task's onCancel().
            startLatch.await();

            try {
                @Nullable BluetoothGatt gatt = null;
                try {
                    gatt = registration.mTask.run();
                } catch (final RuntimeException e) {
                    // A failed task completes without a gatt, so its caller resumes and the next
                    // task runs.
                    DebugLog.e(TAG, "Task failed: " + registration.mTask.getClass().getSimpleName(), e);
                }

                if (registration.mCompletionHandler != null) {
                    registration.mCompletionHandler.onComplete(gatt);
                }

                // Completion is handled as a separate executor job rather than inline, because
                // onTaskCompleted() needs mMutex and reads this job's future.
                mExecutorService.execute(this::onTaskCompleted);
                return registration;
            } catch (final InterruptedException e) {
                DebugLog.d(TAG, "Task cancelled: " + registration.mTask.getClass().getSimpleName());

                // Only tasks whose simple class name matches this string also get an error log
                // with the stack trace.
                if ("BleEstablishConnectionTask".equals(registration.mTask.getClass().getSimpleName())) {
                    DebugLog.e(TAG, "error", e);
                }

                registration.mTask.onCancel();
                mExecutorService.execute(this::onTaskCanceled);
                // Rethrowing makes the future complete exceptionally; onTaskCompleted() is not
                // posted on this path.
                throw e;
            }
        });

        startLatch.countDown();
    }

    @WorkerThread
    private void onTaskCompleted() {
        try {
            synchronized (mMutex) {
                final Future<BleTaskRegistration> task = mCurrentTask;

                // A future that is still running was started after a cancelAll; its own
                // completion job handles it.
                if ((task != null) && !task.isDone()) {
                    return;
                }

                mCurrentTask = null;

                // A cancelled or missing future means cancelAll() ran; the head is still polled,
                // and poll() on an empty queue just returns null.
                if ((task != null) && !task.isCancelled()) {
                    DebugLog.v(TAG, "Obtaining the completed task...");
                    final BleTaskRegistration completedTask = task.get();
                    // The queue head must be the same registration instance the future returned.
                    // If it is not, the queue is left as it is and no next task starts.
                    if (mTasks.peek() != completedTask) {
                        final BleTaskRegistration expectedTask = completedTask;
                        final BleTaskRegistration actualTask = mTasks.peek();
                        DebugLog.w(TAG, "Completed task was wrong! expected=" +
                                expectedTask.mTask.getClass().getSimpleName() +
                                " actual=" +
                                (actualTask == null ?
                                        "(null)" : actualTask.mTask.getClass().getSimpleName()));
                        return;
                    }

                    DebugLog.d(TAG, "Task completed: " + completedTask.mTask.getClass().getSimpleName() +
                            " queue: " + mTasks.size());
                } else {
                    DebugLog.d(TAG, "Unknown task completed. queue: " + mTasks.size());
                }

                mTasks.poll();

                if (!mTasks.isEmpty()) {
                    runNextTask(mTasks.peek());
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            // unexpected exception
            throw new RuntimeException(e);
        }
    }

    @WorkerThread
    private void onTaskCanceled() {
        synchronized (mMutex) {
            // A non-null future means a newer task has already been started, for example by
            // enqueue() after cancelAll(), so this must not start another.
            if (mCurrentTask != null) {
                // inconsistent state
                return;
            }

            if (!mTasks.isEmpty()) {
                runNextTask(mTasks.peek());
            }
        }
    }

    /**
     * Pairs a task with its optional completion handler. Instances are compared by identity when a
     * completed future is matched against the queue head.
     */
    private static class BleTaskRegistration {

        @NonNull
        BleTask mTask;

        @Nullable
        BleTaskCompletionHandler mCompletionHandler;

        BleTaskRegistration(
                @NonNull final BleTask task,
                @Nullable final BleTaskCompletionHandler completionHandler) {
            mTask = task;
            mCompletionHandler = completionHandler;
        }

    }

}
