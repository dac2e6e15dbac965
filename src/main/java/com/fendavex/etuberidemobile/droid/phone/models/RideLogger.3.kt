package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.LocationService
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogTemporaryWriter
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitDcasSerialNo
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object RideLogger : CoroutineScope, MainControllerCallback {
    var status = RideLoggerStatus.STOPPED

    private var handler = Handler(Looper.getMainLooper())

    private lateinit var application: ETubeRideApplication

    private lateinit var rideLogTemporaryWriter: RideLogTemporaryWriter

    private var rideLogDistance = 0.0

    private var travelingTime = 0.0

    /**
     * 0xff means no gear position is known. The rear derailleur value uses the same convention.
     */
    private var fdGearPosition: Int = 0xff

    private var rdGearPosition: Int = 0xff

    /**
     * Starts at 0xffffffff and is reset to 0 only when a ride starts with a known FD or RD gear
     * position.
     */
    private var countOfGearChange: Long = 0xffffffff

    private var recordedBatteryLevel: Int? = null

    private var intervalForMultiShifting: Int? = null

    private var shiftingAdvice: Int? = null

    private var nominalCapacity: Int = 0

    private var currentAssistProfile: StepsAssistProfileName.ProfileNo = StepsAssistProfileName.ProfileNo.NO_INFORMATION

    private var locationHistoryArray: MutableList<List<LatLng>> = mutableListOf()

    private var locationHistory: MutableList<LatLng> = mutableListOf()

    private var rideLogAverageMaximum: AverageMaximum? = null

    private var rideLogAverageMaximumPower: AverageMaximumPower? = null

    private var rideLogDistanceCallbackList: MutableList<(Double) -> Unit> = mutableListOf()

    private var rideLogTravelingTimeCallbackList: MutableList<(Double) -> Unit> = mutableListOf()

    private var rideLogAverageMaximumCallbackList: MutableList<(AverageMaximum) -> Unit> = mutableListOf()

    private var rideLogAverageMaximumPowerCallbackList: MutableList<(AverageMaximumPower) -> Unit> = mutableListOf()

    private var rideLogStatusCallbackList: MutableList<() -> Unit> = mutableListOf()

    private var rideLogLocationHistoryCallbackList: MutableList<(List<LatLng>) -> Unit> = mutableListOf()

    private var fdMaximumGearPosition: RideLogMaximumGearPosition = RideLogMaximumGearPosition()

    private var rdMaximumGearPosition: RideLogMaximumGearPosition = RideLogMaximumGearPosition()

    private var assistTypeDetector: FitAssistTypeDetector = FitAssistTypeDetector()

    /**
     * Null while no FENDAVEX bike is connected.
     */
    private val currentBikeAddress : String?
        get() = mainController.connectedFendavexBike?.address

    private lateinit var logSuffix: String

    fun getLogSuffix(): String {
        return logSuffix
    }

    /**
     * Returns the internal list itself, so callers see segments added later.
     */
    fun getLocationHistoryArray(): List<List<LatLng>> {
        return locationHistoryArray
    }

    fun getLocationHistory(): List<LatLng> {
        return locationHistory
    }

    fun getRideLogAverageMaximum(): AverageMaximum? {
        return rideLogAverageMaximum
    }

    fun setRideLogAverageMaximum(value: AverageMaximum) {
        rideLogAverageMaximum = value
        for (callback in rideLogAverageMaximumCallbackList) callback(value)
    }

    fun getRideLogAverageMaximumPower(): AverageMaximumPower? {
        return rideLogAverageMaximumPower
    }

    private fun setRideLogAverageMaximumPower(value: AverageMaximumPower) {
        rideLogAverageMaximumPower = value
        for (callback in rideLogAverageMaximumPowerCallbackList) callback(value)
    }

    private var cyclingJudgeStartingJob: Job? = null

    private var balancePowerSum: Long = 0
    private var balanceRightPowerSum: Long = 0

    private var leftPowerSum: Long = 0
    private var rightPowerSum: Long = 0
    private var leftPowerCount: Long = 0
    private var rightPowerCount: Long = 0
    private var shouldJudgeCycling = false
    private var fallingThresholdTime: Long? = null
    private var exceedingThresholdTime: Long? = null
    private var pauseCount: Int = 0
    private var startTime: Long = 0
    private var runnableTravelingTime: Runnable? = null

    internal fun getFitDcasSerialNo(): FitDcasSerialNo? {
        return mainController.fendavexBikeController.dcasSerialNumber?.let {
            FitDcasSerialNo(it)
        }
    }

    internal fun getDeviceInfoProductName(): String? {
        di2GearsData?.let {
            // A known FD or RD gear position reports Di2, regardless of the connected bike type.
            if (!it.fdGearPosition.isNoInformation() || !it.rdGearPosition.isNoInformation()) {
                return "FENDAVEX DI2"
            }
        }
        return when (mainController.fendavexBikeType) {
            FendavexBikeType.STEPS -> "FENDAVEX STEPS"
            FendavexBikeType.DI2, FendavexBikeType.NO_INFORMATION -> null
        }
    }

    // Reversed pattern, padded with zeros to 4 entries
    internal fun getChainringCombination(): List<Short>? = chainringPattern?.pattern?.reversedArray()?.toMutableList()?.also {
        // Reversed, then zero-padded to four entries: a pattern of [34, 50] becomes [50, 34, 0,
        // 0]. A pattern longer than four is kept whole.
        while (it.size < 4) it += 0
    }?.map { it.toShort() }

    // Reversed pattern, padded with zeros to 12 entries
    internal fun getSprocketCombination(): List<Short>? = sprocketPattern?.pattern?.reversedArray()?.toMutableList()?.also {
        // Reversed, then zero-padded to twelve entries; a longer pattern is kept whole.
        while (it.size < 12) it += 0
    }?.map { it.toShort() }

    internal fun getRightAveragePercentage(): Int?{
        if(balancePowerSum == 0L){
            return null
        }
        // Integer percent, truncated: right 260 of total 500 gives 52. Returns null when no
        // balance power has been summed, or when the result would exceed 100.
        val rightAveragePercent = balanceRightPowerSum * 100 / balancePowerSum
        if(rightAveragePercent > 100){
            return null
        }
        return rightAveragePercent.toInt()
    }
    internal fun getLeftAveragePower(): Int? {
        if(leftPowerCount == 0L){
            return null
        }
        return (leftPowerSum / leftPowerCount).toInt()
    }
    internal fun getRightAveragePower(): Int? {
        if(rightPowerCount == 0L){
            return null
        }
        return (rightPowerSum / rightPowerCount).toInt()
    }

    private fun getPowerCount(): Long { return leftPowerCount + rightPowerCount }

    internal fun getAveragePower(): Int? {
        if(getPowerCount() == 0L){
            return null
        }
        // The left and right averages are added, not averaged, and a side with no samples counts
        // as 0. Left 120 W and right 130 W give 250; left 120 W alone gives 120.
        return ((getLeftAveragePower() ?: 0) + (getRightAveragePower() ?: 0))
    }

    private fun setRecordedBatteryLevel(value: Int?) {
        // Only a change is recorded. Null is stored but produces no battery event.
        if (value == recordedBatteryLevel) return
        recordedBatteryLevel = value
        value?.let { this.addWirelessUnitBatteryLevelChangeEventMessage(it) }
    }

    private fun setIntervalForMultiShifting(value: Int?) {
        if (value == intervalForMultiShifting) return
        intervalForMultiShifting = value
        // A 0xFF value is still stored, so a later real value counts as a change, but 0xFF itself
        // is never reported. An unchanged value is never reported again.
        if (value == null || value == 0xFF) return
        addIntervalForMultiShiftingChangeEventMessage(value)
    }

    private fun setShiftingAdvice(value: Int?) {
        if (value == shiftingAdvice) return
        shiftingAdvice = value
        if (value == null || value == 0xFF) return
        addShiftingAdviceChangeEventMessage(value)
    }

    private fun setNominalCapacity(value: Int) {
        if (value == nominalCapacity) return
        nominalCapacity = value
        // 0xFFFF is stored but not reported, the same way 0xFF is handled for the other settings.
        if (value == 0xFFFF) return
        addNominalCapacityChangeEventMessage(value)
    }

    fun setUp(application: ETubeRideApplication) {
        RideLogger.application = application

        mainController.registerCallback(this)

        rideLogTemporaryWriter = RideLogTemporaryWriter(application)
    }

    fun addRideLogDistanceCallback(callback: (Double) -> Unit) {
        // A new subscriber receives the current distance at once. Average-maximum callbacks only
        // receive later updates.
        rideLogDistanceCallbackList.add(callback)
        callback(rideLogDistance)
    }

    fun removeRideLogDistanceCallback(callback: (Double) -> Unit) {
        rideLogDistanceCallbackList.remove(callback)
    }

    fun addRideLogTravelingTimeCallback( callback: (Double) -> Unit){
        rideLogTravelingTimeCallbackList.add(callback)
        callback(travelingTime)
    }

    fun removeRideLogTravelingTimeCallback(callback: (Double) -> Unit){
        rideLogTravelingTimeCallbackList.remove(callback)
    }

    fun addRideLogAverageMaximumCallback(callback: (AverageMaximum) -> Unit) {
        rideLogAverageMaximumCallbackList.add(callback)
    }

    fun removeRideLogAverageMaximumCallback(callback: (AverageMaximum) -> Unit) {
        rideLogAverageMaximumCallbackList.remove(callback)
    }

    fun addAveragePowerCallback(callback: (AverageMaximumPower) -> Unit){
        rideLogAverageMaximumPowerCallbackList.add(callback)
    }

    fun removeAveragePowerCallback(callback: (AverageMaximumPower) -> Unit){
        rideLogAverageMaximumPowerCallbackList.remove(callback)
    }

    fun addRideLogStatusChangeEvent(callback: () -> Unit) {
        rideLogStatusCallbackList.add(callback)
    }

    fun removeRideLogStatusChangeEvent(callback: () -> Unit) {
        rideLogStatusCallbackList.remove(callback)
    }

    fun addRideLogLocationHistoryCallback(callback: (List<LatLng>) -> Unit) {
        rideLogLocationHistoryCallbackList.add(callback)
    }

    fun removeRideLogLocationHistoryCallback(callback: (List<LatLng>) -> Unit) {
        rideLogLocationHistoryCallbackList.remove(callback)
    }

    fun validateStart(): RideLogStartValidationResult? {
        // The combined GPS and capacity check must come before the single checks, or
        // NOT_ENABLED_GPS would hide the capacity shortage. A null result means recording may
        // start.
        if (status != RideLoggerStatus.STOPPED) return RideLogStartValidationResult.STARTED

        if (!ETubeRideApplication.instance.userRepository.isLoggedIn)
            return RideLogStartValidationResult.NOT_LOGGED_IN

        if (!SpeedTracker.isGpsEnabled) {
            if (application.isCapacityLack)
                return RideLogStartValidationResult.NOT_ENABLED_GPS_AND_CAPACITY_LACK
        }

        if (!SpeedTracker.isGpsEnabled) return RideLogStartValidationResult.NOT_ENABLED_GPS

        if (application.isCapacityLack) return RideLogStartValidationResult.CAPACITY_LACK

        return null
    }

    fun start() {
        // Does nothing unless STOPPED, so repeated calls never create a second set of temporary
        // files.
        if (status != RideLoggerStatus.STOPPED) return

        initializeVariables()

        rideLogTemporaryWriter.createDir()
        rideLogTemporaryWriter.createFiles()
        addRideLogDetailToHistories()

        status = RideLoggerStatus.RECORDING

        initializeStartOrResumeData(false)
        addDeviceInfoMessages()
        startSpeedTracking()

        scheduleHandler()

        DebugLog.d(this::class.java.simpleName, "startIfNeeded")
        startService()
    }

    private fun scheduleHandler() {
        // Removing before posting keeps at most one copy of the runnable queued.
        handler.removeCallbacks(runnableCreateRideLogDetailIfRecording)
        handler.post(runnableCreateRideLogDetailIfRecording)
    }

    private fun startService() {
        val intent = Intent(
            application,
            LocationService::class.java
        )

        // From Android O, a service started while the app may be in the background must go through
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.startForegroundService(intent)
        } else {
            application.startService(intent)
        }
    }

    private fun initializeStartOrResumeData(isResuming: Boolean) {
        setShiftingMode(mainController.displayData.shiftingMode.rawValue)

        fdGearPosition = di2GearsData?.fdGearPosition?.value ?: 0xff
        rdGearPosition = di2GearsData?.rdGearPosition?.value ?: 0xff
        fdMaximumGearPosition.update(di2GearsData?.fdMaximumGearPosition)
        rdMaximumGearPosition.update(di2GearsData?.rdMaximumGearPosition)

        val currentAssistProfileNumber =
            mainController.fendavexBikeController.stepsStatus?.currentAssistProfileNumber
                ?: StepsAssistProfileName.ProfileNo.NO_INFORMATION
        // onUpdateAssistProfile runs only when the profile number changed.
        if (currentAssistProfile != currentAssistProfileNumber) {
            currentAssistProfile = currentAssistProfileNumber
            onUpdateAssistProfile()
        }

        stepsTravelingInformation1
            ?.assistMode
            ?.takeIf { it != 0xff }.let { setAssistMode(it) }

        assistTypeDetector.detect(
            mainController.fendavexBikeType,
            mainController.fendavexBikeController.stepsStatus?.currentAssistProfileNumber
        )

        // A resume keeps the accumulated data, startTime and steps status. Only a fresh start
        // resets them.
        if (!isResuming) {
            initializeAccumulationData()

            startTime = getTimestamp()

            stepsStatus.let { updateStepsStatus(it) }
        }
    }

    private fun initializeAccumulationData() {
        di2GearsData?.let {
            if (!it.fdGearPosition.isNoInformation() || !it.rdGearPosition.isNoInformation()) {
                countOfGearChange = 0L
            }
        }
    }

    fun pause() {
        if (!status.isWorking) return
        // Closes the current track segment, so each pause starts a separate list of points in
        // locationHistoryArray.
        locationHistoryArray.add(locationHistory)
        locationHistory = mutableListOf()

        status = RideLoggerStatus.PAUSED

        pauseCount += 1
        DebugLog.d(this::class.java.simpleName, "paused")
    }

    fun resume() {
        // Only a paused log can resume. A stopped log must go through start().
        if (status != RideLoggerStatus.PAUSED) return

        status = RideLoggerStatus.RECORDING

        DebugLog.d(this::class.java.simpleName, "resumed")

        initializeStartOrResumeData(true)
    }

    private fun scheduleStartCyclingJudge() {
        exceedingThresholdTime = SystemClock.elapsedRealtime()
        scheduleHandler()
        shouldJudgeCycling = false
        // Cycling is not judged until the configured delay from SharedPrefRepository, in
        // milliseconds, has passed. A job still pending is cancelled by stopCyclingJudge.
        cyclingJudgeStartingJob = launch {
            delay(SharedPrefRepository.instance.cyclingJudgeStartingTime.toLong())
            shouldJudgeCycling = true
        }
    }

    private fun stopCyclingJudge() {
        // Clears the judging flag, the delayed job, the traveling-time runnable and both threshold
        // times, so the next judgement starts from an empty state.
        shouldJudgeCycling = false
        cyclingJudgeStartingJob?.cancel()
        cyclingJudgeStartingJob = null

        runnableTravelingTime?.let { handler.removeCallbacks(it) }
        runnableTravelingTime = null

        fallingThresholdTime = null
        exceedingThresholdTime = null
    }

}
