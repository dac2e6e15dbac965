/*
 * Sits between the bike controller, the cycling sensor controller and the registered callbacks.
 * Both child controllers are built with this object as their parent and report readings and
 * connection changes back through its ParentController methods. For each reading it decides which
 * source counts, based on whether the bike type is STEPS and which CSC sensors are connected; it
 * then stores the accepted value and forwards it to callbackManager. It also tracks connected
 * addresses to derive one overall communicationState. Most read-only properties just read through
 * to one of the two controllers on every access.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Context

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.ble.models.AllSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasurement
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType.CscType
import com.fendavex.etuberidemobile.droid.phone.ble.models.SensorDeviceType
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommand
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommandResponse
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.ForceVector

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds the Fendavex bike and cycling sensor controllers and forwards their data to the registered callbacks.
 **/
class MainControllerImpl(context: Context) : MainController, ParentController {
    /**
     * Only setRunning changes this, so the source-selection rules there are the single way it
     * moves.
     */
    override var isRunning = false
        private set
    override var shouldCalculateAverageMax = false
        private set

    override var cadence: Cadence = Cadence.unknown
    override var speed: Speed = Speed.unknown
    override var power: Power = Power.unknown
    override var livePedaling: LivePedaling = LivePedaling.UNKNOWN

    // Callback
    override val callbackManager = MainControllerCallbackManager()

    /**
     * Replaced as a whole by clearBikeDisplayData. Its sensorBatteryMap is also mutated in place
     * by setSensorBatteryData.
     */
    override var displayData = DisplayData()

    override val fendavexBikeGenre: Int
        get() = this@MainControllerImpl.fendavexBikeController.bikeGenre

    /**
     * The setter notifies callbacks on every assignment, even when the value does not change.
     * onAutoConnectionTaskFinished is the path that resets it to false.
     */
    override var isAutoConnecting: Boolean = false
        set(value) {
            field = value
            callbackManager.updateAutoConnectingStatus(isAutoConnecting)
        }

    override var isTutorialActivityDisplayed: Boolean = false

    override var isIDPortalDisplayed: Boolean = false

    override var isQuestionnaireActivityDisplayed: Boolean = false

    /**
     * toMutableList builds a new list on each read, so edits to the returned list never reach the
     * controller's alert array.
     */
    override val alertDataList: MutableList<AlertData?>
        get() = fendavexBikeController.alertDataArray.toMutableList()

    override val commonDisplayData: CommonDisplayData
        get() = fendavexBikeController.commonDisplayData

    override val fendavexBikeType: FendavexBikeType
        get() = fendavexBikeController.bikeType

    override val fendavexBikeConnectionState: DeviceConnectionState
        get() = fendavexBikeController.deviceConnectionState

    override val connectedSensorIDTypes: Map<String, SensorDeviceType>
        get() = cyclingSensorController.connectedSensorIDTypes

    override val connectedCscSensorIDTypes: Map<String, CscSensorType>
        get() = cyclingSensorController.connectedCscSensorIDTypes

    override val connectedCPSensorIDTypes: Map<String, CPSensorType>
        get() = cyclingSensorController.connectedCPSensorIDTypes

    override val connectedSensorTypes: List<SensorDeviceType>
        get() = cyclingSensorController.connectedSensorTypes

    override val sensorDeviceTypeMap: Map<String, SensorDeviceType>
        get() = cyclingSensorController.sensorDeviceTypeMap

    /**
     * Returns null when no bike is connected or when no local bike record has the connected
     * address. Otherwise the matching local record is passed to findUniqueBike.
     */
    override val myBike: MyBike?
        get() {
            val bikeAddress = fendavexBikeController.connectedDevice()?.address ?: return null
            val bike = ETubeRideApplication.instance.bikeRepository.getLocalBikes().find { it.address == bikeAddress } ?: return null
            return ETubeRideApplication.instance.myBikeRepository.findUniqueBike(
                localBike = bike
            )
        }

    override val dFlyCHSwitchInformationData: DFlyCHSwitchInformationData?
        get() = fendavexBikeController.dFlyCHSwitchInformationData

    /**
     * Every assignment fires updateCommunicationState, including repeats of the same value.
     * onUpdateConnectingDeviceCount assigns it on each connection change.
     */
    override var communicationState = BleCommunicationState.DISCONNECTED
        set(value) {
            field = value
            callbackManager.updateCommunicationState(field)
        }

    /**
     * Passing this as the parent lets the controller call back into onCadenceUpdated, setRunning,
     * updateDeviceConnectionState and the other parent methods.
     */
    override val fendavexBikeController: FendavexBikeController =
        FendavexBikeControllerImpl(
            context = context,
            parentController = this
        )

    /**
     * Also receives this as its parent, so sensor readings flow back through the same gating
     * methods as bike readings.
     */
    override val cyclingSensorController =
        CyclingSensorController(context, this)

    // Addresses of the currently connected bike and sensors
    private val connectedDevices = mutableSetOf<String>()

    override val leftPowerList: MutableList<CPMeasurement.Power>
        get() = cyclingSensorController.leftPowerList

    override val rightPowerList: MutableList<CPMeasurement.Power>
        get() = cyclingSensorController.rightPowerList

    override val rightBalanceRatios: MutableList<CPMeasurement.RightBalance>
        get() = cyclingSensorController.rightBalanceRatios

    /**
     * A null list from the sensor controller becomes a fresh empty list, so anything added to the
     * returned list is discarded.
     */
    override val leftForceVectors: MutableList<ForceVector>
        get() = cyclingSensorController.leftForceVectors ?: mutableListOf()

    override val rightForceVectors: MutableList<ForceVector>
        get() = cyclingSensorController.rightForceVectors ?: mutableListOf()

    /**
     * State is CONNECTED while at least one address remains. Example: bike and one sensor are
     * connected; the sensor disconnects; one address is left, so the state stays CONNECTED.
     */
    private fun onUpdateConnectingDeviceCount() {
        communicationState = if (connectedDevices.any()) {
            BleCommunicationState.CONNECTED
        } else {
            BleCommunicationState.DISCONNECTED
        }
    }

    override fun registerCallback(callback: MainControllerCallback) {
        callbackManager.add(callback)
    }

    override fun unregisterCallback(callback: MainControllerCallback) {
        callbackManager.remove(callback)
    }

    override fun disconnectFendavexBikeFromDevice() {
        fendavexBikeController.disconnectFromDevice()
    }

    override suspend fun disconnectFendavexBikeAsync() {
        fendavexBikeController.disconnectAsync()
    }

    /**
     * Turns the callback-based connect into a suspend call. If the caller is cancelled while
     * waiting, invokeOnCancellation disconnects. If the result arrives but the waiting coroutine
     * is already cancelled, the onCancellation lambda of resume disconnects. Either way a
     * connection whose result nobody received is not left open.
     */
    override suspend fun connectBikeAsync(bleDevice: BleDevice): BikeConnectionResult {
        return suspendCancellableCoroutine { continuation ->

            fendavexBikeController.connect(bleDevice) {
                continuation.resume(
                    it,
                    onCancellation = {
                        // The caller was cancelled before receiving the result, so the new
                        // connection is torn down as well.
                        fendavexBikeController.disconnectFromDevice()
                    }
                )
            }

            continuation.invokeOnCancellation {
                fendavexBikeController.disconnectFromDevice()
            }
        }
    }

    /**
     * Suspends until the sensor controller finishes; a null result means no sensor type was
     * obtained.
     */
    override suspend fun connectSensor(bleDevice: BleDevice): SensorDeviceType? {
        return cyclingSensorController.connect(bleDevice)
    }

    override fun cancelConnectSensor(bleDevice: BleDevice) {
        cyclingSensorController.cancelConnect(bleDevice)
    }

    override fun disconnectToSensor(address: String) {
        cyclingSensorController.disconnect(address)
    }

    override fun disconnectToSameCscSensor(address: String) {
        cyclingSensorController.disconnectSameSensor(address)
    }

    /**
     * Used by the cadence, running and average/max gates to check whether a CSC sensor already
     * supplies cadence or speed.
     */
    override fun isSensorConnected(sensorType: CscSensorType.CscType): Boolean =
        cyclingSensorController.isConnected(sensorType)

    override suspend fun writeCommand(command: SbiCommand): SbiCommandResponse =
        fendavexBikeController.writeCommand(command)

    /**
     * Builds a new value on each read from the controller's current serial numbers.
     */
    override val unitSerialNumber: UnitSerialNumber
        get() = UnitSerialNumber(
            dcasSerialNumber = fendavexBikeController.dcasSerialNumber,
            productionSerialNumber = fendavexBikeController.wirelessUnitProductionSerialNumber
        )

    override fun getSensorBattery(address: String): BatteryLevel? =
        cyclingSensorController.getBatteryLevel(address)

    /**
     * A forced update skips all gating. Otherwise bike cadence counts only for STEPS bikes, and
     * CSC cadence only for other bikes. Power-meter cadence counts only when neither a CADENCE nor
     * a MULTIPLE CSC sensor is connected. Example: a non-STEPS bike with a MULTIPLE sensor and a
     * power meter keeps the CSC cadence and drops the meter's. Any other BleType is ignored.
     */
    override fun onCadenceUpdated(cadence: Cadence, bleType: BleType, isForceUpdate: Boolean) {
        if (isForceUpdate) {
            this.cadence = cadence
            callbackManager.updateCadence(cadence)
        } else {
            val isBikeSteps = this.fendavexBikeController.bikeType == FendavexBikeType.STEPS

            when (bleType) {
                BleType.FENDAVEX_BIKE -> {
                    if (isBikeSteps) {
                        this.cadence = cadence
                        callbackManager.updateCadence(cadence)
                    }
                }
                BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> {
                    if (!isBikeSteps) {
                        this.cadence = cadence
                        callbackManager.updateCadence(cadence)
                    }
                }
                BleType.CYCLING_POWER -> {
                    // A MULTIPLE sensor is checked alongside CADENCE because it also supplies
                    // cadence.
                    val hasCscSensorCadence = isSensorConnected(CscType.CADENCE) || isSensorConnected(CscType.MULTIPLE)
                    if (!isBikeSteps && !hasCscSensorCadence) {
                        this.cadence = cadence
                        callbackManager.updateCadence(cadence)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Same source priority as cadence, with GPS as the lowest source. GPS only counts on a
     * non-STEPS bike with no SPEED or MULTIPLE CSC sensor connected. Example: a GPS report while a
     * SPEED sensor is connected changes nothing and fires no callback.
     */
    override fun setRunning(isRunning: Boolean, runningSource: RunningSource, isForceUpdate: Boolean) {
        if (isForceUpdate) {
            this.isRunning = isRunning
            callbackManager.updateRunning(isRunning)
        } else {
            when (runningSource) {
                RunningSource.STEPS -> {
                    if (this.fendavexBikeController.bikeType == FendavexBikeType.STEPS) {
                        this.isRunning = isRunning
                        callbackManager.updateRunning(isRunning)
                    }
                }
                RunningSource.SENSOR -> {
                    if (this.fendavexBikeController.bikeType != FendavexBikeType.STEPS) {
                        this.isRunning = isRunning
                        callbackManager.updateRunning(isRunning)
                    }
                }
                RunningSource.GPS -> {
                    if (this.fendavexBikeController.bikeType != FendavexBikeType.STEPS &&
                        !(isSensorConnected(CscType.SPEED) || isSensorConnected(CscType.MULTIPLE))
                    ) {
                        this.isRunning = isRunning
                        callbackManager.updateRunning(isRunning)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Uses exactly the gates of setRunning, but only stores the flag and notifies no callback.
     */
    override fun setShouldCalculateAverageMax(
        shouldCalculateAverageMax: Boolean,
        runningSource: RunningSource,
        isForceUpdate: Boolean
    ) {
        if (isForceUpdate) {
            this.shouldCalculateAverageMax = shouldCalculateAverageMax
        } else {
            when (runningSource) {
                RunningSource.STEPS -> {
                    if (this.fendavexBikeController.bikeType == FendavexBikeType.STEPS) {
                        this.shouldCalculateAverageMax = shouldCalculateAverageMax
                    }
                }
                RunningSource.SENSOR -> {
                    if (this.fendavexBikeController.bikeType != FendavexBikeType.STEPS) {
                        this.shouldCalculateAverageMax = shouldCalculateAverageMax
                    }
                }
                RunningSource.GPS -> {
                    if (this.fendavexBikeController.bikeType != FendavexBikeType.STEPS &&
                        !(isSensorConnected(CscType.SPEED) || isSensorConnected(CscType.MULTIPLE))
                    ) {
                        this.shouldCalculateAverageMax = shouldCalculateAverageMax
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Bike speed counts only for STEPS bikes. On other bikes, power-meter and CSC speed are both
     * accepted, so whichever reports last sets speed. deltaDistance and deltaTime are passed
     * through unchanged and may be null.
     */
    override fun onSpeedUpdated(
        speed: Speed,
        bleType: BleType,
        deltaDistance: Double?,
        deltaTime: Double?,
        isForceUpdate: Boolean
    ) {
        if (isForceUpdate) {
            this.speed = speed
            callbackManager.updateSpeed(speed, deltaDistance, deltaTime)
        } else {
            when (bleType) {
                BleType.FENDAVEX_BIKE -> {
                    if (this.fendavexBikeController.bikeType == FendavexBikeType.STEPS) {
                        this.speed = speed
                        callbackManager.updateSpeed(speed, deltaDistance, deltaTime)
                    }
                }
                BleType.CYCLING_POWER, BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> {
                    if (this.fendavexBikeController.bikeType != FendavexBikeType.STEPS) {
                        this.speed = speed
                        callbackManager.updateSpeed(speed, deltaDistance, deltaTime)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Power has no source gating: every update replaces the stored value and is forwarded.
     */
    override fun onPowerUpdated(power: Power) {
        this.power = power
        callbackManager.updatePower(power)
    }

    /**
     * Left/right power is forwarded only and is not kept on this object.
     */
    override fun onLeftAndRightPowerUpdated(leftAndRightPower: LeftAndRightPower) {
        callbackManager.updateLeftAndRightPower(leftAndRightPower)
    }

    /**
     * toList hands the controller a copy, so later changes to the caller's list, such as the live
     * leftPowerList, do not affect the calculation.
     */
    override fun getAveragePower(limitSeconds: Int, powerList: List<CPMeasurement.Power>): Int? {
        return cyclingSensorController.getAveragePower(limitSeconds, powerList.toList())
    }

    override fun getAverageRightRatio(
        limitSeconds: Int,
        rightBalanceRatios: List<CPMeasurement.RightBalance>
    ): Double? {
        // Also copies the list first, for the same reason as getAveragePower.
        return cyclingSensorController.getAverageRightRatio(limitSeconds, rightBalanceRatios.toList())
    }

    /**
     * Copies the vectors before averaging. The result is non-null, unlike the power and ratio
     * averages.
     */
    override fun getAverageForceVector(limitSeconds: Int, vectors: List<ForceVector>): ForceVector =
        cyclingSensorController.getAverageForceVector(limitSeconds, vectors.toList())


    override fun averagePedalingEfficiency(
        currentSecond: Int,
        isLeft: Boolean
    ): Int? {
        return cyclingSensorController.averagePedalingEfficiency(currentSecond, isLeft)
    }

    override val cscDevices: List<CscDevice>
        get() = cyclingSensorController.getCscDevices()

    override fun getCPDevices(): List<CPDevice> {
        return cyclingSensorController.getCPDevices()
    }

    override fun isFendavexPowerMeter(address: String): Boolean {
        return cyclingSensorController.isFendavexPowerMeter(address)
    }

    override fun onLivePedalingUpdated(livePedaling: LivePedaling) {
        this.livePedaling = livePedaling
        callbackManager.updateLivePedaling(livePedaling)
    }

    /**
     * CONNECTED adds the address, while DISCONNECTED and DISCONNECTING remove it; any other state
     * leaves the set as it is. communicationState is recomputed before the per-device callback, so
     * listeners already see the updated overall state.
     */
    override fun updateDeviceConnectionState(
        address: String,
        bleType: BleType,
        newState: DeviceConnectionState,
        isRetry: Boolean
    ) {

        when (newState) {
            DeviceConnectionState.DISCONNECTED -> {
                connectedDevices.remove(address)
            }
            DeviceConnectionState.CONNECTED -> {
                connectedDevices.add(address)
            }
            DeviceConnectionState.DISCONNECTING -> {
                connectedDevices.remove(address)
            }
            else -> {
            }
        }

        // Runs for every reported state, so updateCommunicationState fires even when the set did
        // not change.
        onUpdateConnectingDeviceCount()

        callbackManager.updateDeviceConnectionState(address, bleType, newState, isRetry)

    }

    override val connectedFendavexBike: BleDevice?
        get() = fendavexBikeController.connectedDevice()

    override val connectedOrConnectingFendavexBike: BleDevice?
        get() = fendavexBikeController.connectedOrConnectingDevice()

    override val connectedSensorDevices: List<BleDevice>
        get() = cyclingSensorController.connectedDevices()

    override fun isCscSensorConnected(bleDevice: BleDevice): Boolean {
        return cyclingSensorController.isConnected(bleDevice)
    }

    /**
     * Not part of the interface; it only tells listeners to re-read the connected sensor lists.
     */
    fun onSensorAutoConnected() {
        callbackManager.updateConnectedSensors()
    }

    /**
     * Clearing isAutoConnecting first fires the status callback before the task-finished callback.
     */
    override fun onAutoConnectionTaskFinished(sensorAddressSet: Set<String>, isCanceled: Boolean) {
        this.isAutoConnecting = false
        callbackManager.onAutoConnectionTaskFinished(sensorAddressSet, isCanceled)
    }

    /**
     * Writes into the existing map and pushes the whole displayData. A null level is stored as a
     * null entry rather than removing the key.
     */
    override fun setSensorBatteryData(sensorType: AllSensorType, data: BatteryLevel?) {
        displayData.sensorBatteryMap[sensorType] = data
        callbackManager.updateDisplayData(displayData)
    }

    /**
     * Order is: start auto-scan, start or resume the average/max logger, then resume the bike
     * device.
     */
    override fun onEnterForeground() {
        ConnectionManager.startAutoScan(true)

        AverageMaximumLogger.start() // Start or resume Average Maximum Logger

        ConnectionManager.resumeFendavexDevice()
    }

    override fun onEnterBackground() {
        // Stop Average Maximum Logger
        AverageMaximumLogger.stop()
    }

    /**
     * The same map object moves to the new DisplayData, so battery levels survive the reset. No
     * callback fires here, so listeners keep the old data until refreshDisplayData is called.
     */
    override fun clearBikeDisplayData() {
        // Reset the display data but keep the existing sensor battery map
        val sensorBatteryMap = displayData.sensorBatteryMap
        DisplayData().also {
            it.sensorBatteryMap = sensorBatteryMap
            displayData = it
        }
    }

    /**
     * Pushes the current displayData, for example after clearBikeDisplayData, which notifies no
     * one itself.
     */
    override fun refreshDisplayData() {
        callbackManager.updateDisplayData(displayData)
    }
}
