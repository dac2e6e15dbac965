/*
 * Hosts the measurement screen: on first creation it puts a ViewScreenFragment into the content
 * container, and it swaps in ScreenCustomizeFragment on the back stack when the view model asks.
 * It observes MeasurementViewModel LiveData to show running-alert dialogs and sliding
 * notifications, to request Bluetooth and to handle back navigation. Back presses go first to a
 * resumed fragment that implements BackPressListener. Between onStart and onStop the activity is
 * registered with ConnectionManager and the main controller, so auto connections show a
 * notification, and touches or DFly commands call startAutoScan(false). In development builds,
 * extra menu items drive RideLogger directly.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isInvisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.config.BuildType
import com.fendavex.etuberidemobile.droid.phone.config.currentBuildType
import com.fendavex.etuberidemobile.droid.phone.databinding.ActivityMeasurementBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.animationFromAboveAndDismiss
import com.fendavex.etuberidemobile.droid.phone.extensions.applySleepDisableSetting
import com.fendavex.etuberidemobile.droid.phone.extensions.cancelAboveAndDismiss
import com.fendavex.etuberidemobile.droid.phone.extensions.getLocaleConfiguration
import com.fendavex.etuberidemobile.droid.phone.extensions.getStringForTextTable
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeEvent
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.observeNotNull
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerCallback
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.RideLoggerStatus
import com.fendavex.etuberidemobile.droid.phone.presentations.BackPressListener
import com.fendavex.etuberidemobile.droid.phone.presentations.menu.MenuViewModel
import com.fendavex.etuberidemobile.droid.phone.presentations.screencustomize.ScreenCustomizeFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.RunningAlertDialog
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.RunningAlertWithBackButtonDialog
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.ViewScreenFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.RunningAlertWithBackButtonDialog.OnForceBackListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MeasurementActivity :
    AppCompatActivity(),
    ViewScreenFragment.OnActionListener,
    ScreenCustomizeFragment.OnStatusCallbackListener,
    OnForceBackListener, ConnectionManager.Callback, MainControllerCallback {

    private lateinit var binding: ActivityMeasurementBinding

    /**
     * Nullable so onDestroy can drop it; every call goes through ?., so anything arriving after
     * destroy does nothing.
     */
    private var mViewModel: MeasurementViewModel? = null
    /**
     * True while the system Bluetooth-enable request is outstanding. It is set before
     * startActivityForResult and cleared in onActivityResult. It is also kept in saved state, so a
     * recreated activity does not launch a second request.
     */
    private var mBluetoothEnableRequesting = false
    private var mRequestingPermissions = false

    override fun attachBaseContext(newBase: Context) {
        // 言語設定の反映
        // AppCompatActivity#attachBaseContext で呼び出す事で Fragment も含めて言語設定が反映される
        super.attachBaseContext(newBase.createConfigurationContext(getLocaleConfiguration(newBase)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before setUpToolbar and the observers below, because they read
        // binding.rideLogToolbar.
        binding = ActivityMeasurementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpToolbar()
        applySleepDisableSetting()

        // Both view models are scoped to this activity, so the same instances come back after a
        // configuration change until the activity finishes.
        val viewModel = ViewModelProvider(this)[MeasurementViewModel::class.java]
        val menuViewModel = ViewModelProvider(this)[MenuViewModel::class.java]
        mViewModel = viewModel

        // Inside apply, unqualified LiveData names belong to viewModel. this@MeasurementActivity
        // is the lifecycle owner, so the observers are removed when the activity is destroyed.
        viewModel.apply {
            menuViewModel.onActivityRecreating.observeEvent(this@MeasurementActivity) {
                onActivityRecreating()
            }

            // Uses plain observe, so the current value is delivered again after recreation;
            // mBluetoothEnableRequesting keeps that from opening a second enable prompt. Null
            // values are skipped.
            shouldShowBluetoothDisabledAlert.observe(this@MeasurementActivity, Observer { shouldShowAlert ->
                if (shouldShowAlert != null) {
                    onShouldShowsBluetoothDisabledAlertChanged(shouldShowAlert)
                }
            })

            backPressed.observeNotNull(this@MeasurementActivity) {
                // The initial ViewScreenFragment is committed without a back stack entry, so the
                // count is non-zero only while ScreenCustomizeFragment is shown. Back then returns
                // to the view screen, and otherwise the activity finishes.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                } else {
                    finish()
                }
            }
            showRunningAlertDialog.observeNotNull(this@MeasurementActivity) {
                showRunningAlertDialog()
            }
            // The offline-map delay message uses the longer 5000 ms duration and black text,
            // unlike the connection notice.
            showTextOfflineMapReDownloadDelay.observeEvent(this@MeasurementActivity) {
                showNotification(
                    DURATION_NOTIFICATION_DELAY,
                    resources.getString(R.string.item_offline_map_download_delayed),
                    R.color.download_delayed_text_background,
                    android.R.color.black
                )
            }
            showRunningAlertWithBackButtonDialog.observeNotNull(this@MeasurementActivity) {
                showRunningAlertWithBackButtonDialog()
            }
            // 画面カスタマイズ画面表示要求
            showScreenCustomize.observeNotNull(this@MeasurementActivity) {
                showScreenCustomize()
            }
            // 『ログイン時状態』か否か
            viewModel.isLoggedIn.observeNotNull(this@MeasurementActivity) { isLog ->
                binding.rideLogToolbar.setHeaderVisible(isLog)
            }
        }

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragments, and replacing them would discard their state. commitNow makes the fragment
        // present before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.content,
                    ViewScreenFragment()
                )
                .commitNow()
        } else {
            // Restores the request flags saved in onSaveInstanceState.
            mRequestingPermissions = savedInstanceState.getBoolean(STATE_REQUESTING_PERMISSIONS)
            mBluetoothEnableRequesting =
                savedInstanceState.getBoolean(STATE_BLUETOOTH_ENABLE_REQUESTING)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.measurement_menu, menu)
        binding.rideLogToolbar.updateToolbarResource()
        // dev環境のときのみ、以下のデバッグ用メニューを表示する
        when (currentBuildType) {
            BuildType.DEVELOPMENT -> {
                menu?.run {
                    add("ライドログ開始")
                    add("一時停止/再開")
                    add("ライドログ終了")
                    add("ライドログ終了(保存)")
                }
            }
            else -> {}
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The customize item is forwarded to the view model, which may then emit
        // showScreenCustomize; handling still falls through to super.
        if (item.itemId == R.id.show_screen_custom) {
            mViewModel?.onScreenCustomButtonTapped()
        }

        when (currentBuildType) {
            BuildType.DEVELOPMENT -> {
                when (item.title) {
                    "ライドログ開始" -> {
                        RideLogger.start()
                    }
                    "一時停止/再開" -> {
                        // Toggle: STOPPED starts, RECORDING and AUTO_PAUSED both pause, PAUSED
                        // resumes, and any other status is ignored.
                        when (RideLogger.status) {
                            RideLoggerStatus.STOPPED -> RideLogger.start()
                            RideLoggerStatus.RECORDING -> RideLogger.pause()
                            RideLoggerStatus.AUTO_PAUSED -> RideLogger.pause()              // 強制的に一時停止に変更する
                            RideLoggerStatus.PAUSED -> RideLogger.resume()
                            else -> {}
                        }
                    }
                    "ライドログ終了" -> {
                        // Runs in GlobalScope, so the stop is not tied to this activity's
                        // lifecycle and continues if the activity is destroyed; false takes the
                        // path without the snapshot below.
                        GlobalScope.launch {
                            RideLogger.stop(false)
                        }
                    }
                    "ライドログ終了(保存)" -> {
                        GlobalScope.launch {
                            // Nothing to save when already stopped, so no snapshot is made and the
                            // variables are left alone.
                            if (RideLogger.status == RideLoggerStatus.STOPPED) {
                                return@launch
                            }
                            // The in-progress segment is appended before stopping, and this same
                            // array reference is what generateSnapshot later receives.
                            val locationHistoryVariableArray = RideLogger.locationHistoryArray
                            locationHistoryVariableArray.add(RideLogger.locationHistory)
                            val successful: Boolean = RideLogger.stop(true)
                            if (successful) {
                                // 保存成功。スナップショット生成
                                val snapshotFilenameWithExtension = "snapshot_v2_${RideLogger.logSuffix}.jpeg"
                                RideLogger.generateSnapshot(
                                    locationHistoryArray = locationHistoryVariableArray,
                                    fileName = snapshotFilenameWithExtension
                                )
                                // 記録情報を初期化
                                RideLogger.initializeVariables()
                            }
                        }
                    }
                    else -> {}
                }
            }
            else -> {}
        }

        // Every item, including those handled above, still returns the superclass result.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        mViewModel?.onStart()

        // Registration is paired with unregistration in onStop, so connection and controller
        // callbacks arrive only while the activity is started.
        ConnectionManager.registerCallback(this)
        ETubeRideApplication.instance.mainController.registerCallback(this)

    }

    override fun onPause() {
        super.onPause()

        // The type check covers a fragment under this tag that is not a dialog; only a
        // DialogFragment is dismissed when the activity pauses.
        val cautionDialog = supportFragmentManager.findFragmentByTag(TAG_CAUTION_DIALOG)
        if (cautionDialog != null && cautionDialog is DialogFragment) {
            cautionDialog.dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_REQUESTING_PERMISSIONS, mRequestingPermissions)
        outState.putBoolean(STATE_BLUETOOTH_ENABLE_REQUESTING, mBluetoothEnableRequesting)
    }

    override fun onStop() {
        super.onStop()
        mViewModel?.onStop()

        ConnectionManager.unregisterCallback(this)
        ETubeRideApplication.instance.mainController.unregisterCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the view model so any later callback on this instance reaches nothing.
        mViewModel = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH) {
            // Cleared on every result, cancel included, so a later true value from
            // shouldShowBluetoothDisabledAlert can prompt again.
            mBluetoothEnableRequesting = false
            if (resultCode == Activity.RESULT_OK) {
                mViewModel?.onBluetoothEnabled()
            }
        }
    }

    // 現在表示中の BackPressListener があれば優先的にそちらを呼び出して
    // なければ ViewModel の onBackButtonTapped を呼び出す
    override fun onBackPressed() {
        // Only resumed fragments count, and just the first BackPressListener among them is called.
        // If there is none, the view model decides, possibly by emitting backPressed.
        supportFragmentManager.fragments
            .filter { fragment ->
                fragment.isResumed
            }.filterIsInstance<BackPressListener>()
            .firstOrNull()?.also { fragment ->
                fragment.onBackPress()
            } ?: run {
            mViewModel?.onBackButtonTapped()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch event, moves included, calls startAutoScan(false) before normal dispatch;
        // the return value is unchanged.
        ConnectionManager.startAutoScan(false)
        return super.dispatchTouchEvent(ev)
    }

    override fun notifyDFlyCommandManipulated() {
        // Calls the interface's default body explicitly, which Kotlin requires because the method
        // is inherited with an implementation, then treats the command like a touch.
        super<MainControllerCallback>.notifyDFlyCommandManipulated()
        ConnectionManager.startAutoScan(false)
    }

    /**
     * While customizing, the inner toolbar is hidden and the title set;
     * onStopScreenCustomizeFragment reverses all three steps.
     */
    override fun onStartScreenCustomizeFragment() {
        binding.rideLogToolbar.title = getString(R.string.title_screen_customize)
        binding.rideLogToolbar.toolbar.visibility = View.GONE
        binding.rideLogToolbar.updateScreenCustomizeToolbar()
    }

    override fun onStopScreenCustomizeFragment() {
        binding.rideLogToolbar.title = null
        binding.rideLogToolbar.toolbar.visibility = View.VISIBLE
        binding.rideLogToolbar.updateToolbar()
    }

    private fun setUpToolbar() {
        val toolbar = binding.rideLogToolbar
        setSupportActionBar(toolbar.toolbar)
        // The navigation icon uses the same routing as the system back button.
        toolbar.toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onForceBackClicked() {
        finish()
    }

    // ViewScreenに戻った場合の描画
    override fun onPageChangeViewScreen() {
        binding.rideLogToolbar.updateToolbarResource()
    }

    /** 走行中の警告ダイアログを表示 */
    private fun showRunningAlertDialog() {
        // ダイアログを表示中の場合は表示しない
        supportFragmentManager.findFragmentByTag("running_alert_fragment") ?: run {
            RunningAlertDialog().show(
                supportFragmentManager,
                "running_alert_fragment"
            )
        }
    }

    /** 戻るボタン付きの走行中警告ダイアログを表示 */
    private fun showRunningAlertWithBackButtonDialog() {
        // ダイアログを表示中の場合は表示しない
        supportFragmentManager.findFragmentByTag("running_alert_with_back_button_fragment") ?: run {
            // Same duplicate guard as above, under its own tag.
            RunningAlertWithBackButtonDialog().show(
                supportFragmentManager,
                "running_alert_with_back_button_fragment"
            )
        }
    }

    /**
     * Show screen customize
     */
    private fun showScreenCustomize() {
        // The safe call tolerates the view being absent from the current layout.
        findViewById<View>(R.id.view_map_ready)?.isInvisible = false
        binding.rideLogToolbar.title = getString(R.string.title_screen_customize)

        // Added to the back stack so the backPressed observer pops back to ViewScreenFragment;
        // commit is asynchronous, unlike commitNow in onCreate.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content,
                ScreenCustomizeFragment(),
                TAG_SCREEN_CUSTOMIZE
            )
            .addToBackStack(null)
            .commit()
    }

    @SuppressWarnings("MissingPermission")
    internal fun onShouldShowsBluetoothDisabledAlertChanged(shouldShow: Boolean) {
        // If true arrives twice before a result, only the first launches the system prompt.
        if (shouldShow && !mBluetoothEnableRequesting) {
            mBluetoothEnableRequesting = true
            startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                REQUEST_CODE_ENABLE_BLUETOOTH
            )
        }
    }

    override fun onAutoConnected(bleType: BleType, address: String) {

        // runOnUiThread runs the block at once on the main thread, or posts it there from any
        // other thread, so the views below are touched only on the main thread.
        this.runOnUiThread {
            val deviceName = ConnectionManager.getDeviceName(bleType, address)
            // No notification is shown when the device name cannot be found.
            if (deviceName != null) {
                val text = getStringForTextTable(R.string.connect_notification_text, deviceName)
                showNotification(
                    DURATION_NOTIFICATION_CONNECTED, text,
                    R.color.color_background_connected_notification, R.color.white
                )
            }
        }
    }

    private fun showNotification(
        duration: Long,
        text: String,
        backgroundColorId: Int,
        textColor: Int
    ) {
        // The new text and colours are applied inside the block passed to cancelAboveAndDismiss,
        // and the slide-in animation then starts with the given duration.
        val textView = findViewById<TextView>(R.id.text_notify)
        textView.cancelAboveAndDismiss {
            // テキストを切替
            setUpNotificationTextView(text, backgroundColorId, textColor)
            textView.animationFromAboveAndDismiss(duration)
        }
    }

    private fun setUpNotificationTextView(
        text: String,
        backgroundColorId: Int,
        textColor: Int
    ) {
        findViewById<TextView>(R.id.text_notify).apply {
            setBackgroundColor(
                this@MeasurementActivity.resources.getColor(backgroundColorId, null)
            )
            setTextColor(this@MeasurementActivity.resources.getColor(textColor, null))
            this.text = text
        }
    }

    companion object {
        private const val TAG_CAUTION_DIALOG = "caution_dialog"
        private const val STATE_REQUESTING_PERMISSIONS = "requesting_permissions"
        private const val STATE_BLUETOOTH_ENABLE_REQUESTING = "bluetooth_enable_requesting"
        /**
         * Only this request code is handled in onActivityResult.
         */
        private const val REQUEST_CODE_ENABLE_BLUETOOTH = 1
        private const val TAG_SCREEN_CUSTOMIZE: String = "screen_customize"

        // 自動接続された通知の消える時間
        private const val DURATION_NOTIFICATION_CONNECTED = 2000L
        /**
         * Display time in milliseconds for the offline-map delay notice.
         */
        private const val DURATION_NOTIFICATION_DELAY = 5000L
    }
}
