package com.fendavex.etuberidemobile.droid.phone

import android.os.Looper
import android.view.View
import com.fendavex.etuberidemobile.droid.phone.extensions.refreshPushTime
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs what the main looper holds now. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A click past the app's 500 ms double-tap guard. */
fun click(view: View) {
    ActivityLifeCycleListener().refreshPushTime()
    view.performClick()
    idle()
}

/** Runs the main looper while background work (network, coroutines, devices) goes on, until the condition holds. */
fun waitUntil(seconds: Int = 20, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}
