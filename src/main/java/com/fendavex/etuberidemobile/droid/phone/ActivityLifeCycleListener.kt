/*
 * Tracks whether the app is in the foreground by counting started activities, and reacts to
 * activity lifecycle events. The count rises in onActivityStarted and falls in onActivityStopped.
 * The first start refreshes the push time and, one second later, tells the main controller and any
 * registered callbacks. The last stop reports the background change at once. Created activities
 * are sent back to LaunchActivity when permission is missing, and resume/pause events update the
 * main controller's display flags. The callback list is guarded by synchronized(this).
 */
package com.fendavex.etuberidemobile.droid.phone

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.fendavex.etuberidemobile.droid.phone.extensions.refreshPushTime
import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.presentations.idportal.IDPortalActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.launch.LaunchActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.measurementtutorial.MeasurementTutorialActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire.QuestionnaireActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.tutorial.TutorialActivity

class ActivityLifeCycleListener : Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities started but not yet stopped; zero means the app is in the background.
     */
    private var startedNumber: Int = 0

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Only read or changed while holding this object's lock, so registration from other threads
     * cannot race the notification loops.
     */
    private val isForegroundChangeCallbacks: MutableList<((Boolean) -> Unit)> = mutableListOf()

    val isForeground get(): Boolean = startedNumber != 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        adjustFontScale(activity)

        // Skipped for these activities; otherwise LaunchActivity would keep relaunching itself
        // while permission is missing.
        if (activity is SplashActivity || activity is LaunchActivity) return
        if (!MainController.hasPermission(activity)) {
            val intent = Intent(activity, LaunchActivity::class.java)
            // CLEAR_TASK with NEW_TASK empties the current task, so the activity just created is
            // not left on the back stack.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }

    // Ignores the system font scale by pinning scaledDensity to density
    private fun adjustFontScale(activity: Activity) {
        activity.resources.displayMetrics.scaledDensity =
            activity.resources.displayMetrics.density * 1f
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the transition from 0 to 1 started activities counts as entering the foreground.
        if (startedNumber == 0) {
            refreshPushTime()
            // The callbacks get isForeground as read when the runnable runs, so if every activity
            // stops within the 1000 ms they receive false.
            handler.postDelayed({
                ETubeRideApplication.instance.mainController.onEnterForeground()
                synchronized(this) {
                    isForegroundChangeCallbacks.forEach {
                        it(isForeground)
                    }
                }
            }, 1000)
        }
        startedNumber++
    }

    override fun onActivityStopped(activity: Activity) {
        // Android starts the next activity before stopping the previous one, so switching screens
        // goes 1→2→1 and never reaches zero.
        startedNumber--
        if (startedNumber == 0) {
            ETubeRideApplication.instance.mainController.onEnterBackground()
        }
        // Callbacks fire here only when the count has dropped to zero.
        if (isForeground) return
        synchronized(this) {
            isForegroundChangeCallbacks.forEach {
                it(isForeground)
            }
        }
    }

    /**
     * Pausing clears the portal and questionnaire flags, but the tutorial flag stays true while a
     * tutorial activity is the one pausing.
     */
    override fun onActivityPaused(activity: Activity) {
        ETubeRideApplication.instance.mainController.isIDPortalDisplayed = false
        ETubeRideApplication.instance.mainController.isQuestionnaireActivityDisplayed = false
        ETubeRideApplication.instance.mainController.isTutorialActivityDisplayed =
            activity is TutorialActivity || activity is MeasurementTutorialActivity
    }

    override fun onActivityResumed(activity: Activity) {
        ETubeRideApplication.instance.mainController.isIDPortalDisplayed = activity is IDPortalActivity
        ETubeRideApplication.instance.mainController.isQuestionnaireActivityDisplayed =
            activity is QuestionnaireActivity
        ETubeRideApplication.instance.mainController.isTutorialActivityDisplayed =
            activity is TutorialActivity
                    || activity is MeasurementTutorialActivity
        // The sleep extender is handed whichever activity is currently resumed.
        ETubeRideApplication.instance.sleepExtender.setActivity(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Registers a callback invoked with the foreground state when it changes.
     *
     * Note this method is thread safe
     */
    fun addForegroundChangeCallback(callback: ((Boolean) -> Unit)) {
        synchronized(this) {
            isForegroundChangeCallbacks.add(callback)
        }
    }

    fun removeForegroundChangeCallback(callback: ((Boolean) -> Unit)) {
        synchronized(this) {
            isForegroundChangeCallbacks.remove(callback)
        }
    }
}
