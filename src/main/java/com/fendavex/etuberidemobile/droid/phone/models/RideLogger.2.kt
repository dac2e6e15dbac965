package com.fendavex.etuberidemobile.droid.phone.models

import android.location.Location
import android.os.Handler
import android.os.Looper
import androidx.preference.PreferenceManager
import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.BleError
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.ble.Di2GearsData
import com.fendavex.etuberidemobile.droid.phone.ble.StepsStatusData
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation1Data
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation2Data
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogTemporaryWriter
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import unnamed.MainPreference

object RideLogger : CoroutineScope, MainControllerCallback {
    /**
     * Each read builds a new list of 20 zeros, so callers can fill or mutate it without affecting
     * anyone else's copy.
     */
    val DEFAULT_GEARS_LIST get() = MutableList(20) { 0.0 }

    /**
     * Each read builds a new list of 6 zeros, one slot per assist mode index.
     */
    val DEFAULT_ASSIST_MODES_LIST get() = MutableList(6) { 0.0 }

    lateinit var application: ETubeRideApplication
    val mainController: MainController get() = application.mainController
    /**
     * A new StravaUploadTask is built on every access; no instance is kept between uses.
     */
    private val stravaUploadTask get() = StravaUploadTask(application)
    var status: RideLoggerStatus = RideLoggerStatus.STOPPED
        set(value) {
            val oldValue = field
            field = value

            if (oldValue != value) {
                onStatusChanged(oldValue, value)
            }
        }
    var shouldJudgeCycling = false

    var isMaintenanceAlertOccurred: Boolean? = null
    var maintenanceAlertDate: String? = null

    var power: Int? = null
    var maxPower: Int? = null
    private var rideLogDistanceCallbackList: MutableList<(Double) -> Unit> = mutableListOf()
    private var rideLogTravelingTimeCallbackList: MutableList<(Double) -> Unit> = mutableListOf()
    lateinit var rideLogLocationHistoryCallbackList: List<((List<LatLng?>) -> Unit)?>

    // Every change is forwarded to the registered distance callbacks
    var rideLogDistance: Double = 0.0
        /**
         * The field is assigned before the callbacks run, so they read the new value. Assigning
         * the same value again still notifies them.
         */
        private set(value) {
            field = value
            rideLogDistanceCallbackList.forEach {
                it.invoke(rideLogDistance)
            }
        }

    // Every change is forwarded to the registered traveling time callbacks
    var travelingTime: Double = 0.0
        /**
         * The field is assigned before the callbacks run, so they read the new value. Assigning
         * the same value again still notifies them.
         */
        private set(value) {
            field = value
            rideLogTravelingTimeCallbackList.forEach {
                it.invoke(travelingTime)
            }
        }
    private lateinit var locationHistory: List<LatLng>

    var maximumSpeedKmPerHour: Double? = null
    var averagedSpeedKmPerHour: Double? = null

    var maximumCadence: Long? = null
    private var sumCadence: Long = 0
    private var countOfCadence: Long = 0

    var frontGearShiftCount: Int = 0

    var rearGearShiftCount: Int = 0

    var fdMaximumGearPosition: RideLogMaximumGearPosition? = null
    var rdMaximumGearPosition: RideLogMaximumGearPosition? = null

    lateinit var timeOfFDGears: MutableList<Double>
    lateinit var timeOfRDGears: MutableList<Double>
    lateinit var timeOfRDGearsWithFDLow: MutableList<Double>
    lateinit var distanceOfRDGearsWithFDTop: MutableList<Double>
    lateinit var timeOfRDGearsWithFDTop: MutableList<Double>
    lateinit var timeOfAssistModes: MutableList<Double>
    lateinit var timeOfProfile1AssistModes: MutableList<Double>
    lateinit var timeOfProfile2AssistModes: MutableList<Double>

    var leftPowerCount: Long = 0
    var rightPowerCount: Long = 0
    var leftAndRightPower: LeftAndRightPower? = null
    var leftMaximumPower: Int? = null
    var rightMaximumPower: Int? = null

    var savingDir: File? = null
        private set

    private var previousLocation: Location? = null

    private var messages: List<FitMessage> = mutableListOf()

    var isStartAddressFetched = false
    var speedValue: Double? = null
    var latitude: Double? = null
    var longitude: Double? = null

    private var assistMode: Int? = null
    private var shiftingMode: Short = ShiftingMode.UNKNOWN.rawValue

    var exceedingThresholdTime: Long? = null
    var fallingThresholdTime: Long? = null

    /**
     * Runnables posted here run on the main thread.
     */
    var handler = Handler(Looper.getMainLooper())

    lateinit var rideLogTemporaryWriter: RideLogTemporaryWriter

    override fun updateRunning(isRunning: Boolean) {
        super.updateRunning(isRunning)
    }

    override fun zoomInMap() {
        super.zoomInMap()
    }

    override fun zoomOutMap() {
        super.zoomOutMap()
    }

    override fun moveRightView() {
        super.moveRightView()
    }

    override fun moveLeftView() {
        super.moveLeftView()
    }

    override fun updateCscFeature(address: String, type: CscSensorType.CscType) {
        super.updateCscFeature(address, type)
    }

    override fun updateCPFeature(address: String, feature: CPFeature) {
        super.updateCPFeature(address, feature)
    }

    override fun updateBatteryLevelFromSensor(address: String, data: BatteryLevel) {
        super.updateBatteryLevelFromSensor(address, data)
    }

    override fun onAutoConnectionTaskFinished(
        sensorAddressSet: MutableSet<String>,
        success: Boolean
    ) {
        super.onAutoConnectionTaskFinished(sensorAddressSet, success)
    }

    override fun updateConnectedSensors() {
        super.updateConnectedSensors()
    }

    override fun updateBikeAutoConnectingStatus(isAutoConnecting: Boolean) {
        super.updateBikeAutoConnectingStatus(isAutoConnecting)
    }

    override fun notifyDFlyCommandManipulated() {
        super.notifyDFlyCommandManipulated()
    }

    override fun updateCommunicationState(communicationState: BleCommunicationState) {
        super.updateCommunicationState(communicationState)
    }

    override fun updateError(bleType: BleType, error: BleError) {
        super.updateError(bleType, error)
    }

    override fun updateDeviceConnectionState(
        address: String,
        bleType: BleType,
        state: DeviceConnectionState,
        isBond: Boolean
    ) {
        super.updateDeviceConnectionState(address, bleType, state, isBond)
    }

    override fun notifyDFlyCHSwitchInformationDataChanged(data: DFlyCHSwitchInformationData) {
        super.notifyDFlyCHSwitchInformationDataChanged(data)
    }

    override fun updateAlertDataList(alertDataList: List<AlertData>) {
        super.updateAlertDataList(alertDataList)
    }

    override fun updateCommonDisplayData(commonDisplayData: CommonDisplayData) {
        super.updateCommonDisplayData(commonDisplayData)
    }

    override fun notifyRideLogValidationFailed(validationResult: RideLogStartValidationResult) {
        super.notifyRideLogValidationFailed(validationResult)
    }

    /**
     * The cast holds only while messages refers to a mutable list; assigning a read-only list here
     * would make this throw. Each message goes to both the in-memory list and the temporary
     * writer.
     */
    private fun addMessage(fitMessage: FitMessage) {
        (messages as MutableList<FitMessage>).add(fitMessage)

        rideLogTemporaryWriter.addMessage(fitMessage)
    }

    /**
     * The whole batch goes to the in-memory list and then to the temporary writer, in the same
     * order.
     */
    private fun addMessage(fitMessage: List<FitMessage>) {
        (messages as MutableList<FitMessage>).addAll(fitMessage)

        rideLogTemporaryWriter.addMessages(fitMessage)
    }

    private fun isAutoPauseEnabled(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(application)
        // Auto pause counts as enabled when the preference has never been set.
        return prefs.getBoolean(MainPreference.AUTO_PAUSE.key(application.resources), true)
    }

    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    fun getDi2GearsData(): Di2GearsData? {
        return mainController.fendavexUnitDi2GearsData
    }

    private fun getStepsTravelingInformation1(): StepsTravelingInformation1Data? {
        return mainController.fendavexBikeController.stepsTravelingInformation1Data
    }

    private fun getStepsTravelingInformation2(): StepsTravelingInformation2Data? {
        return mainController.fendavexBikeController.stepsTravelingInformation2Data
    }

    private fun getStepsStatus(): StepsStatusData? {
        return mainController.fendavexBikeController.stepsStatus
    }

    fun getForcedEco(): Int? {
        val stepsStatus = getStepsStatus() ?: return null
        // 255 is treated as no forced eco value
        return if (stepsStatus.forcedEco == 255) null else stepsStatus.forcedEco
    }

    fun getStepsTravelingDistance(): Long? {
        return getStepsTravelingInformation2()?.travelingDistance
    }

    fun getStepsCumulativeDistance(): Long? {
        return getStepsTravelingInformation2()?.cumulativeDistance
    }

    fun getMaximumSpeedMeterPerHour(): Double? {
        // Dividing km/h by 3.6 gives metres per second, e.g. 36.0 km/h gives 10.0.
        return maximumSpeedKmPerHour?.let { it / 3.6 }
    }

    fun getAveragedSpeedMeterPerHour(): Double? {
        // Same conversion as the maximum speed, e.g. 18.0 km/h gives 5.0.
        return averagedSpeedKmPerHour?.let { it / 3.6 }
    }

    fun getAveragedCadence(): Long? {
        // No cadence samples yet gives null instead of dividing by zero.
        if (countOfCadence == 0L) {
            return null
        }
        // Integer division truncates, e.g. a sum of 250 over 3 samples gives 83.
        return sumCadence / countOfCadence
    }

    private fun setAssistMode(value: Int?) {
        // A repeated value is ignored, so no duplicate change event is written.
        if (value == assistMode) {
            return
        }

        assistMode = value
        // A null mode is stored but produces no event, and events are added only while recording.
        if (value != null) {
            if (status.isRecording()) {
                addAssistModeChangeEventMessage(value)
            }
        }
    }

    private fun getCurrentBatteryLevel(): Int {
        return mainController.displayData.batteryLevel
    }

    private fun setShiftingMode(value: Short) {
        // A repeated value is ignored, so no duplicate change event is written.
        if (shiftingMode == value) {
            return
        }

        shiftingMode = value
        // UNKNOWN is stored as the current mode but never logged as a change event.
        if (value != ShiftingMode.UNKNOWN.rawValue) {
            addShiftingModeChangeEventMessage(value)
        }
    }

    private fun getUserID(): Long {
        val user = ETubeRideApplication.instance.userRepository.user

        // With no signed-in user, the ID is 0.
        return user?.id ?: 0
    }
}
