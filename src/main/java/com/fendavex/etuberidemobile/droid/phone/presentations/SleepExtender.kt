/*
 * Keeps the screen on briefly each time the main controller reports a command manipulation.
 * setActivity stores the activity weakly and registers an inner callback whose notification runs
 * extendIfNeeded. That method posts work to the main looper which sets FLAG_KEEP_SCREEN_ON on the
 * activity's window and schedules clearSleepFlagRunnable to clear it 10 ms later, unless the
 * do-not-sleep setting is on. Passing null to setActivity unregisters the callback and drops the
 * activity.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.view.WindowManager

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerCallback
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

import java.lang.ref.WeakReference

/**
 * 画面点灯状態を継続する処理
 */
class SleepExtender: MainControllerCallback {

    private val callback = object: MainControllerCallback {
        override fun notifyDFlyCommandManipulated() {
            extendIfNeeded()
        }
    }
    /**
     * Held weakly so this object does not keep the activity alive; getWindow returns null once the
     * activity is collected or cleared.
     */
    private var weakActivity: WeakReference<Activity>? = null

    private fun getWindow(): Window? {
        weakActivity?.get()?.let {
            return it.window
        }
        return null
    }

    fun setActivity(activity: Activity?) {
        if (activity != null) {
            this.weakActivity = WeakReference(activity)
            ETubeRideApplication.instance.mainController.registerCallback(callback)

        } else {
            ETubeRideApplication.instance.mainController.unregisterCallback(callback)
            this.weakActivity = null
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * 画面点灯を延長させる
     */
    private fun extendIfNeeded() {
        if (SettingsUtil.getDoNotSleep()) return

        // Cancels any pending clear first, so an earlier clear cannot run before the new add
        // posted on the next line.
        handler.removeCallbacks(clearSleepFlagRunnable)
        handler.post(object: Runnable {
            override fun run() {
                getWindow()?.apply {
                    addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    handler.postDelayed(clearSleepFlagRunnable, 10)
                }
            }
        })
    }

    private val clearSleepFlagRunnable = object: Runnable {
        override fun run() {
            if (SettingsUtil.getDoNotSleep()) return

            getWindow()?.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

}
