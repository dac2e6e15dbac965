/*
 * Manages a BLE connection to a bicycle unit on top of the Nordic BleManager: it finds the
 * required GATT characteristics, reads and subscribes to them, decodes each update and forwards it
 * to an optional callback. Connecting runs through connectWithTimeout, which checks the SBI
 * version taken from the feature read and then sends an initial set of SBI commands. SBI commands
 * follow a request/response pattern over one control point: indications are enabled, a write is
 * sent, and the caller blocks until the indication handler signals the shared event or five
 * seconds pass. A flag separates requested disconnects from unexpected ones, so only the
 * unexpected ones reach the callback.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.ble.models.BatteryBleCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleService
import com.fendavex.etuberidemobile.droid.phone.ble.models.DeviceInformationBleCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBicycleInformationCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.AssistProfileSbiCommand
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.DcasSerialSbiCommand
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.RequestToWirelessSwitchInformationCommand
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommand
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommandResponse
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommandResponseCode
import com.fendavex.etuberidemobile.droid.phone.extensions.findCharacteristic
import com.fendavex.etuberidemobile.droid.phone.extensions.findService
import com.fendavex.etuberidemobile.droid.phone.extensions.with
import com.fendavex.etuberidemobile.droid.phone.models.ManualResetEvent
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.data.Data

@Suppress("PrivatePropertyName")
internal class FendavexBleManager constructor(context: Context, var callback: FendavexBikeBleAccessorCallback? = null) : BleManager(context) {

    /**
     * Set only by close(); connectWithTimeout checks it so a command response arriving after
     * close() reports failure instead of success.
     */
    var isClosed: Boolean = false
        private set

    override fun getGattCallback(): BleManagerGattCallback {
        return MyCallback()
    }

    /**
     * Sends every library log line to DebugLog at info level, whatever its priority.
     */
    override fun log(priority: Int, message: String) {
        DebugLog.i(TAG, message)
    }

    private var feature: BluetoothGattCharacteristic? = null
    /**
     * Filled by onFeatureUpdated; connectWithTimeout decides whether to keep the connection or
     * reconnect based on this value.
     */
    private var sbiVersion: SbiVersion? = null
    private var sbiControlPoint: BluetoothGattCharacteristic? = null
    private var instantaneousInformation: BluetoothGattCharacteristic? = null
    private var periodicInformation: BluetoothGattCharacteristic? = null
    private var dFlyChSwitchInformation: BluetoothGattCharacteristic? = null
    private var batteryLevel: BluetoothGattCharacteristic? = null
    private var systemSerialNumber: BluetoothGattCharacteristic? = null
    private var serialNoString: BluetoothGattCharacteristic? = null

    /**
     * Handles both the initial feature read and later feature indications, so sbiVersion always
     * follows the latest feature value received.
     */
    internal fun onFeatureUpdated(data: Data) {
        val bytes = data.value ?: return
        val feature = FendavexBicycleFeatureData(bytes)
        sbiVersion = feature.version
        callback?.updateFendavexBicycleFeature(feature)
    }

    /**
     * One characteristic carries several payload kinds; informationType picks the callback, and a
     * type not listed is silently dropped.
     */
    internal fun onPeriodicInformationUpdated(data: Data) {
        val bytes = data.value ?: return
        val periodicInformation = PeriodicInformationData(bytes)
        when (periodicInformation.informationType) {
            PeriodicInformationData.INFORMATION_TYPE_DI2_GEARS -> callback?.updateDi2Gears(periodicInformation.di2GearsData)
            PeriodicInformationData.INFORMATION_TYPE_STEPS_STATUS -> callback?.updateStepsStatus(periodicInformation.stepsStatusData)
            PeriodicInformationData.INFORMATION_TYPE_STEPS_TRAVELING_INFORMATION1 -> callback?.updateStepsTravelingInformation1(periodicInformation.stepsTravelingInformation1Data)
            PeriodicInformationData.INFORMATION_TYPE_STEPS_TRAVELING_INFORMATION2 -> callback?.updateStepsTravelingInformation2(periodicInformation.stepsTravelingInformation2Data)
            PeriodicInformationData.INFORMATION_TYPE_STEPS_ASSIST_PROFILE_NAME -> callback?.updateStepsAssistProfileName(periodicInformation.stepsAssistProfileName)
            PeriodicInformationData.INFORMATION_TYPE_WIRELESS_SWITCH_INFORMATION -> callback?.updateWirelessSwitchInformation(periodicInformation.wirelessSwitchInformation)
        }
    }

    internal fun onInstantaneousInformationUpdated(data: Data) {
        val bytes = data.value ?: return
        val instantaneousInformationData = InstantaneousInformationData(bytes)
        // Only the two known alert types are forwarded; any other type is ignored.
        when (instantaneousInformationData.alertType) {
            InstantaneousInformationData.ALERT_TYPE_INSTANTANEOUS_ALERT -> callback?.updateInstantaneousAlert(instantaneousInformationData.instantaneousAlertData)
            InstantaneousInformationData.ALERT_TYPE_SWITCH_STATE -> callback?.updateSwitchState(instantaneousInformationData.switchStateData)
        }
    }

    internal fun onDFlyChSwitchInformationUpdated(data: Data) {
        val bytes = data.value ?: return
        val dFlyChSwitchInformationData = DFlyCHSwitchInformationData(bytes)
        callback?.updateDFlyCHSwitchInformationData(dFlyChSwitchInformationData)
    }

    internal fun onBatteryLevelUpdated(data: Data) {
        val value = data.value ?: return
        callback?.updateBatteryLevel(BatteryLevel(value))
    }

    // Serial No
    internal fun onProductionSerialNumberRead(data: Data) {
        val value = data.value ?: return
        if (value.isEmpty()) return
        if (value.all { it == 0xFF.toByte() }) return

        val productionSerialNumber = data.getStringValue(0) ?: return
        callback?.onUpdateSerialNumber(productionSerialNumber = productionSerialNumber)
    }

    /**
     * Shared with writeCommandWithResponse: that method resets it before a write, and
     * onSbiControlPointUpdated sets it when the reply indication arrives.
     */
    private val sbiControlPointReceiveEvent = ManualResetEvent()
    private var sbiControlPointData: Data? = null

    /**
     * The data is stored before the event is set, so a waiter that wakes up always sees this
     * response and never an older one.
     */
    internal fun onSbiControlPointUpdated(data: Data) {
        DebugLog.d(TAG, "onSbiControlPointUpdated " + data.value)

        sbiControlPointData = data
        sbiControlPointReceiveEvent.set()
    }

    // System Serial Number
    internal fun onSystemSerialNumberRead(data: Data) {
        // An empty value returns here as well, because all() on an empty array is true.
        val value = data.value ?: return
        if (value.all { it == 0xFF.toByte() }) return
        if (value.all { it == 0x00.toByte() }) return

        val serialNumber = data.getStringValue(0) ?: return
        // Surrounding whitespace is trimmed before reporting; the production serial number above
        // is passed on without trimming.
        val trimmed = serialNumber.trim()
        callback?.onUpdateSystemSerialNumber(systemSerialNumber = trimmed)
    }

    private var bleDevice: AndroidBleDevice? = null

    /**
     * Read on the BLE callback thread in onDeviceDisconnected and written from caller threads,
     * hence volatile.
     */
    @Volatile
    private var isDisconnectRequested = false

    /**
     * The timeout is a total budget that includes reconnects. For example, with 10000 ms, a
     * retry(100, 100) connect, and 3000 ms spent before a reconnect, the next call gets about 7000
     * ms; once the budget is used up, the timeout <= 0 check reports failure.
     */
    fun connectWithTimeout(
            device: AndroidBleDevice,
            onSuccess: ((FendavexBleManager) -> Unit),
            onFailure: ((FendavexBleManager) -> Unit),
            timeout: Long = DEFAULT_CONNECTION_TIMEOUT
    ) {
        this.bleDevice = device

        val connectBeginTime = System.currentTimeMillis()

        if (timeout <= 0) {
            onFailure(this)
            return
        }

        connect(device.device)
                .retry(timeout.toInt() / 100, 100)
                .timeout(timeout)
                .done {
                    // sbiVersion was set by the feature read queued in initialize; it is copied to
                    // a local val so the smart cast holds.
                    val sbiVersion = sbiVersion
                    if (sbiVersion != null && !sbiVersion.isInvalid()) {
                        // The DCAS serial command confirms that the link works before success is
                        // reported. A missing or failed response still leads to onSuccess, and
                        // only a closed or dropped connection leads to onFailure.
                        writeCommandWithCallback(DcasSerialSbiCommand()) {
                            if (isClosed || !isConnected) {
                                onFailure(this)
                            } else {
                                val responseCode = it.responseCode
                                val optionValue = it.optionValue
                                if (responseCode == SbiCommandResponseCode.SUCCESS && optionValue != null) {
                                    // Each byte becomes two uppercase hex digits, so bytes 0x0A
                                    // and 0xFF give "0AFF".
                                    val serial = optionValue.joinToString("") { "%02X".format(it) }
                                    callback?.onUpdateDcasSerialNumber(serial)
                                }
                                onSuccess(this)
                                // These follow-up commands run after onSuccess and do not hold up
                                // the caller; their answers come back through the
                                // periodic-information notifications.
                                GlobalScope.launch(Dispatchers.Default) {
                                    writeCommandWithResponse(AssistProfileSbiCommand())
                                    writeCommandWithResponse(RequestToWirelessSwitchInformationCommand())
                                }
                            }
                        }
                    } else {
                        DebugLog.i(TAG, "ユニットのバージョンが不正のため一度切断し、再度接続します")
                        // The flag is set before the disconnect so onDeviceDisconnected treats it
                        // as intended and does not report an unexpected drop.
                        isDisconnectRequested = true
                        disconnect()
                                .done {
                                    connectWithTimeout(device, onSuccess, onFailure, timeout - (System.currentTimeMillis() - connectBeginTime))
                                }.enqueue()
                    }
                }
                .fail { _, reason ->
                    DebugLog.e(TAG, "connect failed " + device.name + " reason:" + reason + ". See FailCallback field.")
                    onFailure(this)
                }
                .enqueue()

    }

    /**
     * Pending command coroutines and queued BLE requests are cancelled first, so waiting commands
     * end with an operation-failed response before the link goes down.
     */
    fun disconnectFromDevice(onComplete: () -> (Unit)) {
        writeCommandCallbackScope.job.cancel()
        cancelQueue()
        // When no connection is up, close() and onComplete run right away on the calling thread.
        if (bluetoothDevice != null && isConnected && !isClosed) {
            isDisconnectRequested = true
            disconnect().done {
                close()
                onComplete.invoke()
            }.enqueue()
        } else {
            close()
            onComplete.invoke()
        }
    }

    // Each read advances the sequence number, cycling through 0xF0..0xFF
    private var sbiOperationSequenceNumber = 0xFF
        get() {
            // Every read of this property moves it forward, so a caller must read it once per
            // command. Starting from 0xFF, the first read gives (0x100 or 0xF0) and 0xFF = 0xF0,
            // and after 0xFF it goes back to 0xF0.
            field = ((field + 1) or 0xF0) and 0xFF
            return field
        }

    /**
     * Makes the library refresh the GATT cache after a disconnect, so services are discovered
     * again and isRequiredServiceSupported runs again.
     */
    override fun shouldClearCacheWhenDisconnected(): Boolean {
        return true
    }

    override fun getServiceDiscoveryDelay(bonded: Boolean): Int {
        // Waits 800 ms before service discovery whether or not the device is bonded.
        return 800
    }

    /**
     * A dedicated scope whose job disconnectFromDevice cancels, stopping every command launched
     * through writeCommandWithCallback.
     */
    private val writeCommandCallbackScope = object : CoroutineScope {
        val job: CompletableJob = Job()
        override val coroutineContext: CoroutineContext = job + Dispatchers.IO
    }

    /**
     * The callback is called exactly once: with the real response, or, if the coroutine ends with
     * an exception (such as cancellation) before a response, with an operation-failed response.
     */
    private fun writeCommandWithCallback(command: SbiCommand, commandResponseCallback: (SbiCommandResponse) -> Unit) {
        var responded = false
        writeCommandCallbackScope.launch {
            val commandResponse = writeCommandWithResponse(command)
            responded = true
            commandResponseCallback(commandResponse)
        }.invokeOnCompletion { throwable ->
            if (throwable != null && !responded) {
                commandResponseCallback(SbiCommandResponse.getOperationFailed(command))
            }
        }
    }

    /**
     * Suspends for up to five seconds waiting for the reply. Failing to enable indications, a
     * missing reply, or a null payload each give an operation-failed response instead of an
     * exception.
     */
    suspend fun writeCommandWithResponse(command: SbiCommand): SbiCommandResponse {
        if (!setSbiControlPointEnabled(true)) return SbiCommandResponse.getOperationFailed(command)
        return try {
            // Stale data is cleared and the event is reset before sending, so an earlier reply
            // cannot satisfy this wait.
            sbiControlPointData = null
            sbiControlPointReceiveEvent.reset()
            sendCommand(command)
            // The result is taken as whether onSbiControlPointUpdated signalled within 5000 ms.
            val callbackCalled = sbiControlPointReceiveEvent.waitOne(5000)
            val data = sbiControlPointData
            val bytes = data?.value
            if (callbackCalled && bytes != null) {
                val commandResponse = SbiCommandResponse(bytes)
                if (commandResponse != null) {
                    commandResponse
                } else {
                    SbiCommandResponse.getOperationFailed(command)
                }
            } else {
                SbiCommandResponse.getOperationFailed(command)
            }
        } finally {
            sbiControlPointData = null
            setSbiControlPointEnabled(false)
        }
    }

    /**
     * @param isEnabled True if we want to enable the indications, false to disable them.
     */
    internal suspend fun setSbiControlPointEnabled(isEnabled: Boolean): Boolean {
        // Turns the library's done/fail callbacks into a suspending Boolean: true when the
        // descriptor write succeeds, false when it fails.
        return suspendCoroutine { continuation ->
            val promise = if (isEnabled) enableIndications(sbiControlPoint) else disableIndications(sbiControlPoint)
            promise
                    .fail { _, _ -> continuation.resume(false) }
                    .done { continuation.resume(true) }
                    .enqueue()
        }
    }

    /**
     * Each write uses a new sequence number taken from sbiOperationSequenceNumber and passed to
     * buildParameter.
     */
    internal suspend fun sendCommand(command: SbiCommand): Boolean {
        return suspendCoroutine { continuation ->
            writeCharacteristic(sbiControlPoint, command.buildParameter(sbiOperationSequenceNumber.toByte()))
                    .fail { _, _ -> continuation.resume(false) }
                    .done { continuation.resume(true) }
                    .enqueue()
        }
    }

    /**
     * The flag is set after the library has closed the connection.
     */
    override fun close() {
        super.close()
        isClosed = true
    }

    private inner class MyCallback : BleManagerGattCallback() {
        /**
         * The device is rejected when the bicycle information service, any of its five core
         * characteristics, the battery service, or its level characteristic is missing. Both
         * serial-number characteristics are optional and stay null when missing.
         */
        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            gatt.findService(BleService.FENDAVEX_BICYCLE_INFORMATION)?.also { fendavexBicycleInformationService ->
                feature = fendavexBicycleInformationService.findCharacteristic(FendavexBicycleInformationCharacteristic.FEATURE)
                        ?: return false
                sbiControlPoint = fendavexBicycleInformationService.findCharacteristic(FendavexBicycleInformationCharacteristic.SBI_CONTROL_POINT)
                        ?: return false
                instantaneousInformation = fendavexBicycleInformationService.findCharacteristic(FendavexBicycleInformationCharacteristic.INSTANTANEOUS_INFORMATION)
                        ?: return false
                periodicInformation = fendavexBicycleInformationService.findCharacteristic(FendavexBicycleInformationCharacteristic.PERIODIC_INFORMATION)
                        ?: return false
                dFlyChSwitchInformation = fendavexBicycleInformationService.findCharacteristic(FendavexBicycleInformationCharacteristic.DFLY_CH_SWITCH_INFORMATION)
                        ?: return false
            } ?: return false

            gatt.findService(BleService.BATTERY_INFORMATION)?.also { batteryInformationService ->
                batteryLevel = batteryInformationService.findCharacteristic(BatteryBleCharacteristic.BATTERY_LEVEL)
                        ?: return false
            } ?: return false

            serialNoString = gatt.findService(BleService.DEVICE_INFORMATION)?.let {
                it.findCharacteristic(DeviceInformationBleCharacteristic.SERIAL_NUMBER_STRING)
            }
            systemSerialNumber = gatt.findService(BleService.FENDAVEX_BICYCLE_INFORMATION)?.let {
                it.findCharacteristic(FendavexBicycleInformationCharacteristic.SYSTEM_SERIAL_NUMBER)
            }

            return true
        }

        override fun initialize() {
            // The atomic queue runs these reads and notification enables as one block, ahead of
            // the indication enables queued below.
            beginAtomicRequestQueue()
                    .add(readCharacteristic(feature).with(::onFeatureUpdated)) // Feature
                    .add(readCharacteristic(dFlyChSwitchInformation).with(::onDFlyChSwitchInformationUpdated)) // DFLYチャンネル情報
                    .add(readCharacteristic(batteryLevel).with(::onBatteryLevelUpdated)) // バッテリーレベル
                    .add(enableNotifications(periodicInformation)) // 可変情報
                    .add(enableNotifications(batteryLevel)) // バッテリーレベルの変更を通知
                    .add(readCharacteristic(serialNoString).with(::onProductionSerialNumberRead))
                    .add(readCharacteristic(systemSerialNumber).with(::onSystemSerialNumberRead))
                    .enqueue()

            // Notification and indication handlers are registered here; the SBI control point
            // handler is registered without enabling indications, because writeCommandWithResponse
            // turns them on for each command.
            setNotificationCallback(periodicInformation).with(::onPeriodicInformationUpdated)
            setNotificationCallback(batteryLevel).with(::onBatteryLevelUpdated)

            enableIndications(feature).enqueue() // Feature
            enableIndications(instantaneousInformation).enqueue() // 瞬間情報
            enableIndications(dFlyChSwitchInformation).enqueue() //DFLYチャンネル情報

            setIndicationCallback(feature).with(::onFeatureUpdated) // Feature
            setIndicationCallback(instantaneousInformation).with(::onInstantaneousInformationUpdated) // 瞬間情報
            setIndicationCallback(dFlyChSwitchInformation).with(::onDFlyChSwitchInformationUpdated) // DFLYチャンネル情報
            setIndicationCallback(sbiControlPoint).with(::onSbiControlPointUpdated) // シマノバイクインフォメーション コントロールポイント
        }

        /**
         * A disconnect this class asked for clears the flag and is swallowed; any other disconnect
         * is reported with the last device passed to connectWithTimeout.
         */
        override fun onDeviceDisconnected() {
            if (isDisconnectRequested) {
                isDisconnectRequested = false
                return
            }
            bleDevice?.also { callback?.onUnintendedDisconnected(it) }
        }

        /**
         * The characteristics are looked up again by isRequiredServiceSupported on the next
         * connection, so nothing is released here.
         */
        override fun onServicesInvalidated() {}
    }

    companion object {
        private const val TAG = "FendavexBleManager"
        /**
         * Default overall connection budget in milliseconds for connectWithTimeout.
         */
        private const val DEFAULT_CONNECTION_TIMEOUT = 10000L
    }
}
