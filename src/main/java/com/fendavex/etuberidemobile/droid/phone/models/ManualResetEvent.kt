package com.fendavex.etuberidemobile.droid.phone.models

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel

/**
 * After set(), waitOne returns true immediately until reset() is called.
 */
class ManualResetEvent {
    private var isCalled = false
    private var channel = Channel<Unit>(Channel.UNLIMITED)

    fun reset() {
        isCalled = false
        // Draining the channel drops any signals queued by earlier set() calls.
        while (channel.poll() != null) { }
    }

    fun set() {
        isCalled = true
        channel.offer(Unit)
    }

    // Returns false if set() is not called before the timeout elapses.
    suspend fun waitOne(timeoutMillis: Long): Boolean {
        if (isCalled) {
            return true
        } else {
            return withTimeoutOrNull(timeoutMillis) {
                channel.receive()
                true
            } ?: false
        }
    }
}
