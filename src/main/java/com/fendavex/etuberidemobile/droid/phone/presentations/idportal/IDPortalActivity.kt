/*
 * Hosts the ID portal fragment in a single container and turns the fragment's login, logout, close
 * and measurement callbacks into screen changes. onCreate takes the site type from a dynamic link
 * in the intent's data, or from the extra set by createIntent. Logout, close and open links finish
 * the activity before any fragment is created. onNewIntent handles links that arrive while the
 * activity already exists. While started, the activity is registered with the application's main
 * controller, and touches or notified commands restart auto scanning.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.idportal

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent

import androidx.appcompat.app.AppCompatActivity

import com.gigya.android.sdk.Gigya
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.FirstTimeStartActivity
import com.fendavex.etuberidemobile.droid.phone.MeasurementActivity
import com.fendavex.etuberidemobile.droid.phone.OperationPrecautionsActivity
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.extensions.applySleepDisableSetting
import com.fendavex.etuberidemobile.droid.phone.extensions.getLocaleConfiguration
import com.fendavex.etuberidemobile.droid.phone.models.DynamicLink
import com.fendavex.etuberidemobile.droid.phone.models.IDPortalSiteType
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerCallback
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IDPortalActivity : AppCompatActivity(), IDPortalListener, MainControllerCallback {

    companion object {
        private const val ARGUMENT_SITE_TYPE = "site_type"
        private const val ARGUMENT_SHOULD_FINISH_WHEN_LOGGED_IN = "should_finish_when_logged_in"

        /**
         * Both extras are read back later: the site type in onCreate, and the finish flag in
         * onCreate and again in onLoggedIn.
         */
        fun createIntent(activity: Activity, idPortalSiteType: IDPortalSiteType, shouldFinishWhenLoggedIn: Boolean): Intent {
            return Intent(activity, IDPortalActivity::class.java)
                .putExtra(ARGUMENT_SITE_TYPE, idPortalSiteType)
                .putExtra(ARGUMENT_SHOULD_FINISH_WHEN_LOGGED_IN, shouldFinishWhenLoggedIn)
        }
    }

    /**
     * When the terms are not yet agreed, the context is attached without the locale configuration.
     */
    override fun attachBaseContext(newBase: Context) {
        // 利用規約が同意済みの場合に、LocaleConfigurationを設定します
        if (SettingsUtil.getTermsOfUseAgree()) {
            super.attachBaseContext(newBase.createConfigurationContext(getLocaleConfiguration(newBase)))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Copying the base configuration into the override keeps what attachBaseContext set, such as
     * the locale, from being replaced when the override is applied.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            // uiModeのみ維持し、それ以外はベースのconfigurationを引き継ぐ
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_portal)

        val dynamicLink = analyzeDynamicLink()
        applySleepDisableSetting()
        val siteType = if (dynamicLink != null) {
            // Only GO_TO_LOGIN goes on to show the fragment; every other link returns before the
            // fragment code below runs, and OPEN is handled the same way as ON_CLOSE.
            when (dynamicLink) {
                DynamicLink.GO_TO_LOGIN -> IDPortalSiteType.LOGIN
                DynamicLink.GO_TO_LOGOUT -> {
                    onLogout()
                    return
                }
                DynamicLink.ON_CLOSE -> {
                    onClose()
                    return
                }
                DynamicLink.OPEN -> {
                    onClose()
                    return
                }
            }
        } else {
            // The extra is cast without a null check, so an intent that carries no dynamic link
            // must have been built with createIntent.
            intent.getSerializableExtra(ARGUMENT_SITE_TYPE) as IDPortalSiteType
        }

        // On a fresh start, commitNow attaches the fragment before onCreate returns. After
        // recreation the fragment manager has restored the fragment, so only its site type is
        // updated.
        if (savedInstanceState == null) {
            val shouldFinishWhenLoggedIn = intent.getBooleanExtra(ARGUMENT_SHOULD_FINISH_WHEN_LOGGED_IN, false)
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, IDPortalFragment.createInstance(siteType, shouldFinishWhenLoggedIn))
                .commitNow()
        } else {
            val idPortalFragment = supportFragmentManager.findFragmentById(R.id.container) as? IDPortalFragment
            idPortalFragment?.updateSiteType(siteType)
        }
    }

    /**
     * Unlike onCreate, an OPEN link is ignored here, and GO_TO_LOGIN switches the existing
     * fragment to the login site.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val dynamicLink = analyzeDynamicLink(intent)
        if (dynamicLink != null) {
            when (dynamicLink) {
                DynamicLink.GO_TO_LOGIN -> {
                    (supportFragmentManager.findFragmentById(R.id.container) as? IDPortalFragment)?.updateSiteType(
                        IDPortalSiteType.LOGIN)
                }
                DynamicLink.GO_TO_LOGOUT -> onLogout()
                DynamicLink.ON_CLOSE -> onClose()
                else -> {
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so controller callbacks reach this activity only
        // while it is started.
        ETubeRideApplication.getInstance().mainController.registerCallback(this)
    }

    override fun onStop() {
        super.onStop()
        ETubeRideApplication.getInstance().mainController.unregisterCallback(this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // ボタン操作時に自動スキャン再開のトリガーを引く
        ConnectionManager.startAutoScan(false)
        return super.dispatchTouchEvent(ev)
    }

    override fun notifyDFlyCommandManipulated() {
        super.notifyDFlyCommandManipulated()
        ConnectionManager.startAutoScan(false)
    }

    /**
     * Logs out of Gigya, stops ride logging and clears the ride log, bike and user repositories,
     * in that order. Only then does it open the first-time start screen and finish.
     */
    override fun onLogout() {
        GlobalScope.launch {
            Gigya.getInstance().logout()
            RideLogger.stop(false)
            ETubeRideApplication.getInstance().rideLogRepository.clearLists()
            ETubeRideApplication.getInstance().myBikeRepository.clear()
            ETubeRideApplication.getInstance().userRepository.clear()

            startActivity(FirstTimeStartActivity.createGoToIntent(this@IDPortalActivity))
            finish()
        }
    }

    override fun onClose() {
        // If this activity is the task root, finishing it would leave the task empty, so the
        // first-time start screen is started first.
        if (isTaskRoot) {
            startActivity(FirstTimeStartActivity.createGoToIntent(this))
        }
        finish()
    }

    /**
     * A caller that asked to finish on login gets RESULT_OK back. Otherwise the next screen is
     * V200MainActivity only when the precautions-hide setting is true, and
     * OperationPrecautionsActivity in every other case. It opens with a fade, and RESULT_OK is
     * still set.
     */
    override fun onLoggedIn() {
        val shouldFinishWhenLoggedIn = intent.getBooleanExtra(ARGUMENT_SHOULD_FINISH_WHEN_LOGGED_IN, false)
        if (shouldFinishWhenLoggedIn) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            val nextClass = when (SettingsUtil.getOperatingPrecautionsHide()) {
                true -> V200MainActivity::class.java
                else -> OperationPrecautionsActivity::class.java
            }
            startActivity(
                Intent(
                    this, nextClass
                ),
                ActivityOptions.makeCustomAnimation(
                    this,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                ).toBundle()
            )
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun goToMeasurementScreen() {
        // The two intents are started as one stack, with MeasurementActivity on top of
        // V200MainActivity, so going back from measurement lands on the main screen.
        startActivities(
            arrayOf(
                Intent(this, V200MainActivity::class.java),
                Intent(this, MeasurementActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        )
        finish()
    }

    /**
     * Reads the given intent, or the activity's own intent when none is passed. It parses the
     * intent's data into a link, then clears the data, so the same link is not handled twice from
     * that intent. A null result means no link was found.
     */
    private fun analyzeDynamicLink(intent: Intent? = null): DynamicLink? {
        return with((intent ?: getIntent())){
            val dynamicLink = DynamicLink.fromUri(data)
            data = null
            dynamicLink
        }
    }
}
