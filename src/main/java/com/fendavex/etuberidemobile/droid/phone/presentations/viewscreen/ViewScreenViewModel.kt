/*
 * Gathers live ride data from the main controller, the ride logger, the average and maximum power
 * observer and the bike repository, and republishes it as LiveData for the ride display screen and
 * its item views. Incoming callbacks are forwarded with postValue, which may be called off the
 * main thread, while one-shot UI requests such as dialogs and navigation go out as Event-wrapped
 * LiveData. Saving a ride runs as a chain: stop or regenerate the log, build the map snapshot,
 * register the log on the server, then do the optional lab and Strava uploads. Every failure in
 * that chain dismisses the progress dialog and posts an error event instead of continuing.
 * Handlebar actions are relayed to listeners whose lifecycle owner is at least STARTED. Callers
 * pair setUpUpdateSegmentViewCallBack with onStopItemView, and startTracking with
 * onStopViewScreen.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.app.Application
import android.os.Handler
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.Event
import com.fendavex.etuberidemobile.droid.phone.ble.BleError
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.extensions.truncateTime
import com.fendavex.etuberidemobile.droid.phone.extensions.livedata.combineLatest
import com.fendavex.etuberidemobile.droid.phone.models.AlertData
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximum
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumLogger
import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumPower
import com.fendavex.etuberidemobile.droid.phone.models.Cadence
import com.fendavex.etuberidemobile.droid.phone.models.ClockLiveData
import com.fendavex.etuberidemobile.droid.phone.models.CommonDisplayData
import com.fendavex.etuberidemobile.droid.phone.models.CountryRepository
import com.fendavex.etuberidemobile.droid.phone.models.DeviceConnectionState
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.LeftAndRightPower
import com.fendavex.etuberidemobile.droid.phone.models.LivePedaling
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.LocalRideLogRepository
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerCallback
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import com.fendavex.etuberidemobile.droid.phone.models.Power
import com.fendavex.etuberidemobile.droid.phone.models.RideLogStartValidationResult
import com.fendavex.etuberidemobile.droid.phone.models.RideLogSummary
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.FendavexConnectLabUploadStatus
import com.fendavex.etuberidemobile.droid.phone.models.Speed
import com.fendavex.etuberidemobile.droid.phone.models.SpeedTracker
import com.fendavex.etuberidemobile.droid.phone.models.StravaUploadStatus
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber
import com.fendavex.etuberidemobile.droid.phone.networking.APIClient
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.FendavexConnectLabUploadRequest
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutineAndroidViewModel
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemElement
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.ForceVectorData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.LeftAndRightPowerAverage
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.LeftAndRightPowerData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.pedalingefficiency.PedalingEfficiency
import com.fendavex.etuberidemobile.droid.phone.repository.LocalBikeRepository
import com.fendavex.etuberidemobile.droid.phone.repositories.UserRepository
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import io.ktor.client.features.ClientRequestException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the main controller callback, the bike repository callback and an average/maximum
 * observer all at once, so one registration call per source wires every update into the LiveData
 * below. Dispatchers.Main is handed to the base class for the coroutines started with launch.
 */
class ViewScreenViewModel(application: Application) : CoroutineAndroidViewModel(application, Dispatchers.Main), MainControllerCallback, LocalBikeRepository.Callback, AverageMaximumLogger.Observer {
    private val mMainController = ETubeRideApplication.instance.mainController
    private val averageAndMaximumPowerObserver = ETubeRideApplication.instance.averageAndMaximumPowerObserver
    private val mCommonDisplayData = MutableLiveData<CommonDisplayData>()
    /**
     * Starts as false in init, is set by onStartViewScreen and updateRunning, and also feeds the
     * combined commonDisplayData.
     */
    val isRunningData = MutableLiveData<Boolean>()

    private val mDisplayData = MutableLiveData<DisplayData>()
    private val mRideLogStatus = MutableLiveData<Unit>()
    private val mDistanceMeters = MutableLiveData<Double>()
    private val mTravelingTime = MutableLiveData<Double>()

    // bind view data
    val cadenceData = MutableLiveData<Cadence>()
    val speedData = MutableLiveData<Speed>()
    val powerData = MutableLiveData<Power>()
    val averageMaximumData = MutableLiveData<AverageMaximum>()
    val averageMaximumPowerData = MutableLiveData<AverageMaximumPower>()
    val leftAndRightPowerData = MutableLiveData<LeftAndRightPowerData>()
    val pedalingEfficiencies = MutableLiveData<Map<MovingAverageSeconds, PedalingEfficiency>>()

    /**
     * Holds null when no bike is connected or connecting, or when the repository has no stored
     * bike with that address.
     */
    val localBikeData = MutableLiveData<LocalBike?>()
    val flashingAnimationValue = SyncAnimationValueLiveData()

    private val mDate = ClockLiveData()
    /**
     * Holds the clock value at the moment an item view opened outside the view screen, and is
     * cleared back to null when the view screen itself is set up.
     */
    var customizeScreenDisplayedDate: Date? = null

    private val localRideLogRepository: LocalRideLogRepository
    private val localBikeRepository: LocalBikeRepository
    private val tracker = SpeedTracker
    private val userRepository: UserRepository

    /**
     * Expiry timer for GPS-derived speed. Each qualifying GPS fix replaces it, and
     * onStopViewScreen cancels it.
     */
    private var timer: Timer? = null

    /**
     * Moving-average windows the current segment settings ask for. Customize mode replaces them
     * with new empty sets, while otherwise entries are only added, so the same window is kept
     * once.
     */
    private var displayPedalingEfficiencyMovingAverageSeconds: MutableSet<MovingAverageSeconds> = mutableSetOf()
    private var displayLeftAndRightPowerMovingAverageSeconds: MutableSet<MovingAverageSeconds> = mutableSetOf()

    /**
     * Starts as EMPTY_ALERT_DATA_ARRAY, six null slots, until the controller sends a real list.
     */
    private val mAlertDataArray = MutableLiveData<List<AlertData?>>()

    /**
     * Selected page numbers. The MAP page is forced in when the user is logged in and taken out
     * otherwise; init and onResume both apply this rule.
     */
    private val mViewNumbers = MutableLiveData<Set<Int>>()

    /**
     * Holds one listener per lifecycle owner, so a second registration for the same owner replaces
     * the first. Entries leave the map when their owner is destroyed.
     */
    private val mOnMainActionListeners = hashMapOf<LifecycleOwner, OnMainActionListener>()
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view model, so
     * relayed handlebar actions reach listeners on that thread.
     */
    private val mNotificationHandler = Handler()

    /**
     * Holds the GPS subscription. onStopViewScreen uses clear() rather than dispose(), so the
     * container stays usable for a later startTracking.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * Emits the common display data together with the running flag, so observers get both in one
     * value.
     */
    val commonDisplayData: LiveData<CommonDisplayDataAndRunning> =
            combineLatest(mCommonDisplayData, isRunningData, CommonDisplayDataAndRunningCombiner)

    val showTextOfflineMapDownloadDelay = MutableLiveData<Event<Boolean>>()
    val showProgressDialog = MutableLiveData<Event<Unit>>()
    val dismissProgressDialog = MutableLiveData<Event<Unit>>()
    val goToRideLogViewer = MutableLiveData<Event<Unit>>()
    val showOperationFailedDialog = MutableLiveData<Event<Unit>>()
    val showEvaluationDialog = MutableLiveData<Event<Unit>>()
    val showRunningAlert = MutableLiveData<Event<Unit>>()
    val showLogSaveError = MutableLiveData<Event<Unit>>()
    val showEtubeUploadError = MutableLiveData<Event<Unit>>()
    val showFendavexConnectLabUploadError = MutableLiveData<Event<Unit>>()
    val showStravaUploadError = MutableLiveData<Event<Unit>>()
    val showSuccessDialog = MutableLiveData<Event<Unit>>()
    val goToGigyaScreen = MutableLiveData<Event<Unit>>()
    val goToLoginScreen = MutableLiveData<Event<Unit>>()
    val goToSignUpScreen = MutableLiveData<Event<Unit>>()
    val showNotLoggedInDialog = MutableLiveData<Event<Unit>>()
    /**
     * Carries an action for the UI to invoke from the GPS dialog. What it does depends on the
     * validation result that raised the dialog.
     */
    val showGpsDisabledDialog = MutableLiveData<Event<() -> Unit>>()
    val showCapacityLackDialog = MutableLiveData<Event<Unit>>()

    init {
        localRideLogRepository = LocalRideLogRepository(application)
        localBikeRepository = ETubeRideApplication.instance.bikeRepository
        userRepository = (application as ETubeRideApplication).userRepository

        // Seeds the display with the controller's current values so the screen has data before the
        // first callback arrives.
        mCommonDisplayData.value = mMainController.commonDisplayData
        isRunningData.value = false


        // The default argument true posts a full snapshot of the current segment data.
        initSegmentViewData()
        mAlertDataArray.value = EMPTY_ALERT_DATA_ARRAY

        // Same MAP-page rule as onResume, applied here for the first value.
        var currentSelectViews = SettingsUtil.getSelectViews().toMutableSet()
        if (isLoggedIn()) {
            currentSelectViews.add(ViewNumber.MAP.pageNumber)
        } else if (currentSelectViews.contains(ViewNumber.MAP.pageNumber)) {
            currentSelectViews.remove(ViewNumber.MAP.pageNumber)
        }
        mViewNumbers.value = currentSelectViews
    }

    val displayData: LiveData<DisplayData>
        get() = mDisplayData
    val rideLogStatus: LiveData<Unit>
        get() = mRideLogStatus
    val distanceMeters: LiveData<Double>
        get() = mDistanceMeters
    val travelingTime: LiveData<Double>
        get() = mTravelingTime

    val date: LiveData<Date>
        get() = mDate

    private fun isLoggedIn(): Boolean {
        return userRepository.isLoggedIn
    }

    private val connectedOrConnectingBikeAddress: String?
        get() = mMainController.connectedOrConnectingFendavexBike?.address

    val alertDataArray: LiveData<List<AlertData?>>
        get() = mAlertDataArray

    val viewNumbers: LiveData<Set<Int>>
        get() = mViewNumbers

    val countryRepository: CountryRepository
        get() = ETubeRideApplication.instance.countryRepository

    val isHomeTutorialDisplayedOrHidden: Boolean
        get() = SettingsUtil.isHomeTutorialDisplayed || SettingsUtil.isHomeTutorialHidden()

    /**
     * Reads the logger's current value on every access and keeps no copy of its own.
     */
    private // TODO 新しく加わるMaximum の算出ロジックはここに
    val averageMaximum: AverageMaximum
        get() = AverageMaximumLogger.averageMaximum

    /**
     * With true, publishes a snapshot of every segment value from the controller, the bike
     * repository and the power observer. With false, it only records the clock value for the
     * customize screen.
     */
    private fun initSegmentViewData(isViewScreen: Boolean = true) {
        if (isViewScreen) {
            // 値を post するのはViewScreen or ItemViewそのものに関わるときのみ（このfunction内(下でも)で同じケースが続く）
            mDisplayData.postValue(mMainController.displayData.clone())
            // A null controller speed leaves speedData at its previous value.
            mMainController.speed?.let { speedData.postValue(it.copy()) }
            cadenceData.postValue(mMainController.cadence.copy())
            // These two use setValue and take effect at once, while the postValue calls above are
            // delivered later. This branch must therefore run on the main thread.
            averageMaximumData.value = averageMaximum
            powerData.postValue(mMainController.power.copy())
            localBikeData.postValue(findLocalBike(connectedOrConnectingBikeAddress))
            postPedalingEfficienciesValue()
            customizeScreenDisplayedDate = null
            averageMaximumPowerData.value = averageAndMaximumPowerObserver.averageMaximumPower
        } else {
            customizeScreenDisplayedDate = mDate.value
        }
    }

    /**
     * In customize mode the window sets are emptied and nothing is posted. Otherwise each
     * pedaling-efficiency setting adds its window and reposts the map at once. For example,
     * settings for 3 s and 10 s give two posts, and the second map holds both keys. Left/right
     * windows take effect at the next updateLeftAndRightPower.
     */
    fun setDisplayMovingAverageSeconds(
        isCustomizeScreen: Boolean,
        settings: Array<SegmentElementSetting>
    ) {
        if (isCustomizeScreen) {
            displayPedalingEfficiencyMovingAverageSeconds = mutableSetOf()
            displayLeftAndRightPowerMovingAverageSeconds = mutableSetOf()
        } else {
            for (setting in settings) {
                when (setting.itemElement) {
                    ItemElement.PEDALING_EFFICIENCY -> {
                        displayPedalingEfficiencyMovingAverageSeconds.add(setting.movingAverageSeconds)
                        postPedalingEfficienciesValue()
                    }
                    ItemElement.LEFT_AND_RIGHT_POWER -> {
                        displayLeftAndRightPowerMovingAverageSeconds.add(setting.movingAverageSeconds)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Builds one PedalingEfficiency per selected window from the controller's current data. An
     * empty window set posts an empty map.
     */
    private fun postPedalingEfficienciesValue() {
        val values = mutableMapOf<MovingAverageSeconds, PedalingEfficiency>().apply {
            for (seconds in displayPedalingEfficiencyMovingAverageSeconds) {
                put(
                    key = seconds,
                    value = PedalingEfficiency(
                        mainController = mMainController,
                        average = seconds
                    )
                )
            }
        }

        pedalingEfficiencies.postValue(values)
    }

    /**
     * An owner that is already destroyed is skipped, because its entry is removed only through the
     * onDestroy callback added below.
     */
    fun registerOnMainActionListener(
        owner: LifecycleOwner,
        listener: OnMainActionListener
    ) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        // Each call adds a new observer. The removal in it keys on the owner, so it drops whatever
        // listener is current for that owner.
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                mOnMainActionListeners.remove(owner)
            }
        })
        mOnMainActionListeners[owner] = listener
    }

    /**
     * Uses setValue, so it must run on the main thread, and it refreshes the alerts and running
     * flag that may have changed while the screen was stopped.
     */
    fun onStartViewScreen() {
        mCommonDisplayData.value = mMainController.commonDisplayData
        mAlertDataArray.value = mMainController.alertDataList
        DebugLog.e(TAG, "isRunning: " + mMainController.isRunning)
        isRunningData.value = mMainController.isRunning
    }

    fun onStartItemView(isViewScreen: Boolean) {
        initSegmentViewData(isViewScreen)
    }

    /**
     * The status callback is added in both modes, and only onStopItemView removes it. The view
     * screen registers every live-data source, while other item views unregister them so they get
     * no live updates.
     */
    fun setUpUpdateSegmentViewCallBack(isViewScreen: Boolean) {
        RideLogger.addRideLogStatusChangeEvent(::updateRideLogStatus)
        if (isViewScreen) {
            registerUpdateSegmentViewCallBack()
        } else {
            unregisterUpdateSegmentViewCallBack()
        }
    }

    private fun registerUpdateSegmentViewCallBack() {
        mMainController.registerCallback(this)
        AverageMaximumLogger.addObserver(this)
        localBikeRepository.registerCallback(this)
        RideLogger.addRideLogTravelingTimeCallback(::updateRideLogTravelingTime)
        RideLogger.addRideLogDistanceCallback(::updateRideLogDistance)
        averageAndMaximumPowerObserver.addCallback(::onAverageMaximumPowerChanged)
    }

    private fun unregisterUpdateSegmentViewCallBack() {
        mMainController.unregisterCallback(this)
        AverageMaximumLogger.removeObserver(this)
        localBikeRepository.unregisterCallback(this)
        RideLogger.removeRideLogTravelingTimeCallback(::updateRideLogTravelingTime)
        RideLogger.removeRideLogDistanceCallback(::updateRideLogDistance)
        averageAndMaximumPowerObserver.removeCallback(::onAverageMaximumPowerChanged)
    }

    /**
     * Carries no data. Observers react by reading the logger's status themselves.
     */
    private fun updateRideLogStatus() {
        mRideLogStatus.postValue(Unit)
    }

    private fun updateRideLogTravelingTime(travelingTime: Double) {
        mTravelingTime.postValue(travelingTime)
    }

    private fun updateRideLogDistance(distanceMeters: Double) {
        mDistanceMeters.postValue(distanceMeters)
    }

    /**
     * Recomputes the page set from settings and login state, and sets it only when it differs by
     * set equality, so observers are not fired for an unchanged set.
     */
    fun onResume() {
        val currentViewNumbers = SettingsUtil.getSelectViews().toMutableSet()
        if (isLoggedIn()) {
            currentViewNumbers.add(ViewNumber.MAP.pageNumber)
        } else if (currentViewNumbers.contains(ViewNumber.MAP.pageNumber)) {
            currentViewNumbers.remove(ViewNumber.MAP.pageNumber)
        }
        if (currentViewNumbers != mViewNumbers.value) {
            mViewNumbers.value = currentViewNumbers
        }
    }

    /**
     * Stops GPS speed tracking and drops any pending expiry, so no speed is posted after the
     * screen stops.
     */
    fun onStopViewScreen() {
        compositeDisposable.clear()
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    fun onStopItemView() {
        RideLogger.removeRideLogStatusChangeEvent(::updateRideLogStatus)
        unregisterUpdateSegmentViewCallBack()
    }

    /**
     * Shows either the evaluation dialog or the ride log viewer, never both.
     */
    fun onFinishRideLogUpload() {
        if (!showEvaluationDialogIfNeeded()) goToRideLogViewer.postValue(Event(Unit))
    }

    override fun onUpdate(
        oldBike: LocalBike,
        newBike: LocalBike
    ) {
        // Ignores updates for any stored bike other than the connected or connecting one.
        if (newBike.address == connectedOrConnectingBikeAddress) {
            localBikeData.postValue(newBike)
        }
    }

    /**
     * Only bike connections matter here. Connected or connecting looks the bike up by address,
     * disconnected clears it, and every other state leaves the current value.
     */
    override fun updateDeviceConnectionState(
        address: String,
        bleType: BleType,
        state: DeviceConnectionState,
        isRetry: Boolean
    ) {
        if (bleType !== BleType.FENDAVEX_BIKE) {
            return
        }
        when (state) {
            DeviceConnectionState.CONNECTED,
            DeviceConnectionState.CONNECTING -> {
                localBikeData.postValue(findLocalBike(address))
            }
            DeviceConnectionState.DISCONNECTED -> {
                localBikeData.postValue(null)
            }
            else -> { /* noop */
            }
        }
    }

    private fun findLocalBike(address: String?): LocalBike? {
        // Returns the first stored bike with a matching address, or null when none matches.
        return localBikeRepository.getLocalBikes().find { it.address == address }
    }

    /**
     * The controller callbacks below forward each value with postValue, so the controller may call
     * them from any thread.
     */
    override fun updateCommonDisplayData(commonDisplayData: CommonDisplayData) {
        mCommonDisplayData.postValue(commonDisplayData)
    }

    override fun updateRunning(isRunning: Boolean) {
        isRunningData.postValue(isRunning)
    }

    override fun updateDisplayData(displayData: DisplayData) {
        mDisplayData.postValue(displayData)
    }

    override fun updateCadence(cadence: Cadence) {
        cadenceData.postValue(cadence)
    }

    override fun updateSpeed(speed: Speed, deltaDistance: Double?, deltaTime: Double?) {
        speedData.postValue(speed)
    }

    override fun updatePower(power: Power) {
        powerData.postValue(power)
    }

    override fun updateAverageMaximum(averageMaximum: AverageMaximum) {
        averageMaximumData.postValue(averageMaximum)
    }

    /**
     * Rebuilds the averaged and force-vector data from the main controller, using the left/right
     * windows selected at the time of the update.
     */
    override fun updateLeftAndRightPower(leftAndRightPower: LeftAndRightPower) {
        val average = LeftAndRightPowerAverage(
            mainController = mMainController,
            averageSeconds = displayLeftAndRightPowerMovingAverageSeconds
        )
        val data = ForceVectorData(mainController = mMainController)
        leftAndRightPowerData.postValue(LeftAndRightPowerData(average, data))
    }

    /**
     * Each live pedaling update rebuilds the whole pedaling-efficiency map for the selected
     * windows.
     */
    override fun updateLivePedaling(livePedaling: LivePedaling) {
        postPedalingEfficienciesValue()
    }

    override fun updateAlertDataList(alertDataList: List<AlertData?>) {
        mAlertDataArray.postValue(alertDataList)
    }

    /**
     * Posts onto the handler's thread and notifies only owners at least in STARTED, so stopped or
     * backgrounded screens do not move pages.
     */
    override fun moveLeftView() {
        mNotificationHandler.post {
            for ((key, listener) in mOnMainActionListeners) {
                if (!key.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    continue
                }
                listener.moveToLeftView()
            }
        }
    }

    override fun moveRightView() {
        mNotificationHandler.post {
            for ((key, listener) in mOnMainActionListeners) {
                if (!key.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    continue
                }
                listener.moveToRightView()
            }
        }
    }

    /**
     * Zoom is also limited to when the saved current page is the MAP page. That check reads
     * settings at delivery time, not when the action came in.
     */
    override fun zoomInMap() {
        mNotificationHandler.post {
            for ((key, listener) in mOnMainActionListeners) {
                if (!key.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    continue
                }
                if (SettingsUtil.viewNumber == ViewNumber.MAP.pageNumber) {
                    listener.zoomInMap()
                }
            }
        }
    }

    override fun zoomOutMap() {
        mNotificationHandler.post {
            for ((key, listener) in mOnMainActionListeners) {
                if (!key.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    continue
                }
                if (SettingsUtil.viewNumber == ViewNumber.MAP.pageNumber) {
                    listener.zoomOutMap()
                }
            }
        }
    }

    /**
     * Routes controller-side start failures through the same dialog mapping as a user tap on
     * start.
     */
    override fun notifyRideLogValidationFailed(validationResult: RideLogStartValidationResult) {
        onStartRideLogValidationFailed(validationResult)
    }

    /**
     * For each GPS fix on the main thread, the GPS speed is used only when neither a speed nor a
     * multiple CSC sensor is connected, the bike is not a STEPS bike connected over BLE, and the
     * fix carries a speed.
     */
    fun startTracking() {
        val disposable = tracker
            .locations
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { location ->
                    val isSensorDisconnected = !mMainController.isSensorConnected(
                        CscSensorType.CscType.SPEED
                    ) && !mMainController.isSensorConnected(
                        CscSensorType.CscType.MULTIPLE
                    )
                    val isSteps = mMainController.commonDisplayData.isBluetoothLeConnected &&
                            mMainController.fendavexBikeType === FendavexBikeType.STEPS
                    if (isSensorDisconnected && !isSteps &&
                        location.hasSpeed()
                    ) {
                        onUpdateSpeedFromGps()
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun updateIsOfflineMapDownloadStatusDelayed(isOfflineMapDownloadStatusDelayed: Boolean) {
        showTextOfflineMapDownloadDelay.postValue(Event(isOfflineMapDownloadStatusDelayed))
    }

    fun showRunningAlert() {
        showRunningAlert.postValue(Event(Unit))
    }

    /**
     * Posts the tracker's current speeds, then restarts a 2000 ms expiry timer. If another
     * qualifying fix comes within that time, the timer starts over. For example, fixes at 0 s and
     * 1.5 s expire at 3.5 s.
     */
    private fun onUpdateSpeedFromGps() {
        speedData.postValue(
            Speed(
                maxHectorPerHour = tracker.maxHectoMeterPerHour,
                averageHectorPerHour = tracker.averageHectoMeterPerHour,
                currentHectorPerHour = tracker.currentHectoMeterPerHour
            )
        )

        timer?.cancel()

        // Runs on the Timer's own thread, hence postValue. On expiry it posts -1 as the current
        // speed, keeps max and average, and clears the tracker's previous location.
        val timerTask = object : TimerTask() {
            override fun run() {
                timer?.cancel()

                speedData.postValue(
                    Speed(
                        maxHectorPerHour = tracker.maxHectoMeterPerHour,
                        averageHectorPerHour = tracker.averageHectoMeterPerHour,
                        currentHectorPerHour = -1
                    )
                )
                tracker.previousLocation = null
            }
        }

        timer = Timer()
        timer?.schedule(timerTask, UNACQUIRED_MILLISECOND)
    }

    /**
     * Returns true only when it posts the dialog. It needs at least 6 saved logs, and either no
     * earlier display or one before today's date minus 122 days, with the time truncated. A
     * display 30 days ago returns false, while one 200 days ago shows the dialog. It does not
     * record the display date; updateLastDisplayDateOfEvaluation does that separately.
     */
    private fun showEvaluationDialogIfNeeded(): Boolean {
        if (SettingsUtil.getRideLogSaveCount() < DISPLAY_EVALUATE_RIDE_LOG_SAVE_COUNT) return false
        val lastDisplayDateOfEvaluation = SettingsUtil.getLastDisplayDateOfEvaluation()
        val deadline = Calendar.getInstance()
            .apply { add(Calendar.DAY_OF_MONTH, -DEADLINE_NOT_TO_EVALUATE) }
            .time.truncateTime()
        if (lastDisplayDateOfEvaluation != null && lastDisplayDateOfEvaluation >= deadline) {
            return false
        }
        showEvaluationDialog.postValue(Event(Unit))
        return true
    }

    fun onClickSave() {
        launch {
            saveLogs()
        }
    }

    /**
     * Shows progress, waits one second, then rebuilds the logs. Any exception from the rebuild
     * ends in the log-save error instead of the success path.
     */
    fun retrySaving() {
        showProgressDialog.postValue(Event(Unit))
        launch {
            delay(1000L)
            try {
                regenerateLogs()
            } catch (e: Exception) {
                dismissProgressDialog.postValue(Event(Unit))
                showLogSaveError.postValue(Event(Unit))
            }
        }
    }

    fun updateLastDisplayDateOfEvaluation() {
        SettingsUtil.updateLastDisplayDateOfEvaluation()
    }

    /**
     * Builds the snapshot under the same file-name pattern as saveLogs, then follows the same
     * completion path.
     */
    private suspend fun regenerateLogs() {
        RideLogger.regenerateLogs()
        val fileName = "snapshot_v2_${RideLogger.logSuffix}.jpeg"
        val logLocations = RideLogger.locationHistoryArray
        RideLogger.generateSnapshot(locationHistoryArray = logLocations, fileName = fileName)
        onFinishGenerateSnapshot()
    }

    /**
     * Stops the logger with saving. A failed stop ends here with the save error, before any
     * snapshot or upload.
     */
    private suspend fun saveLogs() {
        showProgressDialog.postValue(Event(Unit))

        val succeeded = RideLogger.stop(shouldSaveLog = true)
        if (!succeeded) {
            dismissProgressDialog.postValue(Event(Unit))
            showLogSaveError.postValue(Event(Unit))
            return
        }

        val fileName = "snapshot_v2_${RideLogger.logSuffix}.jpeg"
        val logLocations = RideLogger.locationHistoryArray
        RideLogger.generateSnapshot(locationHistoryArray = logLocations, fileName = fileName)
        onFinishGenerateSnapshot()
    }

    /**
     * Runs on Dispatchers.Default, so every UI signal inside uses postValue. Any failed check or
     * step posts the matching error and returns without the later steps.
     */
    private suspend fun onFinishGenerateSnapshot() {
        withContext(Dispatchers.Default) {
            val isLogSaved = RideLogger.checkLogSaved()
            val canSaveResourceFile = RideLogger.canSaveResourceFile()
            if (!isLogSaved || !canSaveResourceFile) {
                dismissProgressDialog.postValue(Event(Unit))
                showLogSaveError.postValue(Event(Unit))
                return@withContext
            }

            // The suffix is captured before RideLogger.initializeVariables() runs, and the local
            // file is then looked up by it.
            val fileName = RideLogger.logSuffix
            RideLogger.initializeVariables()
            val localRideLog = localRideLogRepository.findLocalRideLogFileByText(fileName)
            if (localRideLog == null) {
                onEtubeDBUploadFailed()
                return@withContext
            }

            // The viewer gets the local summary before registration, and it is replaced with the
            // summary carrying the server id once the server has answered.
            ETubeRideApplication.instance
                .rideLogViewerRepository
                .rideLog = localRideLog.summary

            // The registration runs on the IO dispatcher, and a null response counts as a failed
            // server upload.
            val response = withContext(Dispatchers.IO) {
                localRideLog.registerRideLog()
            }
            if (response == null) {
                onEtubeDBUploadFailed()
                return@withContext
            }

            ETubeRideApplication.instance.myBikeRepository.reload()

            localRideLogRepository.renameToResource(localRideLog)

            // Stores the server id on the summary. The follow-up uploads read that id, and only
            // after them is the local file deleted.
            localRideLog.summary?.apply {
                id = response.id
                ETubeRideApplication.instance.rideLogViewerRepository.rideLog = this
                afterETubeDBUpload(this)
            }
            localRideLog.delete()
        }
    }

    /**
     * Starts logging without validation. The GPS dialog action uses it to start even though GPS is
     * off.
     */
    fun startRideLogForce() {
        RideLogger.start()
    }

    /**
     * Stops logging without saving.
     */
    fun stopRideLogger() {
        launch {
            RideLogger.stop(false)
        }
    }

    /**
     * Removes the whole saving directory and resets the logger's state, discarding the unsaved
     * ride.
     */
    fun deleteLogs() {
        RideLogger.savingDir?.deleteRecursively()
        RideLogger.initializeVariables()
    }

    fun goToIdPortalScreen() {
        // A user who has logged in before goes to login, and anyone else goes to sign-up.
        if (userRepository.hasLoginExperience) {
            goToLoginScreen.postValue(Event(Unit))
        } else {
            goToSignUpScreen.postValue(Event(Unit))
        }
    }

    /**
     * Taps while pausing or auto-pausing are ignored, and a tap while working pauses. Otherwise
     * start is validated, and a null result means logging may start.
     */
    fun onClickStartOrPause() {
        val logStatus = RideLogger.status
        if (logStatus.isPausingOrAutoPausing()) {
            return
        }
        if (logStatus.isWorking()) {
            RideLogger.pause()
            return
        }
        val validationResult = RideLogger.validateStart()
        if (validationResult == null) {
            startRideLogForce()
        } else {
            onStartRideLogValidationFailed(validationResult)
        }
    }

    /**
     * Uses setValue, so it must be reached on the main thread, including through
     * notifyRideLogValidationFailed.
     */
    private fun onStartRideLogValidationFailed(
        validationResult: RideLogStartValidationResult
    ) {
        when (validationResult) {
            RideLogStartValidationResult.NOT_LOGGED_IN -> {
                showNotLoggedInDialogIfNeeded()
            }
            RideLogStartValidationResult.NOT_ENABLED_GPS_AND_CAPACITY_LACK -> {
                // When GPS is off and capacity is short, the GPS dialog's action raises the
                // capacity dialog next, so the two problems are shown one after the other.
                showGpsDisabledDialog.value = Event({
                    showCapacityLackDialog.value = Event()
                })
            }
            RideLogStartValidationResult.NOT_ENABLED_GPS -> {
                showGpsDisabledDialog.value = Event({
                    startRideLogForce()
                })
            }
            RideLogStartValidationResult.CAPACITY_LACK -> {
                showCapacityLackDialog.value = Event()
            }
            // An already started log needs no dialog.
            RideLogStartValidationResult.STARTED -> {}
        }
    }

    /**
     * The dialog is skipped when the user is logged in or when the ID portal or questionnaire
     * screen is already shown.
     */
    private fun showNotLoggedInDialogIfNeeded() {
        if (isLoggedIn()
            || mMainController.isIDPortalDisplayed
            || mMainController.isQuestionnaireActivityDisplayed
        ) return
        showNotLoggedInDialog.postValue(Event(Unit))
    }

    /**
     * The lab upload runs only when the user has it available and the summary has an id. Strava
     * runs only when an account is registered and upload-on-save is on. Either failure stops
     * before the save count rises, and success bumps the count that showEvaluationDialogIfNeeded
     * checks.
     */
    private suspend fun afterETubeDBUpload(summary: RideLogSummary) {
        ETubeRideApplication.instance.rideLogRepository.clearLists()
        val logId = summary.id
        if (userRepository.isFendavexConnectLabAvailable && logId != null) {
            val client = APIClient
            val request = FendavexConnectLabUploadRequest(logId)
            val result = APIClient.call(request)
            if (!result.isSuccess) {
                dismissProgressDialog.postValue(Event(Unit))
                showFendavexConnectLabUploadError.postValue(Event(Unit))
                return
            }
            ETubeRideApplication.instance.rideLogViewerRepository.rideLog?.apply {
                fendavexConnectLabUploadStatusValue = FendavexConnectLabUploadStatus.UPLOADED.rawValue
            }
        }

        if (SettingsUtil.isStravaAccountRegistered() && SettingsUtil.isUploadWhenLogSaved()) {
            if (!RideLogger.uploadLogToStrava(summary)) {
                dismissProgressDialog.postValue(Event(Unit))
                showStravaUploadError.postValue(Event(Unit))
                return
            }
            ETubeRideApplication.instance.rideLogViewerRepository.rideLog?.apply {
                stravaUploadStatusValue = StravaUploadStatus.UPLOADED.rawValue
            }
        }

        SettingsUtil.incrementRideLogSaveCount()
        dismissProgressDialog.postValue(Event(Unit))
        showSuccessDialog.postValue(Event(Unit))
    }

    private fun onEtubeDBUploadFailed() {
        dismissProgressDialog.postValue(Event(Unit))
        showEtubeUploadError.postValue(Event(Unit))
    }

    /**
     * Registered as a callback on the power observer. postValue lets the observer call it from any
     * thread.
     */
    private fun onAverageMaximumPowerChanged(averagePower: AverageMaximumPower) {
        averageMaximumPowerData.postValue(averagePower)
    }

    override fun updateCscFeature(address: String, type: CscSensorType.CscType) {
    }

    override fun updateError(bleType: BleType, error: BleError) {
    }

    /**
     * Implemented by screens that react to handlebar actions. Calls arrive on the handler's thread
     * and only while the owner is at least STARTED.
     */
    interface OnMainActionListener {
        fun moveToLeftView()

        fun moveToRightView()

        fun zoomInMap()

        fun zoomOutMap()
    }

    companion object {
        /**
         * 6 is the minimum number of saved logs, 122 is the day window used by
         * showEvaluationDialogIfNeeded, and 2000 is the GPS speed expiry in milliseconds.
         */
        private const val DISPLAY_EVALUATE_RIDE_LOG_SAVE_COUNT = 6
        private const val DEADLINE_NOT_TO_EVALUATE = 122
        private const val TAG = "ViewScreenViewModel"
        private const val UNACQUIRED_MILLISECOND: Long = 2000

        /**
         * Six null slots, used as the initial alert list.
         */
        private val EMPTY_ALERT_DATA_ARRAY = Array<AlertData?>(6) { null }.asList()
    }
}
