/*
 * Runs the splash screen: it asks for location permission, then waits for two things before asking
 * the view model where to go next. Those two things are a font preload on a background
 * HandlerThread and a fade of the blue background. Once permission is granted, the view model
 * sends events that setUpBinding routes to navigation, dialogs or postShowNextScreenTask.
 * onInitialized and onExpectedIntervalSpent each set one flag, and tryToGoNextScreen calls
 * onFinishedSplashProcess only when both are set and the activity is started. onStop tears down
 * the animator and thread so that a later start can run the sequence again, and goToNextScreen
 * always finishes the splash after launching.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.ActivityOptions
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.fendavex.etuberidemobile.droid.phone.extensions.formatForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeEvent
import com.fendavex.etuberidemobile.droid.phone.models.DistanceUnit
import com.fendavex.etuberidemobile.droid.phone.models.IDPortalSiteType
import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogRestorer
import com.fendavex.etuberidemobile.droid.phone.presentations.PermissionCautionDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.idportal.IDPortalActivity
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class SplashActivity : BaseActivity() {

    companion object {
        const val TAG = "splash_activity"
        /**
         * Bundle key for mRequestingPermissions, so a recreated activity does not send a second
         * request while the system dialog from the first is still open.
         */
        private const val STATE_REQUESTING_PERMISSIONS = "requesting_permissions"
        /**
         * Used both as the start delay and as the fade duration, so onAnimationEnd arrives about
         * 1000 ms after the animator starts.
         */
        private const val CHANGE_BACKGROUND_INTERVAL_IN_MILLISECONDS = 500L
        /**
         * onRequestPermissionsResult ignores any result that carries a different request code.
         */
        private const val REQUEST_CODE_PERMISSION = 0
        /**
         * Lets onStart find and dismiss a caution dialog left over from an earlier start.
         */
        private const val TAG_CAUTION_DIALOG = "caution_dialog"
        /**
         * Also reused as the tag of both ride log restore dialogs further down.
         */
        private const val TAG_RIDE_LOG_UPLOAD_FAILED_DIALOG =
            "ride_log_upload_failed_dialog"
        private const val TAG_STRAVA_UPLOAD_FAILED_DIALOG =
            "strava_upload_failed_dialog"
        private const val TAG_FENDAVEX_CONNECT_LAB_UPLOAD_FAILED_DIALOG =
            "fendavex_connect_lab_upload_failed_dialog"
        private const val TAG_BETA_VERSION_DIALOG =
            "beta_version_dialog"
        private const val TAG_BETA_VERSION_EXPIRED_DIALOG =
            "beta_version_expired_dialog"
    }

    /**
     * Set in onCreate before setUpBinding runs; reading it any earlier throws because it is
     * lateinit.
     */
    private lateinit var splashViewModel: SplashViewModel
    /**
     * Non-null while an initialization run is in progress, and postShowNextScreenTask uses that to
     * refuse a second run.
     */
    private var initializationThread: HandlerThread? = null
    /**
     * Bound to the looper of initializationThread; onStop clears its pending work before quitting
     * the thread.
     */
    private var mHandler: Handler? = null
    private var mSplashAnimator: AnimatorSet? = null
    /**
     * True from the moment permissions are requested until their result arrives, and it survives
     * recreation through onSaveInstanceState.
     */
    private var mRequestingPermissions = false
    /**
     * True between onStart and onStop; it gates navigation, the caution dialog and the
     * end-of-animation callback.
     */
    private var mStarted = false
    /**
     * Set when permission is refused while the activity is stopped; the next onStart consumes it
     * instead of requesting again.
     */
    private var mDeniedInBackground = false
    /**
     * This flag and mExpectedIntervalSpent are never cleared in onStop, so a flag set before a
     * stop still counts after the restart.
     */
    private var mInitialized = false
    private var mExpectedIntervalSpent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The view model is scoped to this activity, so it outlives configuration changes, unlike
        // the fields above.
        splashViewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)

        // The view model's own setup runs before setUpBinding attaches the observers.
        splashViewModel.onCreate()

        setUpBinding()

        // The flag is restored only on recreation; a fresh launch starts with false.
        if (savedInstanceState != null) {
            mRequestingPermissions =
                savedInstanceState.getBoolean(STATE_REQUESTING_PERMISSIONS)
        }
    }

    override fun onStart() {
        super.onStart()
        mStarted = true

        val cautionDialog = supportFragmentManager.findFragmentByTag(TAG_CAUTION_DIALOG)

        (cautionDialog as? DialogFragment)?.run {
            dismiss()
        }

        // Reports the grant on every start that has permission, not only the first one.
        if (MainController.hasPermission(this)) {
            splashViewModel.onPermissionGranted()
        } else {
            // バックグランド、かつ権限を拒絶した場合は dialogFragment を表示して再度戻ってきた場合
            // また、その時拒絶をしたときに再度リクエストさせることができないので、dialogを出さずにフラグをロウダウンするのみにする。
            if (mDeniedInBackground) {
                // The request is not repeated here, so the user is not prompted twice in a row for
                // a refusal made while stopped.
                mDeniedInBackground = false
            }

            // パミッションが無くてかつ、リクエスト中でない場合はパミッションのリクエストを行う。
            else if (!mRequestingPermissions) {
                mRequestingPermissions = true

                val permissions = mutableListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                // Background location exists only from Android 10 (Q), so it is requested only
                // there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                }

                // The system answers asynchronously in onRequestPermissionsResult;
                // mRequestingPermissions blocks duplicate requests until then.
                requestPermissions(
                    permissions.toTypedArray(),
                    REQUEST_CODE_PERMISSION
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_REQUESTING_PERMISSIONS, mRequestingPermissions)
    }

    override fun onStop() {
        super.onStop()
        // Cleared before the animator is cancelled, because cancel still calls onAnimationEnd, and
        // the mStarted check there then skips onExpectedIntervalSpent.
        mStarted = false

        mSplashAnimator?.cancel()
        mSplashAnimator = null

        // This drops initialize() if it has not begun yet. If it is already running, it finishes
        // and posts onInitialized, which sets mInitialized but cannot navigate while mStarted is
        // false.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        initializationThread?.quitSafely()
        // Clearing the field reopens the guard in postShowNextScreenTask for the next start.
        initializationThread = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The system delivers empty arrays when the request is interrupted; such a result is
        // ignored and mRequestingPermissions stays true.
        if (permissions.isNotEmpty()
            && grantResults.isNotEmpty()
            && requestCode == REQUEST_CODE_PERMISSION
        ) {

            mRequestingPermissions = false
            // Authorized means every permission was granted except possibly background location,
            // which may be refused. For example, fine and coarse granted with background denied is
            // authorized, while fine denied is not.
            val authorized =
                grantResults.indices.none { (grantResults[it] != PackageManager.PERMISSION_GRANTED && permissions[it] != Manifest.permission.ACCESS_BACKGROUND_LOCATION) }

            if (authorized) {
                splashViewModel.onPermissionGranted()
            } else {
                // A fragment cannot be shown once the state is saved, so while stopped only the
                // flag is recorded for onStart.
                if (mStarted) {
                    PermissionCautionDialogFragment().showNow(
                        supportFragmentManager,
                        TAG_CAUTION_DIALOG
                    )
                } else {
                    mDeniedInBackground = true
                }
            }
        }

    }

    /**
     * Runs on the initialization thread. The returned typefaces are ignored; the calls only load
     * the four fonts off the main thread.
     */
    internal fun initialize() {
        // フォントを事前に読み込んでおく
        ResourcesCompat.getFont(
            this@SplashActivity,
            R.font.roboto_bold
        )
        ResourcesCompat.getFont(
            this@SplashActivity,
            R.font.roboto_regular
        )
        ResourcesCompat.getFont(
            this@SplashActivity,
            R.font.arial_bold
        )
        ResourcesCompat.getFont(
            this@SplashActivity,
            R.font.arial_regular
        )

        // Posted back to the main thread, because the flags and tryToGoNextScreen are otherwise
        // touched only there.
        runOnUiThread { onInitialized() }
    }

    internal fun onInitialized() {
        // Whichever of the two readiness callbacks arrives second triggers navigation. For
        // example, fonts loaded at 200 ms and the fade ending near 1000 ms lead to navigation near
        // 1000 ms.
        mInitialized = true
        tryToGoNextScreen()
    }

    internal fun onExpectedIntervalSpent() {
        mExpectedIntervalSpent = true
        tryToGoNextScreen()
    }

    private fun tryToGoNextScreen() {
        // All three conditions are needed, so a background task that finishes while the activity
        // is stopped does not navigate.
        if (mInitialized && mExpectedIntervalSpent && mStarted) {
            splashViewModel.onFinishedSplashProcess()
        }
    }

    /**
     * Called from a view model event and from the OK buttons of the upload-failed dialogs. While a
     * run is active, repeated calls return at once.
     */
    fun postShowNextScreenTask() {
        if (initializationThread != null) {
            return
        }

        // The thread runs at background priority so font loading does not compete with the
        // animation on the main thread.
        val handlerThread = HandlerThread("initialization", Process.THREAD_PRIORITY_BACKGROUND)
        initializationThread = handlerThread
        handlerThread.start()

        val handler = Handler(handlerThread.looper)
        mHandler = handler

        handler.post { initialize() }

        // 青色の背景をフェードアウトさせるアニメーション
        val firstBackground = findViewById<View>(R.id.blue_background_view)
        // Resetting to opaque makes a run after a restart fade from the full blue again.
        firstBackground.alpha = 1f

        val animatorSet = AnimatorSet()
        mSplashAnimator = animatorSet
        val animator = ObjectAnimator.ofFloat(firstBackground, "alpha", 1f, 0f)
        // after() delays the fade by 500 ms, and the set's duration then applies 500 ms to the
        // child animator.
        animatorSet.play(animator).after(CHANGE_BACKGROUND_INTERVAL_IN_MILLISECONDS)
        animatorSet.duration = CHANGE_BACKGROUND_INTERVAL_IN_MILLISECONDS

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Forces full transparency even when the animation ends through a cancel in the
                // middle of the fade.
                firstBackground.alpha = 0F
                if (mStarted) {
                    onExpectedIntervalSpent()
                }
            }
        })

        animatorSet.start()
    }

    private fun setUpBinding() {
        // Each view model event is mapped to either a navigation through goToNextScreen or a
        // dialog whose buttons call back into the view model.
        splashViewModel.goToMainScreen.observeEvent(
            this@SplashActivity,
            operation = {
                // MainActivityに遷移
                goToNextScreen(arrayOf(Intent(this, V200MainActivity::class.java)))
            })

        // The event payload becomes the extra that FirstTimeStartActivity reads to decide whether
        // to show the country update dialog.
        splashViewModel.goToFirstTimeStartScreen.observeEvent(
            this@SplashActivity,
            operation = {
                val intent = Intent(this, FirstTimeStartActivity::class.java)
                    .putExtra("is_show_update_country_dialog", it)
                // FirstTimeStartActivityに遷移
                goToNextScreen(arrayOf(intent))
            })

        splashViewModel.goToOperationPrecautionsScreen.observeEvent(
            this@SplashActivity,
            operation = {
                // OperationPrecautionsActivityに遷移
                goToNextScreen(arrayOf(Intent(this, OperationPrecautionsActivity::class.java)))
            })

        splashViewModel.goToTermsOfUseScreen.observeEvent(
            this@SplashActivity,
            operation = {
                val intent: Intent = Intent(this, TermsOfUseActivity::class.java)
                    .putExtra("is_gone_toolbar", true)
                goToNextScreen(arrayOf(intent))
            })

        // The login portal opens without the fade transition.
        splashViewModel.goToGigyaScreen.observeEvent(
            this@SplashActivity,
            operation = {
                goToNextScreen(
                    arrayOf(
                        IDPortalActivity.createIntent(
                            this,
                            IDPortalSiteType.LOGIN,
                            false
                        )
                    ),
                    false
                )
            }
        )

        splashViewModel.postShowNextScreenTask.observeEvent(
            this@SplashActivity,
            operation = {
                postShowNextScreenTask()
            })

        // This dialog and the two below it resume the splash through postShowNextScreenTask when
        // OK is pressed, so the upload failure only delays navigation.
        splashViewModel.showUploadFailedRideLogDialog.observeEvent(
            this@SplashActivity,
            operation = {
                val message = getString(R.string.message_ride_log_upload_to_e_tube_failed)
                val positiveText = getString(R.string.ok)

                val dialogFragment =
                    CommonAlertDialogFragment.newInstance("", message, positiveText, "")

                dialogFragment.setOnPositiveButtonClickListener(
                    DialogInterface.OnClickListener { _, _ -> postShowNextScreenTask() })

                dialogFragment.show(
                    supportFragmentManager,
                    TAG_RIDE_LOG_UPLOAD_FAILED_DIALOG
                )
            })

        splashViewModel.showUploadFailedFendavexConnectLabDialog.observeEvent(
            this@SplashActivity,
            operation = {
                val message =
                    getString(R.string.message_ride_log_upload_to_fendavex_connect_lab_failed)
                val positiveText = getString(R.string.ok)

                val dialogFragment =
                    CommonAlertDialogFragment.newInstance("", message, positiveText, "")

                dialogFragment.setOnPositiveButtonClickListener(
                    DialogInterface.OnClickListener { _, _ -> postShowNextScreenTask() })

                dialogFragment.show(
                    supportFragmentManager,
                    TAG_FENDAVEX_CONNECT_LAB_UPLOAD_FAILED_DIALOG
                )
            })

        splashViewModel.showUploadFailedStravaDialog.observeEvent(
            this@SplashActivity,
            operation = {
                val message =
                    getString(R.string.message_ride_log_upload_to_strava_failed)
                val positiveText = getString(R.string.ok)

                val dialogFragment =
                    CommonAlertDialogFragment.newInstance("", message, positiveText, "")

                dialogFragment.setOnPositiveButtonClickListener(
                    DialogInterface.OnClickListener { _, _ -> postShowNextScreenTask() })

                dialogFragment.show(
                    supportFragmentManager,
                    TAG_STRAVA_UPLOAD_FAILED_DIALOG
                )
            })

        // The button labelled "no" is the positive button and calls the cancel handler; "yes" is
        // the negative button and calls the OK handler.
        splashViewModel.showBetaVersionDialog.observeEvent(
            this@SplashActivity,
            operation = {
                val message =
                    getString(R.string.message_beta_notification).run {
                        // Inside run, this is the notification text and it is the event payload. A
                        // non-blank payload appends the limit-date sentence built from it; a blank
                        // payload leaves the message as it is.
                        if (it.isNotBlank()) {
                            this + this@SplashActivity.getStringForTextTable(
                                R.string.message_beta_limit_date,
                                it
                            )
                        } else this
                    }
                val positiveText = getString(R.string.no)
                val negativeText = getString(R.string.yes)

                val dialogFragment =
                    CommonAlertDialogFragment.newInstance("", message, positiveText, negativeText)

                dialogFragment.setOnPositiveButtonClickListener(
                    DialogInterface.OnClickListener { _, _ -> splashViewModel.onClickBetaVersionCancelButton() })
                dialogFragment.setOnNegativeButtonClickListener(
                    DialogInterface.OnClickListener { _, _ -> splashViewModel.onClickBetaVersionOkButton() })

                dialogFragment.show(
                    supportFragmentManager,
                    TAG_BETA_VERSION_DIALOG
                )
            })

        // Download goes to the view model's download handler and close goes to its close handler;
        // the view model then chooses between the Play Store event and finish.
        splashViewModel.showBetaVersionExpiredDialog.observeEvent(
            this@SplashActivity,
            operation = {
                val message =
                    getString(R.string.message_beta_expiration)
                val positiveText = getString(R.string.message_beta_download_valid_version)
                val negativeText = getString(R.string.close)

                val dialogFragment =
                    CommonAlertDialogFragment.newInstance("", message, positiveText, negativeText)

                dialogFragment.setOnPositiveButtonClickListener(
                    DialogInterface.OnClickListener { _, _ -> splashViewModel.onClickBetaVersionExpiredDownloadButton() })
                dialogFragment.setOnNegativeButtonClickListener(
                    DialogInterface.OnClickListener { _, _ -> splashViewModel.onClickBetaVersionExpiredCloseButton() })

                dialogFragment.show(
                    supportFragmentManager,
                    TAG_BETA_VERSION_EXPIRED_DIALOG
                )
            })

        splashViewModel.openRideAppPlayStore.observeEvent(
            this@SplashActivity,
            operation = {
                openRideAppPlayStore()
            }
        )

        // Ends the splash without launching anything.
        splashViewModel.finish.observeEvent(this, operation = {
            finish()
        })

        splashViewModel.showConfirmRestorationRideLogDialog.observeEvent(this) {
            showConfirmRestorationRideLogDialog(it)
        }

        splashViewModel.showRideLogRestoreFailedDialog.observeEvent(this) {
            showRideLogRestoreFailedDialog()
        }

        // Both activities are launched; V200MainActivity lies beneath MeasurementActivity, so
        // pressing back from measurement returns to the main screen.
        splashViewModel.goToMeasurementScreen.observeEvent(this) {
            goToNextScreen(
                arrayOf(
                    Intent(this, V200MainActivity::class.java),
                    Intent(this, MeasurementActivity::class.java)
                )
            )
        }
    }

    /**
     * goToNextScreen takes either a single intent or an ordered stack of intents. The optional
     * fade applies to the launch as a whole.
     */
    private fun goToNextScreen(intent: Array<Intent>, animate: Boolean = true) {
        val options = if (animate) {
            ActivityOptions.makeCustomAnimation(
                this,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).toBundle()
        } else {
            null
        }
        if (intent.size == 1) {
            startActivity(intent.first(), options)
        } else {
            // startActivities puts the last intent on top.
            startActivities(intent, options)
        }

        // Finishing here keeps the splash out of the back stack, so going back never reopens it.
        finish()
    }

    private fun openRideAppPlayStore() {
        // GooglePlayの指定のアプリを表示させる
        val uri: Uri = Uri.parse(
            "https://play.google.com/store/apps/details?id=com.fendavex.etuberidemobile.droid.phone"
        )
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Hands the Play Store page to whichever app handles ACTION_VIEW, then closes the splash.
        startActivity(intent)

        finish()
    }

    private fun showConfirmRestorationRideLogDialog(param: RideLogRestorer.RestoreResult) {

        // The unit label follows the user's current unit setting.
        val unitString = SettingsUtil.getUnit().getOdoString(this)
        // The stored distance is divided by 1000.0, treated as kilometres and converted to the
        // user's unit. It is formatted with two decimals in the locale of the chosen language; for
        // example, 12340 gives 12.34 km, shown as 12.34 when the unit is km.
        val distanceValue =
            String.format(
                SettingsUtil.getLanguage().locale,
                "%.2f",
                DistanceUnit.KM.convertExactly(
                    SettingsUtil.getUnit(),
                    param.cumulativeData.rideLogDistance / 1000.0
                )
            )
        val message = getStringForTextTable(
            R.string.item_ride_log_restoration_dialog,
            unitString.formatForTextTable(distanceValue)
        )

        val positiveText = getString(R.string.item_discard_ride_log)
        val negativeText = getString(R.string.item_continue)

        val dialogFragment =
            CommonAlertDialogFragment.newInstance("", message, positiveText, negativeText)

        // Continue is the negative button and resumes the interrupted log with the same restore
        // result; discard is the positive button and deletes it.
        dialogFragment.setOnNegativeButtonClickListener(
            DialogInterface.OnClickListener { _, _ ->
                splashViewModel.continueRideLogRestore(param)
            }
        )

        dialogFragment.setOnPositiveButtonClickListener(
            DialogInterface.OnClickListener { _, _ ->
                splashViewModel.deleteSuspendRideLog()
            }
        )

        // Reuses the upload-failed tag, so this dialog shares its fragment tag with the upload and
        // restore-failure dialogs.
        dialogFragment.show(supportFragmentManager, TAG_RIDE_LOG_UPLOAD_FAILED_DIALOG)
    }

    private fun showRideLogRestoreFailedDialog() {
        // This dialog has a single button, which deletes the suspended log because it could not be
        // restored.
        val message = getString(R.string.item_ride_log_restoration_failed_dialog)
        val positiveText = getString(R.string.yes)

        val dialogFragment =
            CommonAlertDialogFragment.newInstance("", message, positiveText, "")

        dialogFragment.setOnPositiveButtonClickListener(
            DialogInterface.OnClickListener { _, _ ->
                splashViewModel.deleteSuspendRideLog()
            }
        )

        dialogFragment.show(supportFragmentManager, TAG_RIDE_LOG_UPLOAD_FAILED_DIALOG)
    }

}
