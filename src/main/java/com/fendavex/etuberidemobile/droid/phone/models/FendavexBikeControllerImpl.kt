/*
 * Keeps the phone's picture of one BLE-connected e-bike in step with the packets the bike sends.
 * The controller owns a BLE manager and receives its decoded notifications through a weakly held
 * inner callback. Each handler turns a packet into changes to the shared DisplayData, its own
 * CommonDisplayData, a six-slot alert array, success or error sounds, and speed, cadence and
 * running flags pushed to the ParentController. Handlers compare new values with what is already
 * held and notify the parent's callback manager only on a change, so repeated identical packets
 * cause no UI traffic. Any connection status other than connected resets every held value and
 * every "last seen" marker used for beeps and switch sequences. Switch-state packets are
 * dispatched to map and ride-log actions chosen by user settings, and writeCommand passes commands
 * straight to the manager.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.bluetooth.BluetoothProfile
import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.ble.AndroidBleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.BleError
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.ble.Di2GearsData
import com.fendavex.etuberidemobile.droid.phone.ble.InstantaneousAlertData
import com.fendavex.etuberidemobile.droid.phone.ble.SbiVersion
import com.fendavex.etuberidemobile.droid.phone.ble.FendavexBicycleFeatureData
import com.fendavex.etuberidemobile.droid.phone.ble.FendavexBikeBleAccessorCallback
import com.fendavex.etuberidemobile.droid.phone.ble.FendavexBleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.FendavexBleManager
import com.fendavex.etuberidemobile.droid.phone.ble.FendavexFeature
import com.fendavex.etuberidemobile.droid.phone.ble.StepsStatusData
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation1Data
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation2Data
import com.fendavex.etuberidemobile.droid.phone.ble.SwitchStateData
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName
import com.fendavex.etuberidemobile.droid.phone.ble.models.WirelessSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommand
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommandResponse
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import com.fendavex.etuberidemobile.droid.phone.util.SoundUtil
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

class FendavexBikeControllerImpl(private val context: Context,
                                parentController: ParentController) :
        FendavexBikeController {

    /**
     * Bridges the BLE manager's callbacks to the controller. The controller is held only weakly,
     * so after it has been collected the forwarding calls do nothing. The gear, status and
     * traveling-information callbacks still feed RideLogger and AverageMaximumLogger, because
     * those calls are made outside the null-safe parent call.
     */
    private class MyBluetoothLeAccessorCallback(parent: FendavexBikeControllerImpl) :
            FendavexBikeBleAccessorCallback {

        private val parentRef = WeakReference(parent)

        override val bleType: BleType = BleType.FENDAVEX_BIKE

        override fun updateError(bleType: BleType, error: BleError) {
            parentRef.get()?.updateError(error)
        }

        override fun onUnintendedDisconnected(bleDevice: BleDevice) {
            parentRef.get()?.onUnintendedDisconnected(bleDevice)
        }

        override fun updateConnectionStatus(address: String, status: Int) {
            parentRef.get()?.updateConnectionStatus(address, status)
        }

        override fun updateBatteryLevel(data: BatteryLevel) {
            parentRef.get()?.updateBatteryLevel(data)
        }

        override fun updateFendavexBicycleFeature(data: FendavexBicycleFeatureData) {
            parentRef.get()?.updateFendavexBicycleFeature(data)
        }

        override fun updateDi2Gears(data: Di2GearsData) {
            parentRef.get()?.updateDi2Gears(data)
            RideLogger.notifyDi2Gears(data)
        }

        override fun updateStepsStatus(data: StepsStatusData) {
            parentRef.get()?.updateStepsStatus(data)
            RideLogger.updateStepsStatus(data)
        }

        override fun updateStepsTravelingInformation1(data: StepsTravelingInformation1Data) {
            parentRef.get()?.updateStepsTravelingInformation1(data)
            RideLogger.notifyStepsData1(data)
            AverageMaximumLogger.notifyStepsDataSpeed(data)
        }

        override fun updateStepsTravelingInformation2(data: StepsTravelingInformation2Data) {
            parentRef.get()?.updateStepsTravelingInformation2(data)
            RideLogger.notifyStepsData2(data)
            AverageMaximumLogger.notifyStepsDataDistance(data)
        }

        override fun updateStepsAssistProfileName(data: StepsAssistProfileName) {
            parentRef.get()?.updateStepsAssistProfileName(data)
        }

        override fun updateWirelessSwitchInformation(wirelessSwitchInformation: WirelessSwitchInformationData) {
            parentRef.get()?.updateWirelessSwitchInformation(wirelessSwitchInformation)
        }

        override fun updateInstantaneousAlert(data: InstantaneousAlertData) {
            parentRef.get()?.updateInstantaneousAlert(data)
        }

        override fun updateSwitchState(data: SwitchStateData) {
            parentRef.get()?.updateSwitchState(data)
        }

        /**
         * The callback name differs from the controller method it reaches: switch information data
         * ends in updateDFlyCHInformation.
         */
        override fun updateDFlyCHSwitchInformationData(data: DFlyCHSwitchInformationData) {
            parentRef.get()?.updateDFlyCHInformation(data)
        }

        override fun onUpdateSerialNumber(productionSerialNumber: String) {
            parentRef.get()?.updateProductionSerialNumber(productionSerialNumber)
        }

        override fun onUpdateDcasSerialNumber(dcasSerialNumber: String) {
            parentRef.get()?.updateDcasSerialNumber(dcasSerialNumber)
        }

        override fun onUpdateSystemSerialNumber(systemSerialNumber: String) {
            parentRef.get()?.updateSystemSerialNumber(systemSerialNumber)
        }
    }

    // 表示データ等の保持するために保持しておくもの
    private val parent: WeakReference<ParentController> = WeakReference(parentController)

    /**
     * Reached through the weakly held parent on every access, so no copy is kept here. When the
     * parent is gone, or yields no display data, the access throws IllegalArgumentException
     * instead of returning null. Every handler that reads or writes displayData therefore depends
     * on the parent being alive.
     */
    private val displayData: DisplayData
        get() {
            return parent.get()?.displayData ?: throw IllegalArgumentException("Required value was null.")
        }

    /**
     * Running flag as the parent sees it, not this controller's own isStepsRunning. It reads false
     * once the parent has been collected.
     */
    private val isRunning: Boolean
        get() = parent.get()?.isRunning ?: false

    /**
     * Written only by changeDeviceConnectionState, which applies a new state only when the manager
     * is closed or the address matches the manager's current device.
     */
    override var deviceConnectionState: DeviceConnectionState = DeviceConnectionState.DISCONNECTED
        private set
    /**
     * Profile names keyed by the raw profile number value. Writes and the clear in
     * clearDisplayData both lock on this controller. updateStepsStatus reads from a toMap() copy.
     */
    override val stepsAssistProfileNames: MutableMap<Short, String> = mutableMapOf()
    /**
     * Replaced by every bicycle-feature packet. No other code shown here reads it.
     */
    private var sbiVersion: SbiVersion = SbiVersion()

    // Bluetooth 接続したデバイスの型
    override var bikeGenre: Int = 0xFF
        private set
    override var bikeType: FendavexBikeType = FendavexBikeType.NO_INFORMATION
        private set
    /**
     * Copied into displayData.feature by updateFendavexBicycleFeature. It is not reset by
     * clearDisplayData, unlike bikeGenre and bikeType.
     */
    private var feature: FendavexFeature = FendavexFeature.NO_INFORMATION

    /**
     * Set from traveling-information 1 packets and read by selectTravelingRange when
     * traveling-information 2 arrives. The range shown therefore follows the last mode decoded,
     * not a mode carried in the second packet.
     */
    private var assistMode: AssistModeEnum = AssistModeEnum.UNKNOWN

    /**
     * Last raw packets of each kind. Every non-connected status sets them back to null through
     * clearDisplayData.
     */
    override var di2GearsData: Di2GearsData? = null
        private set
    override var stepsTravelingInformation1Data: StepsTravelingInformation1Data? = null
        private set
    override var stepsTravelingInformation2Data: StepsTravelingInformation2Data? = null
        private set
    override var stepsStatus: StepsStatusData? = null
        private set
    override var dFlyCHSwitchInformationData: DFlyCHSwitchInformationData? = null

    override var dcasSerialNumber: String? = null
        private set
    override var wirelessUnitProductionSerialNumber: String? = null
        private set
    override var systemProductionSerialNumber: String? = null
        private set

    /**
     * アラートメッセージ
     */
    private val alertDataSlots: Array<AlertData?> = arrayOfNulls(6)

    /**
     * Mutated in place and passed by reference to the callback manager. Outside readers get a
     * clone through commonDisplayData, so their copies do not change afterwards.
     */
    private var currentCommonDisplayData: CommonDisplayData = CommonDisplayData()

    /**
     * Running decision made from bike speed with a two-second hold. updateRunningState sets it,
     * and it is reported to the parent as RunningSource.STEPS.
     */
    private var isStepsRunning: Boolean = false

    /**
     * When speed first rose above or fell below the running threshold. A null value means the
     * current streak has not started yet.
     */
    private var lastRunningTime: Long? = null
    private var lastStopTime: Long? = null

    /**
     * Same two-second hysteresis as isStepsRunning, but with the lower average/max speed
     * threshold.
     */
    private var shouldCalculateAverageMax: Boolean = false

    private var averageMaxCalculateStartTime: Long? = null
    private var averageMaxCalculateStoppedTime: Long? = null

    /**
     * Latest cadence and speed reported to the parent. They reset to unknown on any disconnect.
     */
    var cadence: Cadence = Cadence.unknown
    var speed: Speed = Speed.unknown

    // 変更時の音を鳴らすのに使う
    private var lastFDAdjustLevel = -128
    /**
     * -128 means no adjust level has been received yet. Beeps are suppressed while either the
     * stored or the new value is -128.
     */
    private var lastRDAdjustLevel = -128
    /**
     * 255 is the starting value. While lastShiftingAdvice still holds it, a change of advice does
     * not beep.
     */
    private var lastShiftingAdvice = 255
    /**
     * Previous light status. A beep needs both the old and the new value to be 1 or 2, so the 255
     * start value never beeps.
     */
    private var lastLightStatus = 255
    private var lastInstantaneousAlertSequenceNo = INITIAL_INSTANTANEOUS_SEQUENCE_NUMBER
    /**
     * Outer sequence number of switch-state packets. A packet carrying the same number as the
     * previous one is ignored entirely.
     */
    private var lastSwitchStateSequenceNo = 255
    /**
     * Per-channel switch sequences start at 255, so in the first switch-state packet any channel
     * sequence other than 255 counts as a change and is dispatched.
     */
    private var lastDFlyCh1SwitchSequence = 255
    private var lastDFlyCh2SwitchSequence = 255
    private var lastDFlyCh3SwitchSequence = 255
    private var lastDFlyCh4SwitchSequence = 255

    // D-FLY のスイッチ操作時に (チャンネル, コマンド番号) で呼び出す関数
    private val dFlyCommand: List<KFunction<Unit>> =
        listOf(::moveLeftView, ::moveRightView, ::zoomOutMap, ::zoomInMap, ::startOrPauseRideLog)

    // Bluetooth 接続のコントローラ
    private var manager: FendavexBleManager

    // 前回接続したデバイスアドレスを保持しておく
    private val targetAddress: AtomicReference<String> = AtomicReference()

    /**
     * Builds the first manager with this controller as its callback target, then resets all held
     * state. The reset also writes the cumulative-distance sentinel to settings and asks the
     * parent to clear its bike display data.
     */
    init {
        manager = FendavexBleManager(context, MyBluetoothLeAccessorCallback(this))
        clearDisplayData()
    }

    /**
     * Clears the old manager's callback before swapping, so anything the replaced manager still
     * raises has no callback from this controller attached.
     */
    private fun setManager(value: FendavexBleManager) {
        manager.callback = null
        manager = value
    }

    /**
     * Returns a device only when the state is CONNECTED and the manager has a Bluetooth device. A
     * fresh device wrapper is built on each call.
     */
    override fun connectedDevice(): BleDevice? {
        return if (deviceConnectionState == DeviceConnectionState.CONNECTED)
            manager.bluetoothDevice?.let{ FendavexBleDevice(it) }
        else
            null
    }

    /**
     * A closed manager always yields null, even if deviceConnectionState still says CONNECTING or
     * CONNECTED.
     */
    override fun connectedOrConnectingDevice(): BleDevice? {
        return if (manager.isClosed)
            null
        else if (deviceConnectionState == DeviceConnectionState.CONNECTING || deviceConnectionState == DeviceConnectionState.CONNECTED) {
            manager.bluetoothDevice?.let{ FendavexBleDevice(it) }
        } else null
    }

    /**
     * Slot layout: 0 bike error, 1 adjust mode, 2 adjust levels, 3 maintenance error, 4
     * maintenance alert. The callback manager turns the array into the list handed out here.
     */
    override val alertDataArray: List<AlertData?>
        get() = MainControllerCallbackManager.createAlertDataList(alertDataSlots)

    override val commonDisplayData: CommonDisplayData
        get() = currentCommonDisplayData.clone()

    /**
     * Tears down any current or pending connection first, then builds a fresh manager so callbacks
     * from the earlier session are detached. The state is marked CONNECTING before the connect
     * attempt starts. Success reports the result and then marks CONNECTED. Failure on a closed
     * manager only reports a null error. Any other failure reports BleError.INTERNAL, marks
     * DISCONNECTED (which clears display data) and raises an error event.
     */
    override fun connect(bleDevice: BleDevice, onResult: ((BikeConnectionResult) -> Unit)?) {
        if (connectedOrConnectingDevice() != null) {
            disconnectFromDevice()
        }

        targetAddress.set(bleDevice.address)
        setManager(FendavexBleManager(context, MyBluetoothLeAccessorCallback(this)))
        // The device must be an AndroidBleDevice. Any other BleDevice makes this cast throw
        // ClassCastException before any connection attempt is made.
        val device = bleDevice as AndroidBleDevice

        // 接続状態を更新する
        updateConnectionStatus(bleDevice.address, BluetoothProfile.STATE_CONNECTING)
        // In the success branch onResult runs before the state becomes CONNECTED. Code inside
        // onResult therefore still sees CONNECTING.
        manager.connectWithTimeout(device, onSuccess = {
            onResult?.invoke(BikeConnectionResult(true, null))
            // 接続状態を更新する
            updateConnectionStatus(bleDevice.address, BluetoothProfile.STATE_CONNECTED)
        }, onFailure = {
            // close 済みの場合はエラーを通知しない
            if (it.isClosed){
                // Closed manager: the caller is told the attempt failed with no error. The state
                // is left as it is and no error event is raised.
                onResult?.invoke(BikeConnectionResult(false,null))
                return@connectWithTimeout
            }else{
                onResult?.invoke(BikeConnectionResult(false,BleError.INTERNAL,))
            }
            // 接続状態を更新する
            updateConnectionStatus(bleDevice.address, BluetoothProfile.STATE_DISCONNECTED)
            // イベントコールバックする
            parent.get()?.callbackManager?.updateError(BleType.FENDAVEX_BIKE, BleError.INTERNAL)
        })
    }

    /**
     * Does nothing when the manager has no device. Otherwise the DISCONNECTED update runs only
     * when the manager reports that the disconnect finished.
     */
    override fun disconnectFromDevice() {
        // 切断完了時に接続状態を更新する
        manager.bluetoothDevice?.address?.let { address ->
            manager.disconnectFromDevice {
                updateConnectionStatus(address, BluetoothProfile.STATE_DISCONNECTED)
            }
        }
    }

    /**
     * Suspends until the manager's disconnect completion runs. A coroutine that only waits to be
     * cancelled acts as the latch: the completion cancels it, and join returns. With no device on
     * the manager the function returns at once.
     */
    override suspend fun disconnectAsync() {
        // disconnectFromDevice の完了まで待機する
        manager.bluetoothDevice?.address?.let { address ->
            val job = CoroutineScope(Dispatchers.Default).launch {
                awaitCancellation()
            }
            manager.disconnectFromDevice {
                updateConnectionStatus(address, BluetoothProfile.STATE_DISCONNECTED)
                job.cancel()
            }
            // join returns normally once the job is cancelled, so cancellation here signals
            // completion, not failure.
            job.join()
        }
    }


    /**
     * The error event goes out first. The DISCONNECTED update follows, and it clears all display
     * data and notifies the UI.
     */
    private fun onUnintendedDisconnected(bleDevice: BleDevice) {
        parent.get()?.callbackManager?.updateError(BleType.FENDAVEX_BIKE, BleError.INTERNAL)
        updateConnectionStatus(bleDevice.address, BluetoothProfile.STATE_DISCONNECTED)
    }


    /**
     * Resets every value derived from the bike, including all sound and sequence markers. A later
     * first packet is then treated as fresh and does not beep on the old values. It does not touch
     * the manager, deviceConnectionState, sbiVersion or feature.
     */
    private fun clearDisplayData() {
        // 0xFFFFFFFF marks the stored cumulative distance as unset.
        // updateStepsTravelingInformation2 overwrites it from the next packet even when the
        // distances would otherwise match.
        SettingsUtil.setCumulativeDistance(0xFFFFFFFFL)
        bikeGenre = 0xFF
        assistMode = AssistModeEnum.UNKNOWN
        alertDataSlots.fill(null)
        currentCommonDisplayData = CommonDisplayData()
        isStepsRunning = false
        shouldCalculateAverageMax = false
        lastRunningTime = null
        lastStopTime = null
        averageMaxCalculateStartTime = null
        averageMaxCalculateStoppedTime = null

        // Relies on the parent to reset its own DisplayData. Only this controller's copies are
        // cleared here.
        parent.get()?.clearBikeDisplayData()

        cadence = Cadence.unknown
        speed = Speed.unknown

        lastFDAdjustLevel = -128
        lastRDAdjustLevel = -128
        lastShiftingAdvice = 255
        lastLightStatus = 255
        lastInstantaneousAlertSequenceNo = INITIAL_INSTANTANEOUS_SEQUENCE_NUMBER
        lastSwitchStateSequenceNo = 255
        lastDFlyCh1SwitchSequence = 255
        lastDFlyCh2SwitchSequence = 255
        lastDFlyCh3SwitchSequence = 255
        lastDFlyCh4SwitchSequence = 255

        dcasSerialNumber = null
        di2GearsData = null
        stepsTravelingInformation1Data = null
        stepsTravelingInformation2Data = null
        stepsStatus = null
        // Same lock as updateStepsAssistProfileName, so a clear cannot interleave with a write to
        // the map.
        synchronized(this) {
            stepsAssistProfileNames.clear()
        }
        dFlyCHSwitchInformationData = null
        bikeType =  FendavexBikeType.NO_INFORMATION
        wirelessUnitProductionSerialNumber = null
        systemProductionSerialNumber = null

        // Loggers are told that no data is available, matching the nulls set above.
        RideLogger.notifyDi2Gears(null)
        RideLogger.updateStepsStatus(null)
        RideLogger.notifyStepsData1(null)
        RideLogger.notifyStepsData2(null)
    }

    // 接続状況を変更する
    private fun changeDeviceConnectionState(address: String, newState: DeviceConnectionState) {
        // close後であれば、無条件にnewStateを適用する
        if (manager.isClosed) {
            this.deviceConnectionState = newState
        } else {
            // 接続先のアドレスを確認する
            val bluetoothDevice = manager.bluetoothDevice
            // Example: a late DISCONNECTED for an earlier address, after connect has moved to
            // another device, leaves deviceConnectionState unchanged. The parent is still told
            // about it below.
            if (bluetoothDevice != null && bluetoothDevice.address == address) {
                // 該当のデバイスの接続状態を変更する
                this.deviceConnectionState = newState
            }
        }

        // 接続状態を UI に反映する
        parent.get()?.updateDeviceConnectionState(address, BleType.FENDAVEX_BIKE, newState, false)
    }

    /**
     * Logs the error code and passes the error to the parent's callback manager as a bike error.
     */
    private fun updateError(error: BleError) {
        DebugLog.i(TAG, "updateError. errorCode=${error.code}")
        parent.get()?.callbackManager?.updateError(BleType.FENDAVEX_BIKE, error)
    }

    /**
     * Maps Android profile states to DeviceConnectionState and then refreshes the UI. Statuses
     * other than the three handled, such as disconnecting, leave the state as it is but still
     * count as not connected. Those statuses therefore clear all display data. A second CONNECTED
     * while the common data already says connected returns before any notification.
     */
    private fun updateConnectionStatus(address: String, status: Int) {
        DebugLog.d(TAG, "updateConnectionStatus. status=$status address : $address")

        if (status == BluetoothProfile.STATE_DISCONNECTED) {
            changeDeviceConnectionState(address, DeviceConnectionState.DISCONNECTED)
        } else if (status == BluetoothProfile.STATE_CONNECTED) {
            changeDeviceConnectionState(address, DeviceConnectionState.CONNECTED)
        } else if (status == BluetoothProfile.STATE_CONNECTING) {
            changeDeviceConnectionState(address, DeviceConnectionState.CONNECTING)
        }
        val connected = status == BluetoothProfile.STATE_CONNECTED
        // Read before clearDisplayData can run, so the branch below uses the bike type from before
        // the reset.
        val backupBikeType = displayData.bikeType

        // 既に接続済みの場合なにもしない
        if (currentCommonDisplayData.isBluetoothLeConnected && connected) {
            return
        }

        // Any non-connected status, including repeats, clears the data again and sends a full set
        // of notifications.
        if (!connected) {
            // 電源が落ちた、非接続等の状態の場合は画面上のデータをクリアすべき
            clearDisplayData()
        }

        // Alerts, common data, display data, cadence and switch information are all re-sent. After
        // a reset the UI then sees empty values rather than stale ones.
        parent.get()?.callbackManager?.updateAlertDataList(alertDataSlots)
        currentCommonDisplayData.isBluetoothLeConnected = connected
        parent.get()?.callbackManager?.updateCommonDisplayData(currentCommonDisplayData)
        parent.get()?.callbackManager?.updateDisplayData(displayData)
        parent.get()?.callbackManager?.updateCadence(cadence)
        parent.get()?.callbackManager?.notifyDFlyCHSwitchInformationDataChanged(dFlyCHSwitchInformationData)

        // Only a bike that was previously of type STEPS has its speed, cadence, running and
        // average/max flags re-sent to the parent, each call passing true as the final argument.
        when (backupBikeType) {
            FendavexBikeType.STEPS -> {
                parent.get()?.onSpeedUpdated(this.speed, BleType.FENDAVEX_BIKE, null, null, true)
                parent.get()?.onCadenceUpdated(this.cadence, BleType.FENDAVEX_BIKE,true)
                parent.get()?.setRunning(false, RunningSource.STEPS, true)
                parent.get()?.setShouldCalculateAverageMax(false, RunningSource.STEPS, true)
            }
            else -> {
            }
        }
    }

    // 電池性能向けの更新
    private fun updateBatteryLevel(data: BatteryLevel) {
        // The common data and the display data each hold their own battery level. Each is compared
        // and notified separately, so at most two notifications are sent.
        val level = data.batteryLevel
        // currentCommonDisplayData and displayData each hold their own battery level, compared and
        // notified separately.
        if (currentCommonDisplayData.batteryLevel != level) {
            // バッテリーの表示変更があれば更新
            currentCommonDisplayData.batteryLevel = level
            parent.get()?.callbackManager?.updateCommonDisplayData(currentCommonDisplayData)
        }
        if (displayData.batteryLevel != level) {
            // バッテリーの表示変更があれば更新
            displayData.batteryLevel = level
            parent.get()?.callbackManager?.updateDisplayData(displayData)
        }
    }

    /**
     * The controller's copies are always overwritten. The display data is updated and notified
     * only if bike type, feature or genre differs from what it already shows.
     */
    private fun updateFendavexBicycleFeature(data: FendavexBicycleFeatureData) {
        this.sbiVersion = data.version
        this.bikeGenre = data.bikeGenre
        this.bikeType = data.bikeType
        this.feature = data.feature

        if (displayData.bikeType != data.bikeType || displayData.feature != data.feature || displayData.bikeGenre != data.bikeGenre) {
            displayData.bikeType = bikeType
            displayData.feature = this.feature
            displayData.bikeGenre = this.bikeGenre
            parent.get()?.callbackManager?.updateDisplayData(displayData)
        }
    }

    /**
     * Fendavex からの Di2 ギア系のデータを反映する
     */
    private fun updateDi2Gears(data: Di2GearsData) {
        // Updates the adjust alert slots from the shifting mode, plays beeps and then updates
        // display data. The beep checks compare against displayData before it is overwritten, and
        // against the last adjust levels before they are saved at the end. Moving those writes
        // earlier would silence every beep.
        this.di2GearsData = data
        val shiftingMode = data.shiftingMode
        val sMode = ShiftingMode.fromRawValue(shiftingMode)
        val fdGearPosition = data.fdGearPosition
        val fdMaximumGearPosition = data.fdMaximumGearPosition
        val rdMaximumGearPosition = data.rdMaximumGearPosition
        val rdGearPosition = data.rdGearPosition
        val fdAdjustLevel = data.fdAdjustLevel
        val rdAdjustLevel = data.rdAdjustLevel
        val fdMinimumAdjustLevel = data.fdMinimumAdjustLevel
        val rdMinimumAdjustLevel = data.rdMinimumAdjustLevel
        val fdMaximumAdjustLevel = data.fdMaximumAdjustLevel
        val rdMaximumAdjustLevel = data.rdMaximumAdjustLevel
        val chainringPattern = data.chainringPattern
        val sprocketPattern = data.sprocketPattern

        // alertDataSlots slots: 0 bike error, 1 adjust mode, 2 adjust levels, 3 maintenance error,
        // 4 maintenance alert. Shifting mode 1 keeps slot 2 and drops 1, mode 3 keeps slot 1 and
        // drops 2, and any other mode drops both.
        var notifyAlertsNeeded = false

        // モードにより alertDataSlots を更新する
        when (shiftingMode) {
            1 -> {
                if (alertDataSlots[1] != null) {
                    alertDataSlots[1] = null
                    notifyAlertsNeeded = true
                }

                // 調整値に変化があれば調整値のアラートを作り直す
                val oldData = alertDataSlots[2]
                // The alert is rebuilt only when one of the six adjust values differs from the
                // held alert. A packet that repeats the same levels does not notify.
                if (oldData == null || oldData.fdAdjustLevel != fdAdjustLevel || oldData.rdAdjustLevel != rdAdjustLevel || oldData.fdMinimumAdjustLevel != fdMinimumAdjustLevel || oldData.rdMinimumAdjustLevel != rdMinimumAdjustLevel || oldData.fdMaximumAdjustLevel != fdMaximumAdjustLevel || oldData.rdMaximumAdjustLevel != rdMaximumAdjustLevel) {
                    val newAlertData = AlertData(2)
                    newAlertData.fdAdjustLevel = fdAdjustLevel
                    newAlertData.rdAdjustLevel = rdAdjustLevel
                    newAlertData.fdMinimumAdjustLevel = fdMinimumAdjustLevel
                    newAlertData.rdMinimumAdjustLevel = rdMinimumAdjustLevel
                    newAlertData.fdMaximumAdjustLevel = fdMaximumAdjustLevel
                    newAlertData.rdMaximumAdjustLevel = rdMaximumAdjustLevel

                    // FD の調整値のみが変化した場合 (最大調整値が同じ場合) は FD の調整とみなす
                    newAlertData.setAdjustFD(if (oldData != null && oldData.fdAdjustLevel != fdAdjustLevel && oldData.fdMaximumAdjustLevel == fdMaximumAdjustLevel) true else false)

                    // alertType is 2 here, so the new alert replaces slot 2.
                    alertDataSlots[newAlertData.alertType] = newAlertData
                    notifyAlertsNeeded = true
                }
            }
            3 -> {
                if (alertDataSlots[1] == null) {
                    val adjustMode = AlertData(1)
                    alertDataSlots[adjustMode.alertType] = adjustMode
                    notifyAlertsNeeded = true
                }

                if (alertDataSlots[2] != null) {
                    alertDataSlots[2] = null
                    notifyAlertsNeeded = true
                }
            }
            else -> {
                if (alertDataSlots[1] != null) {
                    alertDataSlots[1] = null
                    notifyAlertsNeeded = true
                }

                if (alertDataSlots[2] != null) {
                    alertDataSlots[2] = null
                    notifyAlertsNeeded = true
                }
            }
        }

        // Each gear position decides its own beep against the value currently on display, so one
        // packet can play up to four success sounds.
        if (fdGearPosition.needsPlayBeep(displayData.fdGearPosition)) {
            SoundUtil.playSuccessSound()
        }
        if (rdGearPosition.needsPlayBeep(displayData.rdGearPosition)) {
            SoundUtil.playSuccessSound()
        }
        // 調整値が変化したら音を鳴らす (-128 は未取得)
        val canBeepFD = lastFDAdjustLevel != fdAdjustLevel && lastFDAdjustLevel != -128 && fdAdjustLevel != -128
        if (canBeepFD) {
            SoundUtil.playSuccessSound()
        }
        val canBeepRD = lastRDAdjustLevel != rdAdjustLevel && lastRDAdjustLevel != -128 && rdAdjustLevel != -128
        if (canBeepRD) {
            SoundUtil.playSuccessSound()
        }

        // The alert list is sent before the display data, and only when a slot was added, replaced
        // or emptied.
        if (notifyAlertsNeeded) {
            // 更新を通知する
            parent.get()?.callbackManager?.updateAlertDataList(this.alertDataSlots)
        }

        // 変更がなければ何もしなくて良い
        if (displayData.shiftingMode != sMode || displayData.rdGearPosition != rdGearPosition || displayData.fdGearPosition != fdGearPosition || displayData.fdMaximumGearPosition != fdMaximumGearPosition || displayData.rdMaximumGearPosition != rdMaximumGearPosition || displayData.chainringPattern !== chainringPattern || displayData.sprocketPattern !== sprocketPattern) {
            displayData.shiftingMode = sMode
            displayData.rdGearPosition = rdGearPosition
            displayData.fdGearPosition = fdGearPosition
            displayData.fdMaximumGearPosition = fdMaximumGearPosition
            displayData.rdMaximumGearPosition = rdMaximumGearPosition
            displayData.chainringPattern = chainringPattern
            displayData.sprocketPattern = sprocketPattern

            parent.get()?.callbackManager?.updateDisplayData(displayData)
        }
        // Saved on every packet, so the next packet's beep check compares with this one.
        this.lastFDAdjustLevel = fdAdjustLevel
        this.lastRDAdjustLevel = rdAdjustLevel
    }

    /**
     * Turns a status packet into error and maintenance alert slots, sounds, common flags and
     * display data. Code 0x45 fills slot 0 and clears slot 3, code 0x57 does the reverse, and any
     * other code clears both. Slot 4 is driven by the maintenance flag or the maintenance date.
     * Sounds follow the alert decisions, then the alert list, the common data and the display data
     * are notified in that order.
     */
    private fun updateStepsStatus(data: StepsStatusData) {
        this.stepsStatus = data
        val warningCode = data.errorWarningCode

        // エラー (0x45) とメンテナンスのエラー (0x57) は別々のアラートとして扱う
        var notifyAlertsNeeded = false
        var beepError = false

        val errorCode1 = data.errorID1
        val errorCode2 = data.errorID2
        when (warningCode) {
            0x45 -> {
                // 前回と同じエラー ID の場合はアラートを作り直さず、エラー音も鳴らさない
                val oldData = alertDataSlots[0]
                // Example: held errors 1/2 and new errors 1/2 give false, so no rebuild, no
                // notification and no error sound. New errors 1/3 rebuild the alert and sound
                // once.
                beepError = oldData == null || oldData.errorId1 != errorCode1 || oldData.errorId2 != errorCode2
                if (beepError) {
                    val bikeError = AlertData(0)
                    bikeError.errorWarningCode = warningCode
                    bikeError.errorId1 = errorCode1
                    bikeError.errorId2 = errorCode2
                    alertDataSlots[bikeError.alertType] = bikeError
                }
                // Set before the slot 3 check, which can only switch it to true.
                notifyAlertsNeeded = beepError
                if (alertDataSlots[3] != null) {
                    alertDataSlots[3] = null
                    notifyAlertsNeeded = true
                }
            }
            0x57 -> {
                if (alertDataSlots[0] != null) {
                    alertDataSlots[0] = null
                    notifyAlertsNeeded = true
                }
                val oldData = alertDataSlots[3]
                beepError = oldData == null || oldData.errorId1 != errorCode1 || oldData.errorId2 != errorCode2
                if (beepError) {
                    val maintenanceError = AlertData(3)
                    maintenanceError.errorWarningCode = warningCode
                    maintenanceError.errorId1 = errorCode1
                    maintenanceError.errorId2 = errorCode2
                    alertDataSlots[maintenanceError.alertType] = maintenanceError
                    // A new maintenance error also sets beepError, so it plays the same error
                    // sound as a bike error.
                    notifyAlertsNeeded = true
                }
            }
            else -> {
                if (alertDataSlots[0] != null) {
                    alertDataSlots[0] = null
                    notifyAlertsNeeded = true
                }
                if (alertDataSlots[3] != null) {
                    alertDataSlots[3] = null
                    notifyAlertsNeeded = true
                }
            }
        }

        val year = data.dateOfMaintenanceAlertYearSetting
        val month = data.dateOfMaintenanceAlertMonthSetting
        val day = data.dateOfMaintenanceAlertDaySetting

        val maintenanceAlert = data.maintenanceAlert == 1
        // The flag value 1 shows the alert on its own. Otherwise the date check decides, and a
        // date field of 0xFF in checkMaintenanceDate means no date is set.
        val hasMaintenanceAlert: Boolean = maintenanceAlert || checkMaintenanceDate(year, month, day)

        // Only the maintenance-error code counts as a warning for the common display data. Code
        // 0x45 does not set it.
        val hasWarningAlert = (warningCode == 0x57)
        val startMode = data.startMode
        val lightStatus = data.lightStatus

        // Light status 2 sets both the common isLightStatus and the display isLightOn. Status 1
        // sets neither.
        val boostMode = lightStatus == 2

        val forcedEco = data.forcedEco
        val isForcedEco = forcedEco == 1
        val adviceCode = data.shiftingAdvice
        val shiftingAdvice: ShiftingAdviceEnum = selectShiftingAdvice(adviceCode)

        val profileNo = data.currentAssistProfileNumber
        // Profile name comes from names received earlier. Before the name for this profile
        // arrives, the lookup yields null.
        val profileName = stepsAssistProfileNames.toMap()[profileNo.value]
        if (hasMaintenanceAlert) {
            if (alertDataSlots[4] == null) {
                val maintenance = AlertData(4)
                alertDataSlots[maintenance.alertType] = maintenance
                notifyAlertsNeeded = true
            }
        } else {
            if (alertDataSlots[4] != null) {
                alertDataSlots[4] = null
                notifyAlertsNeeded = true
            }
        }

        // シフトアドバイスが変化したら音を鳴らす
        val canBeepShiftingAdvice = lastShiftingAdvice != adviceCode && lastShiftingAdvice != 255 && adviceCode != 0x00
        // Example: advice 1 after 2 beeps. Advice 0 never beeps, and no advice beeps while
        // lastShiftingAdvice still holds its 255 start value.
        if (canBeepShiftingAdvice) {
            SoundUtil.playSuccessSound()
        }

        if (lastLightStatus != lightStatus) {
            // ライトの状態が切り替わったときのみ音を鳴らす
            if ((lastLightStatus == 0x02 || lastLightStatus == 0x01) && (lightStatus == 0x02 || lightStatus == 0x01)) {
                SoundUtil.playSuccessSound()
            }
        }

        // Played after the success sounds of this packet, and only when an error or
        // maintenance-error alert was newly built.
        if (beepError) {
            SoundUtil.playErrorSound(true)
        }

        // コンポーネントに通知
        if (notifyAlertsNeeded) {
            parent.get()?.callbackManager?.updateAlertDataList(alertDataSlots)
        }

        // The four common flags are compared together and all rewritten when any one of them
        // differs, so only one notification is sent.
        if (currentCommonDisplayData.hasWarningAlert() != hasWarningAlert || currentCommonDisplayData.hasMaintenanceAlert() != hasMaintenanceAlert || currentCommonDisplayData.isLightStatus != boostMode || currentCommonDisplayData.isForcedEco != isForcedEco) {
            currentCommonDisplayData.setHasWarningAlert(hasWarningAlert)
            currentCommonDisplayData.setHasMaintenanceAlert(hasMaintenanceAlert)
            currentCommonDisplayData.isLightStatus = boostMode
            currentCommonDisplayData.isForcedEco = isForcedEco
            parent.get()?.callbackManager?.updateCommonDisplayData(currentCommonDisplayData)
        }

        // 変更があれば内部保持値を更新
        if (displayData.startMode != startMode || displayData.isForcedEco != isForcedEco || displayData.shiftingAdvice != shiftingAdvice || displayData.isLightOn != boostMode || displayData.nominalCapacity != data.nominalCapacity || displayData.profileNo != profileNo) {
            displayData.startMode = startMode
            displayData.isForcedEco = isForcedEco
            displayData.shiftingAdvice = shiftingAdvice
            displayData.isLightOn = boostMode
            displayData.nominalCapacity = data.nominalCapacity
            displayData.assistProfileName = profileName
            displayData.profileNo = profileNo

            // コンポーネントに通知
            parent.get()?.callbackManager?.updateDisplayData(displayData)
        }

        // シフトアドバイス値変更発火用に保持
        lastShiftingAdvice = adviceCode
        // Saved after all comparisons, so the next packet's beep checks use this packet's values.
        lastLightStatus = data.lightStatus
    }

    /**
     * Stores the latest switch information and always notifies, even if it equals the previous
     * data.
     */
    fun updateDFlyCHInformation(dFlyCHSwitchInformationData: DFlyCHSwitchInformationData) {
        this.dFlyCHSwitchInformationData = dFlyCHSwitchInformationData

        // コンポーネントに通知
        parent.get()?.callbackManager?.notifyDFlyCHSwitchInformationDataChanged(dFlyCHSwitchInformationData)
    }

    /**
     * Serial numbers are only stored. No notification goes out, and clearDisplayData resets them
     * to null on disconnect.
     */
    fun updateProductionSerialNumber(productionSerialNumber: String){
        this.wirelessUnitProductionSerialNumber = productionSerialNumber
    }

    fun updateDcasSerialNumber(dcasSerialNumber: String){
        this.dcasSerialNumber = dcasSerialNumber
    }

    fun updateSystemSerialNumber(systemSerialNumber: String){
        this.systemProductionSerialNumber = systemSerialNumber
    }

    /**
     * Handles the fast-changing ride values. It decodes the assist mode, speed and cadence, beeps
     * on a mode change, and pushes cadence and current speed to the parent when they change. It
     * then advances both two-second state machines and reports their flags to the parent. Running
     * and average/max flags are sent on every packet, not only on change.
     */
    private fun updateStepsTravelingInformation1(data: StepsTravelingInformation1Data) {
        this.stepsTravelingInformation1Data = data
        val mode = data.assistMode
        // Depends on bikeGenre from the feature packet. Before that packet arrives the genre is
        // 0xFF, so raw modes 2 and 3 decode as NORM and HIGH.
        assistMode = selectAssistMode(mode)
        val currentSpeed =
            if (data.currentSpeed == -32768) -1 else data.currentSpeed
        val assistanceLevel = data.assistanceLevel
        // 255 means no cadence reading.
        val c = if (data.cadence == 255) Cadence.unknown else Cadence(data.cadence)
        val travelingTime = data.travelingTime

        // モードが変わったら Beep を鳴らす
        val fendavexDestActive =
            currentCommonDisplayData.assistMode != AssistModeEnum.UNKNOWN && assistMode != AssistModeEnum.UNKNOWN
        // Example: ECO to HIGH beeps. UNKNOWN to ECO, as at the first packet after a reset, does
        // not.
        val canBeep = currentCommonDisplayData.assistMode != assistMode && fendavexDestActive
        if (canBeep) {
            SoundUtil.playSuccessSound()
        }

        if (currentCommonDisplayData.assistMode != assistMode) {
            currentCommonDisplayData.assistMode = assistMode
            parent.get()?.callbackManager?.updateCommonDisplayData(currentCommonDisplayData)
        }

        if (cadence != c) {
            cadence = c
            parent.get()?.onCadenceUpdated(cadence, BleType.FENDAVEX_BIKE)
        }
        // 速度は hm/h で扱う
        if (speed.currentHectorPerHour != currentSpeed) {
            // copy keeps the average and maximum from the last traveling-information 2 packet.
            speed = speed.copy(currentHectorPerHour = currentSpeed)
            parent.get()?.onSpeedUpdated(this.speed, BleType.FENDAVEX_BIKE, null, null)
        }

        // Called in this order on each packet. Both use the time of arrival, so the two-second
        // holds only move forward when packets keep coming.
        updateRunningState(currentSpeed) //isStepsRunning更新
        updateCalculateAverageMaximum(currentSpeed) //shouldCalculateAverageMax更新

        // 走行中に STEPS 側が停止と判定した場合、積算距離を保存する
        if (isRunning && !isStepsRunning) {
            // isRunning is still the parent's value from before setRunning below. The distance is
            // therefore saved while the parent thinks the bike is running but this controller has
            // already decided it stopped.
            SettingsUtil.setCumulativeDistance(displayData.cumulativeDistance)
        }

        parent.get()?.setRunning(isRunning = isStepsRunning, runningSource = RunningSource.STEPS)
        parent.get()?.setShouldCalculateAverageMax(
                shouldCalculateAverageMax,
                runningSource = RunningSource.STEPS
        )

        // Assistance level, traveling time and assist mode are rewritten together when any one of
        // them differs.
        if (displayData.assistanceLevel != assistanceLevel || displayData.travelingTime != travelingTime || displayData.assistMode != assistMode) {
            displayData.assistanceLevel = assistanceLevel
            displayData.travelingTime = travelingTime
            displayData.assistMode = assistMode
            // コンポーネントに通知
            parent.get()?.callbackManager?.updateDisplayData(displayData)
        }
    }


    /**
     * ロギング等の走行判定用に保持
     */
    private fun updateRunningState(hmPerHourSpeed: Int) {
        // Hysteresis with no timer: a change is confirmed only by a later packet at least two
        // seconds after the first packet on the new side of 60 hm/h (6 km/h). Example: 70 hm/h at
        // 0 ms sets lastRunningTime, 70 at 1000 ms does nothing, and 70 at 2100 ms sets
        // isStepsRunning. One packet below 60 in between restarts the wait.
        val millis = System.currentTimeMillis()
        if (hmPerHourSpeed != -1 && hmPerHourSpeed >= DRIVING_THRESHOLD_HECTOR_METERS_PER_HOUR) {
            lastStopTime = null
            if (lastRunningTime == null) {
                lastRunningTime = millis
            } else {
                if (millis - lastRunningTime!! >= DRIVING_THRESHOLD_MILLI_SECONDS) {
                    isStepsRunning = true
                }
            }
        } else {
            lastRunningTime = null
            if (lastStopTime == null) {
                lastStopTime = millis
            } else {
                if (millis - lastStopTime!! >= DRIVING_THRESHOLD_MILLI_SECONDS) {
                    isStepsRunning = false
                }
            }
        }
    }

    /**
     * Same scheme as updateRunningState with a 30 hm/h (3 km/h) threshold. Average and maximum
     * therefore start counting at a lower speed than running does, after the same two-second hold.
     */
    private fun updateCalculateAverageMaximum(hmPerHourSpeed: Int) {
        val millis = System.currentTimeMillis()
        if (hmPerHourSpeed != -1 && hmPerHourSpeed >= THRESHOLD_FOR_CALCULATE_AVERAGE_MAX) {
            averageMaxCalculateStoppedTime = null
            if (averageMaxCalculateStartTime == null) {
                averageMaxCalculateStartTime = millis
            } else {
                if (millis - averageMaxCalculateStartTime!! >= DRIVING_THRESHOLD_MILLI_SECONDS) {
                    shouldCalculateAverageMax = true
                }
            }
        } else {
            averageMaxCalculateStartTime = null
            if (averageMaxCalculateStoppedTime == null) {
                averageMaxCalculateStoppedTime = millis
            } else {
                if (millis - averageMaxCalculateStoppedTime!! >= DRIVING_THRESHOLD_MILLI_SECONDS) {
                    shouldCalculateAverageMax = false
                }
            }
        }
    }


    /**
     * Raw modes 2 and 3 depend on bikeGenre: genre 1 gives TRAIL and BOOST, and any other genre
     * gives NORM and HIGH. Modes 4 and 5 both give WALK, and any value above 5 gives UNKNOWN.
     */
    private fun selectAssistMode(assistMode: Int): AssistModeEnum {
        when (assistMode) {
            0 -> return AssistModeEnum.OFF
            1 -> return AssistModeEnum.ECO
            2 -> {
               return if (bikeGenre == 0x01) {
                    AssistModeEnum.TRAIL
                } else {
                    AssistModeEnum.NORM
                }
            }
            3 -> {
               return if (bikeGenre == 0x01){
                   AssistModeEnum.BOOST
               }else{
                   AssistModeEnum.HIGH
               }
            }
            4, 5 -> return AssistModeEnum.WALK
            else -> return AssistModeEnum.UNKNOWN
        }
    }

    /**
     * Handles the distance-side values: it persists the cumulative distance, updates average and
     * maximum speed, and picks the range for the current assist mode before notifying the display.
     */
    private fun updateStepsTravelingInformation2(data: StepsTravelingInformation2Data) {
        this.stepsTravelingInformation2Data = data
        val travelingDistance = data.travelingDistance
        val cumulativeDistance = data.cumulativeDistance
        val avg = data.averageSpeed
        // -32768 in either speed field is stored as -1, the same as the current speed.
        val averageHPH = if (avg == -32768) -1 else avg
        val max = data.maximumSpeed
        val maxSpeed = if (max == -32768) -1 else max
        val highBoost = data.travelingRangeHighBoost
        val normal = data.travelingRangeNormalTrail
        val eco = data.travelingRangeEco
        // Uses the assist mode held from the last traveling-information 1 packet, not a value
        // carried in this packet.
        val rangeMeter = selectTravelingRange(highBoost, normal, eco)

        val previous = SettingsUtil.getCumulativeDistance()
        // Also rewrites when the stored value is the unset sentinel. Example: after a reset the
        // stored value is 0xFFFFFFFF, so the first packet always writes its distance, even if the
        // bike reports that same value.
        if (previous == 0xFFFFFFFFL || cumulativeDistance != previous) {
            SettingsUtil.setCumulativeDistance(cumulativeDistance)
        }

        // 速度は hm/h で扱う
        if (speed.averageHectorPerHour != averageHPH || speed.maxHectorPerHour != maxSpeed) {
            // copy keeps the current speed from traveling-information 1. Average and maximum
            // change together.
            speed = speed.copy(maxHectorPerHour = maxSpeed, averageHectorPerHour = averageHPH)
            parent.get()?.onSpeedUpdated(speed, BleType.FENDAVEX_BIKE, null, null)

        }

        if (displayData.travelingDistance != travelingDistance || displayData.cumulativeDistance != cumulativeDistance || displayData.travelingRange != rangeMeter) {
            displayData.travelingDistance = travelingDistance
            displayData.cumulativeDistance = cumulativeDistance
            displayData.travelingRange = rangeMeter
            // コンポーネントに通知
            parent.get()?.callbackManager?.updateDisplayData(displayData)
        }
    }

    /**
     * Every profile name is kept in the map, but only profiles 1 and 2 are mirrored into display
     * data. Their notification is sent only when the name differs.
     */
    private fun updateStepsAssistProfileName(data: StepsAssistProfileName) {
        synchronized(this) {
            stepsAssistProfileNames[data.profileNo.value] = data.assistProfileName
        }

        when(data.profileNo){
            StepsAssistProfileName.ProfileNo.PROFILE_1 -> {
                if (displayData.profile1Name != data.assistProfileName) {
                    displayData.profile1Name = data.assistProfileName
                    parent.get()?.callbackManager?.updateDisplayData(displayData)
                }
            }
            StepsAssistProfileName.ProfileNo.PROFILE_2 -> {
                if (displayData.profile2Name != data.assistProfileName) {
                    displayData.profile2Name = data.assistProfileName
                    parent.get()?.callbackManager?.updateDisplayData(displayData)
                }
            }
            else -> {}
        }
    }

    /**
     * Compares with ==, so the outcome depends on how the switches value defines equality.
     */
    private fun updateWirelessSwitchInformation(data: WirelessSwitchInformationData) {
        if (displayData.wirelessSwitches == data.switches){
            return
        }
        displayData.wirelessSwitches = data.switches

        // コンポーネントに通知
        parent.get()?.callbackManager?.updateDisplayData(displayData)
    }

    private fun selectTravelingRange(
        highBoost: Int, normal: Int, eco: Int
    ): Int {
        // 対応するアシストモード以外の場合は 65535 を返す
        when (assistMode) {
            // Example: ECO returns the eco range. OFF, WALK and UNKNOWN all return 0xFFFF.
            AssistModeEnum.NORM, AssistModeEnum.TRAIL -> return normal
            AssistModeEnum.HIGH, AssistModeEnum.BOOST -> return highBoost
            AssistModeEnum.ECO -> return eco
            else -> return 0xFFFF
        }
    }

    /**
     * Plays the fail sound only for pattern 3 carried with a new sequence number. A repeat of the
     * same sequence number stays silent. The 255 start value means a first packet with sequence
     * 255 is also silent.
     */
    private fun updateInstantaneousAlert(data: InstantaneousAlertData) {
        val sequenceNo = data.sequenceNo
        val pattern = data.instantaneousAlertPattern

        // シーケンス番号が変化し、パターンが 3 の場合は失敗音を鳴らす
        if (lastInstantaneousAlertSequenceNo != sequenceNo) {
            when (pattern) {
                3 -> {
                    SoundUtil.playFailSound(true)
                }
                else -> {

                }
            }
        }

        // Saved for every packet, whatever the pattern.
        lastInstantaneousAlertSequenceNo = sequenceNo
    }

    /**
     * Runs only for a new outer sequence number. Each of the four channels is then checked against
     * its own last sequence, and a changed channel is offered to every action in dFlyCommand. Each
     * action compares the channel and command with its own user setting. One press can therefore
     * trigger several actions when settings map them to the same channel and command.
     */
    private fun updateSwitchState(data: SwitchStateData) {

        if (lastSwitchStateSequenceNo == data.sequenceNo) {
            return
        }
        lastSwitchStateSequenceNo = data.sequenceNo

        val ch1CommandNumber = data.dflyCh1SwitchCommandNumber
        val ch1Sequence = data.dflyCh1SwitchSequence
        val ch1Action = ch1CommandNumber

        val ch2CommandNumber = data.dflyCh2SwitchCommandNumber
        val ch2Sequence = data.dflyCh2SwitchSequence
        val ch2Action = ch2CommandNumber

        val ch3CommandNumber = data.dflyCh3SwitchCommandNumber
        val ch3Sequence = data.dflyCh3SwitchSequence
        val ch3Action = ch3CommandNumber

        val ch4CommandNumber = data.dflyCh4SwitchCommandNumber
        val ch4Sequence = data.dflyCh4SwitchSequence
        val ch4Action = ch4CommandNumber

        //sequenceが変わってたらdFlyCommandに登録された関数を呼び出す
        if (ch1Sequence != lastDFlyCh1SwitchSequence) {
            // The KFunction entries are cast to a two-Int function type before the call. Every
            // entry must take (channel, command), and a reference of another arity would fail this
            // cast at runtime. Entries run in list order: left, right, zoom out, zoom in, ride
            // log.
            dFlyCommand.forEach{func -> (func as (Int, Int) -> Unit)(1,ch1Action)}
            lastDFlyCh1SwitchSequence = ch1Sequence
        }
        if (ch2Sequence != lastDFlyCh2SwitchSequence) {
            dFlyCommand.forEach{func -> (func as (Int, Int) -> Unit)(2,ch2Action)}
            lastDFlyCh2SwitchSequence = ch2Sequence
        }
        if (ch3Sequence != lastDFlyCh3SwitchSequence) {
            dFlyCommand.forEach{func -> (func as (Int, Int) -> Unit)(3,ch3Action)}
            lastDFlyCh3SwitchSequence = ch3Sequence
        }
        if (ch4Sequence != lastDFlyCh4SwitchSequence) {
            dFlyCommand.forEach{func -> (func as (Int, Int) -> Unit)(4,ch4Action)}
            lastDFlyCh4SwitchSequence = ch4Sequence
        }
    }

    //LEFTアクションを実行(地図を左に移動)
    private fun moveLeftView(occurredDFlyCh: Int, occurredCommandNumber: Int) {
        // Fires only when the channel and command match the stored left-view setting. The same
        // check pattern, with its own settings, guards the other map actions below.
        if (isTargetDFlyCHAndCommand(occurredDFlyCh, occurredCommandNumber, SettingsUtil.getDflyLeftCh(), SettingsUtil.getDflyLeftAction())) {
            val manager = parent.get()?.callbackManager
            manager?.moveLeftView()
            manager?.notifyDFlyCommandManipulated()
        }
    }

    //RIGHTアクションを実行(地図を右に移動)
    private fun moveRightView(occurredDFlyCh: Int, occurredCommandNumber: Int) {
        if (isTargetDFlyCHAndCommand(occurredDFlyCh, occurredCommandNumber, SettingsUtil.getDflyRightCh(), SettingsUtil.getDflyRightAction())) {
            val manager = parent.get()?.callbackManager
            manager?.moveRightView()
            manager?.notifyDFlyCommandManipulated()
        }
    }

    //ズームイン実行(地図を拡大)
    private fun zoomInMap(occurredDFlyCH: Int, occurredCommandNumber: Int) {
        if (isTargetDFlyCHAndCommand(occurredDFlyCH, occurredCommandNumber, SettingsUtil.getDflyZoomInMapCh(), SettingsUtil.getDflyZoomInMapAction())) {
            val manager = parent.get()?.callbackManager
            manager?.zoomInMap()
            manager?.notifyDFlyCommandManipulated()
        }
    }

    //ズームアウト実行(地図を縮小)
    private fun zoomOutMap(occurredDFlyCH: Int, occurredCommandNumber: Int) {
        if (isTargetDFlyCHAndCommand(occurredDFlyCH, occurredCommandNumber, SettingsUtil.getDflyZoomOutMapCh(), SettingsUtil.getDflyZoomOutMapAction())) {
            val manager = parent.get()?.callbackManager
            manager?.zoomOutMap()
            manager?.notifyDFlyCommandManipulated()
        }
    }

    //START or PAUSEアクションを実行(取り組み開始/取り組み一時停止・再開)
    private fun startOrPauseRideLog(occurredDFlyCH: Int, occurredCommandNumber: Int) {
        // The manipulation notice is sent before the ride-log state changes, and it is sent even
        // when starting fails validation.
        if (isTargetDFlyCHAndCommand(occurredDFlyCH, occurredCommandNumber, SettingsUtil.getDflyRideLogStartOrPauseCh(), SettingsUtil.getDflyRideLogStartOrPauseAction())) {
            val manager = parent.get()?.callbackManager
            manager?.notifyDFlyCommandManipulated()
            // Stopped starts recording if validation passes, or else reports the reason. Recording
            // and auto-paused both pause, and paused resumes. Any other status does nothing.
            when (RideLogger.status) {
                RideLoggerStatus.STOPPED -> {
                        val reason = RideLogger.validateStart() //取り組み開始
                        if (reason == null) {
                            RideLogger.start()
                        } else {
                            manager?.notifyRideLogValidationFailed(reason)
                        }
                }
                RideLoggerStatus.RECORDING -> { //走行中or自動一時停止中の場合、取り組みの一時停止をする
                    RideLogger.pause()
                }
                RideLoggerStatus.AUTO_PAUSED -> {
                    RideLogger.pause()
                }
                RideLoggerStatus.PAUSED -> { //取り組みの一時停止中の場合、取り組みの再開をする
                    RideLogger.resume()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Passes the command straight to the current manager. After connect replaces the manager,
     * later commands go to the new one.
     */
    override suspend fun writeCommand(command: SbiCommand): SbiCommandResponse {
        return manager.writeCommandWithResponse(command)
    }

    /**
     * DFlyCHandCommandが対象か判定する
     * コマンド番号 0x0F は対象外とし、コマンド番号 3 は判定対象のコマンド番号 2 にも一致するものとして扱う。
     *
     *  @param: occurredDFlyCH: 入力されたD-Flyチャンネル
     *  @param: occurredCommandNumber: 入力されたコマンド番号
     *  @param: targetDFlyCH: 判定対象のD-Flyチャンネル
     *  @param: targetDFlyCommandNumber: 判定対象のコマンド番号
     */
    private fun isTargetDFlyCHAndCommand(occurredDFlyCH: Int, occurredCommandNumber: Int, targetDFlyCH: Int, targetDFlyCommandNumber: Int): Boolean {
        // Example: occurred command 3 matches a target of 2 or 3, but occurred 2 does not match a
        // target of 3. Command 0x0F never matches, whatever the channel.
        if (occurredCommandNumber == 0x0F) return false
        if (occurredDFlyCH != targetDFlyCH) {
            return false
        }
        return if (occurredCommandNumber == targetDFlyCommandNumber) {
            true
        } else occurredCommandNumber == 0x03 && targetDFlyCommandNumber == 0x02
    }

    companion object {
        /**
         * Takes the simple name of the FendavexBikeController interface, not of this class, so log
         * lines carry the interface name.
         */
        private val TAG: String = FendavexBikeController::class.java.getSimpleName()

        /**
         * Only codes 1 and 2 give a direction. Any other code, including 0, gives OFF.
         */
        @JvmStatic
        private fun selectShiftingAdvice(adviceCode: Int): ShiftingAdviceEnum {
            when (adviceCode) {
                0x01 -> return ShiftingAdviceEnum.UP
                0x02 -> return ShiftingAdviceEnum.DOWN
                else -> return ShiftingAdviceEnum.OFF
            }
        }

        /**
         * 時刻部分のクリア
         */
        private fun clearTime(calendar: Calendar) {
            // Reduces both calendars to midnight, so the date comparison ignores the time of day.
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar.clear(Calendar.MINUTE)
            calendar.clear(Calendar.SECOND)
            calendar.clear(Calendar.MILLISECOND)
        }

        // メンテナンス日 (年は 2000 年からの差分) を過ぎているか判定する。0xFF は未設定
        private fun checkMaintenanceDate(year: Int, month: Int, day: Int): Boolean {
            // Any single field equal to 0xFF counts as no date, so the check returns false.
            if (year == 0xFF || month == 0xFF || day == 0xFF) return false

            val now = Calendar.getInstance()
            val limit = Calendar.getInstance()

            clearTime(now)
            // Year is stored as an offset from 2000 and month as 1-based, while Calendar months
            // are 0-based. For example, month 1 becomes Calendar month 0.
            limit.set(year + 2000, month - 1, day)
            clearTime(limit)
            // True from the set day onward, because both sides sit at midnight and equality counts
            // as passed.
            return now >= limit
        }

        private const val INITIAL_INSTANTANEOUS_SEQUENCE_NUMBER: Int = 255

        /**
         * Speed thresholds are in hm/h, so 60 is 6 km/h for running and 30 is 3 km/h for
         * average/max. Both state machines share the two-second hold.
         */
        private const val DRIVING_THRESHOLD_HECTOR_METERS_PER_HOUR = 60
        private const val DRIVING_THRESHOLD_MILLI_SECONDS = 2000L
        private const val THRESHOLD_FOR_CALCULATE_AVERAGE_MAX = 30
    }

}
