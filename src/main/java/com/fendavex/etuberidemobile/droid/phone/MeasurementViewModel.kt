/*
 * Connects the app-wide MainController and UserRepository to screen state exposed as LiveData:
 * whether a ride is running, whether the user is logged in, and whether to show the
 * Bluetooth-disabled alert. The host calls onStart and onStop in pairs; onStart begins Bluetooth
 * observation and location-based speed tracking, and onStop ends both. onActivityRecreating must
 * come before a recreated activity's onStart so that the Bluetooth check is skipped once. The
 * Event-wrapped LiveData carry one-shot navigation or dialog requests, chosen by whether the
 * controller reports a running ride.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.app.Application
import android.bluetooth.BluetoothAdapter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fendavex.etuberidemobile.droid.phone.ble.BleError
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.models.AlertData
import com.fendavex.etuberidemobile.droid.phone.models.BleCommunicationState
import com.fendavex.etuberidemobile.droid.phone.models.BluetoothStateObserver
import com.fendavex.etuberidemobile.droid.phone.models.Cadence
import com.fendavex.etuberidemobile.droid.phone.models.CommonDisplayData
import com.fendavex.etuberidemobile.droid.phone.models.DeviceConnectionState
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerCallback
import com.fendavex.etuberidemobile.droid.phone.models.Speed
import com.fendavex.etuberidemobile.droid.phone.models.SpeedTracker
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutineAndroidViewModel
import com.fendavex.etuberidemobile.droid.phone.repositories.UserRepository
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import kotlinx.coroutines.Dispatchers

class MeasurementViewModel(application: Application):
    CoroutineAndroidViewModel(application, Dispatchers.Main),
    MainControllerCallback,
    BluetoothStateObserver.OnBluetoothStateChangedListener {

    /**
     * Registered as a callback in init and unregistered in onCleared, so this view model receives
     * controller events for its whole lifetime.
     */
    private val mMainController: MainController
    private val userRepository: UserRepository
    private val mShouldShowsBluetoothDisabledAlert = MutableLiveData<Boolean>()
    private val mRunning = MutableLiveData<Boolean>()
    private val loggedIn = MutableLiveData<Boolean>()
    /**
     * One-shot suppression: onActivityRecreating sets it false, the next onStart skips the
     * Bluetooth-off check, and then resets it to true.
     */
    private var mShouldCheckBluetoothState: Boolean = true
    /**
     * Holds the location subscription; it is cleared in onStop and when startTracking finds a
     * connected STEPS bike.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * Each request is wrapped in an Event so that an observer reacts once per tap rather than
     * again on re-subscription.
     */
    val showRunningAlertDialog = MutableLiveData<Event<Unit>>()
    val showRunningAlertWithBackButtonDialog = MutableLiveData<Event<Unit>>()
    val showScreenCustomize = MutableLiveData<Event<Unit>>()
    val backPressed = MutableLiveData<Event<Unit>>()
    val showTextOfflineMapReDownloadDelay = MutableLiveData<Event<Unit>>()


    init {
        // The cast throws ClassCastException if the application is not an ETubeRideApplication.
        this.mMainController = (application as ETubeRideApplication).mainController
        this.userRepository = ETubeRideApplication.instance.userRepository

        mMainController.registerCallback(this)
        userRepository.addLoginStateCallback(::onLoginStateChanged)

        // setValue is used here, so the view model must be constructed on the main thread.
        mShouldShowsBluetoothDisabledAlert.value = false
        mRunning.value = mMainController.isRunning
        loggedIn.value = userRepository.isLoggedIn
    }

    val isRunning: LiveData<Boolean> get() {
        return mRunning
    }

    val isLoggedIn: LiveData<Boolean> get() {
        return loggedIn
    }

    val shouldShowBluetoothDisabledAlert: LiveData<Boolean> get() {
        return mShouldShowsBluetoothDisabledAlert
    }

    fun onStart() {
        startTracking()

        // The auto-connection flag is consumed: if it was set, it is reset on this start.
        if (SettingsUtil.needsAutoConnection()) {
            SettingsUtil.setNeedsAutoConnection(false)
        }

        // Observation starts before the one-off check so that later changes arrive through
        // onBluetoothStateChanged.
        BluetoothStateObserver.startObserving(this)

        // Example: if Bluetooth is off at a normal start, the bike is disconnected and the alert
        // flag becomes true; right after onActivityRecreating, this is skipped.
        if (mShouldCheckBluetoothState
            && BluetoothStateObserver.getBluetoothState(getApplication()) == BluetoothAdapter.STATE_OFF) {
            mMainController.disconnectFendavexBikeFromDevice()
            mShouldShowsBluetoothDisabledAlert.value = true
        }
        mShouldCheckBluetoothState = true
    }

    fun onStop() {
        BluetoothStateObserver.stopObserving(this)
        // clear() disposes the subscriptions but keeps the container usable, so the next onStart
        // can add to it again.
        compositeDisposable.clear()
    }

    fun onActivityRecreating() {
        mShouldCheckBluetoothState = false
        mShouldShowsBluetoothDisabledAlert.value = false
    }

    fun onScreenCustomButtonTapped() {
        // Example: tapping customize during a ride shows the running alert instead of opening the
        // customize screen.
        if (mMainController.isRunning) {
            showRunningAlertDialog.postValue(Event(Unit))
        } else {
            showScreenCustomize.postValue(Event(Unit))
        }
    }

    fun onBackButtonTapped() {
        if (mMainController.isRunning) {
            showRunningAlertWithBackButtonDialog.postValue(Event(Unit))
        } else {
            backPressed.postValue(Event(Unit))
        }
    }

    private fun onLoginStateChanged(isLoggedIn: Boolean) {
        // postValue can be called from any thread; observers receive the value on the main thread.
        loggedIn.postValue(isLoggedIn)
    }

    private fun startTracking() {
        // When a STEPS-type bike is connected over Bluetooth LE, location tracking is not started
        // and any existing subscription is dropped.
        if (mMainController.commonDisplayData.isBluetoothLeConnected() && mMainController.fendavexBikeType == FendavexBikeType.STEPS) {
            compositeDisposable.clear()
            return
        }

        // Location speed is in m/s; convert to km/h
        val disposable = SpeedTracker.locations
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                SpeedTracker.onUpdateIsCycling(it.time, if (it.hasSpeed()) it.speed * 3.6 else null)
            })

        // Kept until onStop or a later STEPS check clears it. Example: a fix at 5 m/s passes 18.0
        // km/h, and a fix without speed passes null.
        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        mMainController.unregisterCallback(this)
        // Mirrors the registrations made in init.
        userRepository.removeLoginStateCallback(::onLoginStateChanged)
    }

    override fun onBluetoothStateChanged(state: Int) {
        // The alert flag is true only for STATE_OFF. STATE_TURNING_OFF posts false, yet it still
        // reaches the disconnect below.
        mShouldShowsBluetoothDisabledAlert.postValue(state == BluetoothAdapter.STATE_OFF)

        // Any state other than fully on drops the bike and all sensors
        if (state == BluetoothAdapter.STATE_ON) {
            return
        }
        mMainController.disconnectFendavexBikeFromDevice()
        // The map keys are the sensor IDs, and each one is passed to disconnectToSensor.
        mMainController.connectedSensorIDTypes
            .map { it.key }
            .forEach(mMainController::disconnectToSensor)
    }

    fun onBluetoothEnabled() {

    }

    override fun updateBikeAutoConnectingStatus(isAutoConnecting: Boolean) {

    }

    override fun updateAlertDataList(alertDataList: List<AlertData?>) {

    }

    override fun updateCscFeature(address: String, type: CscSensorType.CscType) {
    }

    override fun moveLeftView() {
    }

    override fun moveRightView() {
    }

    override fun zoomInMap() {

    }

    override fun zoomOutMap() {

    }

    override fun updateCommonDisplayData(commonDisplayData: CommonDisplayData) {
    }

    override fun updateCommunicationState(communicationState: BleCommunicationState) {

    }

    override fun updateDeviceConnectionState(
        address: String,
        bleType: BleType,
        state: DeviceConnectionState,
        isRetry: Boolean
    ) {

    }

    override fun updateError(bleType: BleType, error: BleError) {
    }

    override fun updateDisplayData(displayData: DisplayData) {
    }

    override fun updateCadence(cadence: Cadence) {
    }

    override fun updateSpeed(speed: Speed, deltaDistance: Double?, deltaTime: Double?) {
    }

    override fun notifyDFlyCHSwitchInformationDataChanged(data: DFlyCHSwitchInformationData?) {
    }
}
