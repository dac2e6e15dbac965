/*
 * Scans for and connects paired bikes and cycling sensors over Bluetooth LE, keeps a pairing state
 * for each paired address and reports state changes to registered callbacks. setUp must run first:
 * it registers with the main controller, creates the scanner and arms a lazy triple of state maps
 * (bike, CSC, power). That triple is filled from the repositories and hooked to their insert and
 * delete callbacks on first use. startAutoScan launches a staged scan job whose scanLoop calls
 * startScan and stopScan, which wait on a channel fed by the scanner listener; each discovered
 * paired, unconnected device either goes to autoConnect or is marked DISCOVERED. A manual connect
 * sets manualConnectTarget, which suspends auto-connect until connectBike reports success or
 * failure. The main controller calls updateDeviceConnectionState, which moves dropped devices to
 * DISCOVERED or a searching state and may restart the scan; the callback list is guarded by lock
 * and copied before each notification.
 */
package com.fendavex.etuberidemobile.droid.phone.ble

import android.bluetooth.BluetoothAdapter
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.ScanType
import com.fendavex.etuberidemobile.droid.phone.models.BikeConnectionResult
import com.fendavex.etuberidemobile.droid.phone.models.BluetoothStateObserver
import com.fendavex.etuberidemobile.droid.phone.models.DeviceConnectionState
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerCallback
import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState
import com.fendavex.etuberidemobile.droid.phone.repositories.SensorRepository
import com.fendavex.etuberidemobile.droid.phone.repository.LocalBikeRepository
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

object ConnectionManager : MainControllerCallback, CoroutineScope,
    BluetoothStateObserver.OnBluetoothStateChangedListener {

    private const val TAG = "ConnectionManager"

    // スキャン開始の待ち時間
    private const val SCAN_START_WAIT_MILLIS = 2000L

    // コールバックリストのロック
    private val lock = Any()

    /**
     * The context holds no Job, so each launch is a root coroutine: a failure in one does not
     * cancel the others, and nothing cancels them all at once.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default

    /**
     * Values the scanner listener pushes into scanStatusChannel; startScan and stopScan each
     * suspend until one arrives, to learn that the scanner has reacted.
     */
    internal enum class ScannerStatus {
        /**
         * 開始された
         */
        STARTED,

        /**
         * エラー
         */
        ERROR,

        /**
         * 終了された
         */
        FINISHED
    }

    /**
     * メインコントローラ
     */
    internal val mainController get() = ETubeRideApplication.instance.mainController

    /**
     * センサーレポジトリ
     */
    internal val sensorRepository get() = ETubeRideApplication.instance.sensorRepository

    /**
     * センサーコネクタ
     */
    private val sensorConnector get() = ETubeRideApplication.instance.sensorConnector

    /**
     * スキャンの状態保持するチャネル
     */
    private val scanStatusChannel = Channel<ScannerStatus>(Channel.UNLIMITED)

    /**
     * 自動コネクト対象デバイス（冗長コネクトの防止用）
     */
    private var autoConnectingDevice: BleDevice? = null

    /**
     * bikeリポジトリ
     */
    private val localBikeRepository get() = ETubeRideApplication.instance.bikeRepository

    /**
     * 自転車リポジトリ
     */
    private val myBikeRepository get() = ETubeRideApplication.instance.myBikeRepository

    /**
     * ペアリングデバイスのマップ
     * アドレス / ペアリングステータス
     */
    private lateinit var pairedDevicesStateMaps: Lazy<Triple<MutableMap<String, V200BlePairingState>,
            MutableMap<String, V200BlePairingState>, MutableMap<String, V200BlePairingState>>>
    /**
     * Each accessor forces the lazy triple, so calling any of them before setUp has assigned
     * pairedDevicesStateMaps throws UninitializedPropertyAccessException; the first call also
     * registers the repository callbacks.
     */
    private val pairedBikePairingStateMap get() = pairedDevicesStateMaps.value.first
    private val pairedCscSensorsPairingStateMap get() = pairedDevicesStateMaps.value.second
    private val pairedCPSensorsPairingStateMap get() = pairedDevicesStateMaps.value.third
    /**
     * Builds a new read-only map on every call; an address present in more than one map keeps the
     * value of the later map (power over CSC over bike).
     */
    internal fun getPairedDevicesStateMap(): Map<String, V200BlePairingState> {
        return pairedBikePairingStateMap + pairedCscSensorsPairingStateMap + pairedCPSensorsPairingStateMap
    }

    /**
     * スキャンした見つかったデバイス
     */
    private var foundDevices: MutableList<BleDevice> = mutableListOf()
    /**
     * Null until the first scan start that reports STARTED; from then on it collects the current
     * pass's discoveries, and collectFoundAgainDevices makes it the new foundDevices, so both
     * names refer to one list until the next start replaces this one.
     */
    internal var foundAgainDevices: MutableList<BleDevice>? = null

    /**
     * Guarded by lock; notifiers copy it under the lock and call listeners outside it, so a
     * listener may register or unregister during a notification.
     */
    private val callbacks: MutableList<Callback> = mutableListOf()

    /**
     * スキャン状況
     */
    private fun isStoppedAutoScan(): Boolean {
        // True when no job exists or it has completed or been cancelled; a cancelled job whose
        // finally block is still running already counts as stopped, since isActive is false then.
        return scanJob?.isActive != true
    }

    /**
     * bleスキャナ
     */
    internal lateinit var bleScanner: BleScanner
        /**
         * Assigned only by setUp; the scanning methods use it without a check, so they require
         * setUp to have run.
         */
        private set

    /**
     * スキャンジョブ
     */
    internal var scanJob: Job? = null

    /**
     * Kept only so that cancelManualConnect can cancel the coroutine started by
     * manualConnectBike(String).
     */
    private var manualConnectJob: Job? = null


    /**
     * 中身がマニュアルコネクトの対象のデバイス
     */
    internal var manualConnectTarget: BleDevice? = null

    /**
     * Address of the bike last disconnected by the user or by a cancelled manual connect; while
     * set, discovering that bike does not auto-connect it and its disconnect maps to DISCOVERED.
     * Only a successful connectBike clears it.
     */
    internal var manualDisconnectBikeAddress: String? = null

    /**
     * Sensor addresses that connectSensor found in conflict; auto-connect skips them and
     * isAllSensorTried counts them as tried, until updateDeviceConnectionState clears the set when
     * a sensor drops.
     */
    private val conflictAddressSet = mutableSetOf<String>()

    /**
     * When false, bikes and Fendavex sensors found by the scan are not auto-connected.
     */
    private var canConnectFendavexDevice = true

    /**
     * スキャンリスナー
     */
    private val scanningListener = object : BleScanner.BleScanningListener {
        override fun onScanningStarted() {
            // trySend on an UNLIMITED channel does not suspend and succeeds while the channel is
            // open, so the listener can call it from any thread.
            scanStatusChannel.trySend(ScannerStatus.STARTED)
        }

        override fun onScanningStopped(isTimeout: Boolean) {
            // isTimeout is not used; a timeout and an explicit stop both count as FINISHED.
            scanStatusChannel.trySend(ScannerStatus.FINISHED)
        }

        override fun onDeviceDiscovered(bleDevice: BleDevice) {
            // Unpaired advertisers and devices that are already connected are ignored here, so
            // they never reach foundDevices or auto-connect.
            if (isPairedDevice(bleDevice.address) && isConnected(bleDevice.bleType, bleDevice.address).not()) {

                // Example: with canConnectFendavexDevice false, a paired bike returns here, a
                // sensor whose setting has isFendavexDevice true returns, and any other sensor
                // continues; a paired sensor with no stored setting is dropped whatever the flag.
                when (bleDevice.bleType) {
                    // While Fendavex devices are paused, bikes are dropped before being added to
                    // foundDevices.
                    BleType.FENDAVEX_BIKE -> if (!canConnectFendavexDevice) {
                        return
                    }

                    BleType.CYCLING_SPEED_AND_CADENCE_SENSOR, BleType.CYCLING_POWER -> {
                        val sensorSetting = sensorRepository.findSettingsByAddress(bleDevice.address)
                            ?: return
                        // コントローラが有効でない場合はシマノ系のセンサーを接続しない。
                        if (!canConnectFendavexDevice && sensorSetting.isFendavexDevice) {
                            return
                        }
                    }

                    else -> Unit
                }

                DebugLog.d(TAG, "onDeviceDiscovered : ${bleDevice.name}")
                // Recorded before the auto-connect decision, so manualConnectBike(String) can also
                // find devices that are auto-connected.
                addFoundDevice(bleDevice)
                val isAutoConnectTarget = isAutoConnectTarget(bleDevice)
                // While any manual connect target is set, no device is auto-connected; the others
                // are only shown as DISCOVERED.
                if (isAutoConnectTarget && manualConnectTarget == null) {
                    // Runs as a separate root coroutine; autoConnect uses autoConnectingDevice to
                    // keep a second bike from connecting at the same time.
                    launch { autoConnect(bleDevice) }
                } else {
                    val currentManualConnectTarget = manualConnectTarget
                    // The target's state is driven by connectBike, so it is not overwritten with
                    // DISCOVERED here.
                    if (currentManualConnectTarget?.address == bleDevice.address) {
                        // マニュアルコネクトの対象デバイスの場合は何もしない
                        return
                    }

                    // 対象外のデバイスに関しては「Discoverd」にする
                    updatePairingState(
                        bleDevice.bleType,
                        bleDevice.address,
                        V200BlePairingState.DISCOVERED
                    )
                }
            }
        }

        override fun onErrorOccurredWhileScanning(error: BleError) {
            // Resumes the waiting startScan, which only logs the error.
            scanStatusChannel.trySend(ScannerStatus.ERROR)
        }
    }

    /**
     * Runs when the object is first accessed, which is no later than the setUp call.
     */
    init {
        // The observer's listeners live as long as this object, so it is added once.
        BluetoothStateObserver.startObserving(this)
    }

    /**
     * Binds the manager to the application that starts: its controller and scanner now, the paired
     * devices of its repositories on first use. Called from ETubeRideApplication.onCreate.
     */
    fun setUp(application: ETubeRideApplication) {
        // After this, the main controller reports connection changes through
        // updateDeviceConnectionState.
        mainController.registerCallback(this)
        bleScanner = BleScanner.createInstance(application, scanType = ScanType.AUTO)
        // This listener is the only route by which scanner status reaches startScan and stopScan.
        bleScanner.setBleScanningListener(scanningListener)
        // Devices found by another application's scanner are not reused.
        foundDevices = mutableListOf()
        // Kotlin's lazy is synchronized by default, so concurrent first accesses build the triple
        // once; a later setUp replaces the triple, and the old maps are dropped.
        pairedDevicesStateMaps = lazy {
            // The repositories are read once the start has migrated the stored settings, and
            // followed from then on.
            registerRepositoryCallbacks()
            // Each entry starts as CONNECTED, or as SEARCHING or NOT_SEARCHING depending on whether
            // a scan job is active.
            Triple(
                localBikeRepository.getLocalBikes()
                    .associate { it.address to createNewPairingState(BleType.FENDAVEX_BIKE, it.address) }
                    .toMutableMap(),
                sensorRepository.findBondDevices()
                    .filter { it.bleType == BleType.CYCLING_SPEED_AND_CADENCE_SENSOR }
                    .associate { it.address to createNewPairingState(it.bleType, it.address) }
                    .toMutableMap(),
                sensorRepository.findBondDevices()
                    .filter { it.bleType == BleType.CYCLING_POWER }
                    .associate { it.address to createNewPairingState(it.bleType, it.address) }
                    .toMutableMap()
            )
        }
    }

    /**
     * Keeps the maps in step with storage: an insert adds the address with the state that
     * createNewPairingState computes, and a delete removes it.
     */
    private fun registerRepositoryCallbacks() {
        localBikeRepository.apply {
            registerCallback(
                object : LocalBikeRepository.Callback {
                    override fun onInsert(address: String) {
                        addStateMap(
                            BleType.FENDAVEX_BIKE,
                            address,
                            createNewPairingState(BleType.FENDAVEX_BIKE, address)
                        )
                    }

                    override fun onDelete(address: String) {
                        removeDeviceMap(BleType.FENDAVEX_BIKE, address)
                    }
                }
            )
        }

        sensorRepository.apply {
            registerCallback(object : SensorRepository.Callback {
                override fun onInsert(bleType: BleType, address: String) {
                    addStateMap(bleType, address, createNewPairingState(bleType, address))
                }

                override fun onDelete(bleType: BleType, address: String) {
                    DebugLog.d(TAG, "onDeleteSensorSetting　" + address)
                    removeDeviceMap(bleType, address)
                }
            })
        }
    }

    private fun getBluetoothState(): Int {
        return BluetoothStateObserver.getBluetoothState(ETubeRideApplication.instance.applicationContext)
    }

    /**
     * A new validator on each call; startAutoScan treats any non-null result of validate as
     * Bluetooth being unusable.
     */
    private fun getBluetoothUsableValidator(): BluetoothUsableValidator {
        return BluetoothUsableValidator(ETubeRideApplication.instance)
    }


    /**
     * 接続済みのCSCタイプのリスト
     * Connected CSC Type List
     */
    private fun getConnectedCscTypes(): List<CscSensorType.CscType?> =
        mainController.connectedCscSensorIDTypes.values.map { it.cscType }

    /**
     * CSCの全タイプが接続済みか
     * Whether all CSC types are connected
     */
    private fun isConnectedAllCscType(): Boolean =
        getConnectedCscTypes().contains(CscSensorType.CscType.MULTIPLE) ||
                (getConnectedCscTypes().contains(CscSensorType.CscType.SPEED) && getConnectedCscTypes().contains(
                    CscSensorType.CscType.CADENCE
                ))

    /**
     * 接続済みの位置情報のリスト
     * Connected Location List
     */
    private fun getCpSensorLocations(): List<CPSensorType.LocationType?> =
        mainController.connectedCPSensorIDTypes.values.map { it.locationType }

    /**
     * 左右のパワーが接続済みか
     * Whether power for both sides is connected
     */
    private fun isConnectedPowerLR(): Boolean =
        (getCpSensorLocations()).contains(CPSensorType.LocationType.INTEGRATED) ||
                (getCpSensorLocations().contains(CPSensorType.LocationType.LEFT) && getCpSensorLocations().contains(
                    CPSensorType.LocationType.RIGHT
                ))

    /**
     * 自動スキャンを開始する。
     */
    fun startAutoScan(timerReset: Boolean) {
        // A request made when there is nothing to scan for, or when Bluetooth is unusable, is
        // dropped and not deferred.
        if (shouldScanPairedDevice().not() || getBluetoothUsableValidator().validate() != null) {
            return
        }

        // An active job keeps running unless timerReset is true; then it is cancelled and
        // replaced, restarting the schedule from its first one-minute stage.
        if (scanJob?.isActive == true) {
            if (timerReset) {
                DebugLog.d(TAG, "scan cancel")
                val previousScanJob = scanJob
                previousScanJob?.cancel()
                // The restart waits in its own coroutine, so the old job's finally block, which
                // stops the scanner, has run before a new scan begins.
                launch {
                    // 前のジョブの終了を待ってから再開する
                    previousScanJob?.join()
                    // Only restart when no stop or other restart has taken place meanwhile.
                    if (scanJob === previousScanJob) {
                        // Example: stopAutoScan in the meantime leaves scanJob null, and a later
                        // startAutoScan finds the cancelled job inactive and starts its own; in
                        // both cases the identity check fails and nothing starts here.
                        scanJob = startScanJob()
                    }
                }
            }
        } else {
            DebugLog.d(TAG, "startScanJob")
            scanJob = startScanJob()
        }
    }

    /**
     * スキャンを終了する。
     */
    fun stopAutoScan() {
        // Cancel does not wait: the job's finally still stops the scanner, and its completion
        // handler resets SEARCHING and DISCOVERED states after this returns.
        if (scanJob != null) {
            scanJob?.cancel()
            scanJob = null
        }
    }

    /**
     * マニュアルコネクト
     *
     * @param address ペアリングデバイスのアドレス
     */
    fun manualConnectBike(address: String) {
        // Looks only at devices recorded by discovery or by disconnectBike; an address not seen
        // since the last pass swap fails at once through onManualConnectFailed. toList copies the
        // list first because discovery adds to it from other threads.
        val device = foundDevices.toList().firstOrNull { it.address == address }
        if (device == null) {
            for (callback in synchronized(lock) { callbacks.toList() }) {
                callback.onManualConnectFailed(address)
            }
            return
        }
        manualConnectJob = launch { manualConnectBike(device) }
    }

    /**
     * マニュアルコネクトの対象に接続する
     * connectBike reports onManualConnectSuccess/Failed for the target.
     */
    private suspend fun manualConnectBike(targetDevice: BleDevice) {
        // Set before disconnecting, so the old bike's disconnect and discoveries of the target are
        // not treated as auto-connect events.
        manualConnectTarget = targetDevice
        mainController.connectedOrConnectingFendavexBike?.let {
            manualDisconnectBikeAddress = it.address
            mainController.disconnectFendavexBikeAsync()
            // A fixed 500 ms pause between the disconnect request and the new connect.
            delay(500)
        }
        DebugLog.d(TAG, "manualConnectBike connectBike call ")
        // connectBike reports the outcome to callbacks and clears manualConnectTarget on success
        // and on failure.
        connectBike(targetDevice)
    }

    /**
     * 自転車に接続する
     * このメソッドはマニュアル接続で使用する
     *
     * @param bleDevice デバイス
     */
    suspend fun connectBikeAsync(bleDevice: BleDevice): BikeConnectionResult {
        // Unlike manualConnectBike, this calls the main controller directly, so no pairing state
        // changes or manual-connect callbacks occur; the caller gets the result instead, and
        // finally clears the target even on failure or cancellation.
        manualConnectTarget = bleDevice
        try {
            val fendavexBike = mainController.connectedOrConnectingFendavexBike
            // 接続中のバイクがある場合は接続を切断
            fendavexBike?.let {
                manualDisconnectBikeAddress = it.address
                mainController.disconnectFendavexBikeAsync()
                delay(500)
            }

            return mainController.connectBikeAsync(bleDevice)
        } finally {
            manualConnectTarget = null
        }
    }

    /**
     * マニュアルコネクトをキャンセルする
     */
    fun cancelManualConnect() {
        manualConnectJob?.cancel()
        // The pending target becomes manualDisconnectBikeAddress, so auto-connect ignores it and
        // its disconnect maps to DISCOVERED; disconnectBike then drops whichever bike is connected
        // or connecting.
        manualConnectTarget?.address?.let {
            manualDisconnectBikeAddress = it
            manualConnectTarget = null
        }
        disconnectBike()
    }

    /**
     * 自転車を切断する
     */
    fun disconnectBike() {
        // The dropped bike goes back into foundDevices, so it can be manually reconnected without
        // a new discovery, and is marked so that auto-connect skips it.
        mainController.connectedOrConnectingFendavexBike?.let {
            manualDisconnectBikeAddress = it.address
            foundDevices.add(it)
        }
        mainController.disconnectFendavexBikeFromDevice()
    }

    private fun disconnectAllFendavexCPSensor() {
        // Only power sensors in CONNECTED state that the controller reports as Fendavex power
        // meters are disconnected; CSC sensors stay connected.
        val fendavexConnectedMap = pairedCPSensorsPairingStateMap
            .filter { it.value == V200BlePairingState.CONNECTED && mainController.isFendavexPowerMeter(it.key) }
        fendavexConnectedMap.forEach { mainController.disconnectToSensor(it.key) }
    }

    /**
     * シマノ系デバイスの自動コネクトを一時停止する
     * 接続中の自転車と、接続中のシマノのパワーメーターは切断する
     */
    fun pauseFendavexDeviceAutoConnect() {
        // The flag is cleared before disconnecting, so discoveries during the disconnect do not
        // reconnect Fendavex devices.
        canConnectFendavexDevice = false
        mainController.disconnectFendavexBikeFromDevice()
        disconnectAllFendavexCPSensor()
    }

    /**
     * シマノデバイスのコネクトを許可する
     */
    fun resumeFendavexDevice() {
        // Only lets later discoveries connect again; nothing is reconnected or rescanned here.
        canConnectFendavexDevice = true
    }

    /**
     * 指定したアドレスのペアリングステートを取得する。
     * ペアリングされていない場合は null を返す。
     *
     * @param address 取得対象のアドレス
     */
    fun getPairingState(address: String): V200BlePairingState? {
        // Null for an address that no map holds.
        return getPairedDevicesStateMap()[address]
    }

    /**
     * 指定したアドレスがペアリングしたデバイスのアドレスか
     *
     * @param address 対象
     * @return true : 対象の真偽値
     */
    fun isPairedDevice(address: String): Boolean {
        return getPairedDevicesStateMap().containsKey(address)
    }

    /**
     * A bike counts only once connectedFendavexBike matches, so a bike that is still connecting is
     * not connected here; a sensor counts if any connected sensor device has the address.
     */
    fun isConnected(bleType: BleType, address: String): Boolean {
        return when (bleType) {
            BleType.FENDAVEX_BIKE -> {
                mainController.connectedFendavexBike?.address == address
            }
            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR, BleType.CYCLING_POWER -> {
                mainController.connectedSensorDevices.any { it?.address == address }
            }
        }
    }

    /**
     * Duplicate registrations are ignored, so each callback is notified once per event.
     */
    fun registerCallback(callback: Callback) {
        synchronized(lock) {
            if (callbacks.contains(callback).not()) {
                callbacks.add(callback)
            }
        }
    }

    fun unregisterCallback(callback: Callback) {
        synchronized(lock) {
            callbacks.remove(callback)
        }
    }

    /**
     * For a bike, the nickname of the matching MyBike entry wins, falling back to the wireless
     * unit name; the result is null if the address is not a stored local bike. A sensor uses its
     * stored setting name.
     */
    fun getDeviceName(bleType: BleType, address: String): String? {
        return when (bleType) {
            BleType.FENDAVEX_BIKE -> {
                localBikeRepository.getLocalBikes().find { it.address == address }?.let {
                    val myBikeItem = myBikeRepository.findUniqueBike(it)
                    myBikeItem?.nickname ?: it.wirelessUnitName
                }
            }

            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR, BleType.CYCLING_POWER -> {
                sensorRepository.findSettingsByAddress(address)?.name
            }
        }
    }

    // MainControllerCallback

    override fun updateDeviceConnectionState(
        address: String,
        bleType: BleType,
        state: DeviceConnectionState,
        isRetry: Boolean
    ) {

        // Only a disconnect of a device tracked as CONNECTING or CONNECTED is handled; other
        // states and transitions are ignored, and isRetry plays no part.
        if (state == DeviceConnectionState.DISCONNECTED &&
            (getPairedDevicesStateMap()[address] == V200BlePairingState.CONNECTING ||
                    getPairedDevicesStateMap()[address] == V200BlePairingState.CONNECTED)
        ) {
            // Example: bike X disconnected by the user (manualDisconnectBikeAddress is X) becomes
            // DISCOVERED with no rescan; sensor Y dropping on its own while no scan job is active
            // gets NOT_SEARCHING, taken before the scan restarts.
            val nextState: V200BlePairingState = when {
                conflictAddressSet.contains(address) ||
                        manualDisconnectBikeAddress == address -> V200BlePairingState.DISCOVERED

                manualConnectTarget?.address == address -> {
                    // マニュアルコネクト中のデバイスに関しては「DISCOVERED」とする
                    V200BlePairingState.DISCOVERED
                }

                else -> {
                    // 再スキャン前の状態を使う
                    val searchingState = getSearchingState()
                    // 解除された場合は初期化して再スキャンする
                    if (!conflictAddressSet.contains(address) && bleType != BleType.FENDAVEX_BIKE) {
                        conflictAddressSet.clear()
                    }
                    // timerReset true restarts the staged schedule even when a job is already
                    // running.
                    startAutoScan(true)
                    searchingState
                }
            }
            updatePairingState(bleType, address, nextState)
        }

    }


    /**
     * パイリング状態更新
     *
     * @param bleType BleType
     * @param address 対象アドレス
     * @param pairingState 設定する状態
     */
    internal fun updatePairingState(bleType: BleType, address: String, pairingState: V200BlePairingState) {
        // Unpaired addresses are ignored, so callbacks only hear about paired devices, and an
        // address deleted from a repository is not added back.
        if (isPairedDevice(address).not()) {
            // ペアリングのもの以外は処理しない
            return
        }
        addStateMap(bleType, address, pairingState)
        // Notifications run on whatever thread called this method, with the callback list copied
        // under lock.
        for (callback in synchronized(lock) { callbacks.toList() }) {
            callback.onDevicePairingStateChanged(bleType, address, pairingState)
        }
    }

    /**
     * A bike is rejected if it was manually disconnected or any bike is connected or connecting. A
     * sensor is rejected if it conflicted earlier and otherwise is accepted only while
     * shouldSensorAutoConnect holds. Any other type is accepted.
     */
    private fun isAutoConnectTarget(bleDevice: BleDevice): Boolean {
        when (bleDevice.bleType) {
            BleType.FENDAVEX_BIKE -> {
                if (manualDisconnectBikeAddress == bleDevice.address ||
                    (mainController.connectedOrConnectingFendavexBike != null)

                ) {
                    return false
                }
            }

            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR, BleType.CYCLING_POWER -> {
                if (conflictAddressSet.contains(bleDevice.address)) {
                    return false
                }
                return shouldSensorAutoConnect()
            }

            else -> Unit
        }
        return true
    }

    /**
     * スキャンジョブを開始する
     *
     * @return Job スキャンジョブ
     */
    internal fun startScanJob(): Job {
        // Three stages, each checked before it starts: 1 pass of 60 s; 8 passes of 20 s scanning
        // plus 10 s pause (240 s); 20 passes of 10 s scanning plus 20 s pause (600 s). scanLoop's
        // result is ignored; the next stage's check decides.
        return launch {
            try {
                // Every new job turns NOT_SEARCHING entries into SEARCHING.
                changeAllPairingState(V200BlePairingState.NOT_SEARCHING, V200BlePairingState.SEARCHING)
                if (shouldScanPairedDevice()) {
                    DebugLog.d(TAG, "start 1 minute scan. ")
                    scanLoop(1, 60000, 0)
                }
                if (shouldScanPairedDevice()) {
                    DebugLog.d(TAG, "start 4 minutes scan. ")
                    scanLoop(8, 20000, 10000)
                }
                if (shouldScanPairedDevice()) {
                    DebugLog.d(TAG, "start 10 minutes scan. ")
                    scanLoop(20, 10000, 20000)
                }
            } catch (e: Exception) {
                DebugLog.e(TAG, "AutoScanJob cancelled")
            } finally {
                // Stops the scanner however the stages end.
                stopScan()
            }
        }
            .also {
                // This runs on normal end, cancel or failure alike, so both SEARCHING and
                // DISCOVERED devices return to NOT_SEARCHING whenever a scan job stops.
                it.invokeOnCompletion {
                    changeAllPairingState(V200BlePairingState.SEARCHING, V200BlePairingState.NOT_SEARCHING)
                    changeAllPairingState(V200BlePairingState.DISCOVERED, V200BlePairingState.NOT_SEARCHING)
                }
            }
    }

    /**
     * ペアリングされたデバイスをスキャンする必要があるかを確認する
     *
     * @return 確認結果
     */
    internal fun shouldScanPairedDevice(): Boolean {
        // No paired devices means false; any stored local bike means true, even when that bike is
        // already connected; otherwise the answer is shouldSensorAutoConnect.
        if (getPairedDevicesStateMap().isEmpty()) {
            return false
        }
        if (localBikeRepository.getLocalBikes().isNotEmpty()) {
            return true
        }
        return shouldSensorAutoConnect()
    }

    private fun shouldSensorAutoConnect(): Boolean {
        // Example: paired CSC sensors A (SPEED, connected) and B (not connected), with no
        // connected sensor reporting MULTIPLE or CADENCE, give true through the CSC check; once
        // every bond sensor is connected or conflicted, isAllSensorTried makes it false first.
        if (isAllSensorTried()) {
            // 全部試したなら接続しない
            return false
        }

        if (isConnectedAllCscType().not() && mainController.connectedCscSensorIDTypes.keys.containsAll(
                pairedCscSensorsPairingStateMap.keys
            ).not()
        ) {
            return true
        }
        if (isConnectedPowerLR().not() && mainController.connectedCPSensorIDTypes.keys.containsAll(
                pairedCPSensorsPairingStateMap.keys
            ).not()
        ) {
            return true
        }
        return false
    }

    /**
     * BondDeviceとコンフリクトアドレスを比較して設定しているもの全て接続済みであることを判定
     */
    private fun isAllSensorTried(): Boolean {
        // Bond sensors not currently connected, minus conflicting ones. Example: bonds A, B, C
        // with A connected and B conflicting leave [C], so not all are tried.
        val connectList = sensorRepository.findBondDevices().filter {
            mainController.connectedSensorDevices.none { sensor -> sensor?.address == it.address }
        }.mapNotNull { it.address }.minus(conflictAddressSet)

        return connectList.isEmpty()
    }


    /**
     * スキャンとコネクトループ
     *
     * @param loopCount ループ回数
     * @param timeoutMillis 1回のループの処理にかける時間(ms)
     * @param delayMillis ループの間隔
     *
     * @return trueの場合はループをすべて実行した
     */
    internal suspend fun scanLoop(loopCount: Int, timeoutMillis: Long, delayMillis: Long): Boolean {
        // startScan already waits SCAN_START_WAIT_MILLIS, so each pass scans about timeoutMillis
        // in all; e.g. 20000 gives 2 s plus 18 s. A pass that finds scanning no longer needed
        // returns false with the scanner still running, and startScanJob's finally stops it.
        for (index in 1..loopCount) {

            startScan()
            delay(timeoutMillis - SCAN_START_WAIT_MILLIS)

            if (!shouldScanPairedDevice()) {
                // スキャンが不要になった場合は false を返す
                return false
            }

            stopScan()
            delay(delayMillis)
        }
        return true
    }

    /**
     * スキャンを終了する
     */
    internal suspend fun stopScan() {
        // Does nothing unless the scanner reports scanning; join suspends until the listener has
        // sent a status, normally the FINISHED caused by stop, so the scanner has stopped before
        // the next start.
        coroutineScope {
            if (bleScanner.isScanning()) {
                val job = launch {
                    scanStatusChannel.receive()
                }
                bleScanner.stop()
                job.join()
            }
        }
    }

    /**
     * スキャンを開始する
     */
    internal suspend fun startScan() {
        coroutineScope {
            var errorFlag: ScannerStatus? = null
            // A status that no scan waited for (the stop when Bluetooth went off, a failed scan) is
            // dropped, so that the join below gets this start's own.
            while (scanStatusChannel.tryReceive().isSuccess) Unit
            // Waits for the first status after start: STARTED begins a new found-again pass, ERROR
            // is logged, and FINISHED changes nothing.
            val job = launch {
                errorFlag = scanStatusChannel.receive()
            }
            // start is called after the receiver is launched, so the join below suspends until the
            // listener answers this start.
            bleScanner.start(false)
            job.join()

            when (errorFlag) {
                ScannerStatus.ERROR -> DebugLog.e(TAG, "scan error. ")
                ScannerStatus.STARTED -> {
                    foundAgainDevices = ArrayList()
                    // A child of this coroutineScope, so startScan returns only after the
                    // collector finishes; both wait 2 s, so the pass still starts scanning about 2
                    // s after start.
                    launch {
                        collectFoundAgainDevices()
                    }
                }
                else -> {}
            }
            delay(SCAN_START_WAIT_MILLIS)
        }
    }

    /**
     * 再スキャンで見つからなかったデバイスを SEARCHING に戻す
     */
    internal suspend fun collectFoundAgainDevices() {
        // After 2 s of the new pass, each paired device still DISCOVERED that this pass has not
        // reported goes back to SEARCHING; its type comes from the map that holds the address, and
        // anything not in the bike or CSC map is treated as power.
        delay(2000)
        val foundAgainKeeper = foundAgainDevices ?: throw IllegalArgumentException()
        getPairedDevicesStateMap().filter {
            it.value == V200BlePairingState.DISCOVERED
        }.forEach { (address, _) ->
            val type = when {
                pairedBikePairingStateMap.containsKey(address) -> {
                    BleType.FENDAVEX_BIKE
                }
                pairedCscSensorsPairingStateMap.containsKey(address) -> {
                    BleType.CYCLING_SPEED_AND_CADENCE_SENSOR
                }
                else -> {
                    BleType.CYCLING_POWER
                }
            }
            val foundAgainListAddress = foundAgainKeeper.map { it.address }
            if (!foundAgainListAddress.contains(address)) {
                updatePairingState(type, address, V200BlePairingState.SEARCHING)
            }
        }
        // The pass list becomes foundDevices, which manualConnectBike(String) searches.
        foundDevices = foundAgainKeeper
    }

    internal suspend fun autoConnect(bleDevice: BleDevice) {
        // 接続中の場合はステータスを自動スキャンにしない。
        DebugLog.d(TAG, "auto connecting ${autoConnectingDevice?.name}")
        // Example: bike A is connecting when sensor S is found: S is marked DISCOVERED, or the
        // searching state if no scan job is active, and still goes on to connect, replacing
        // autoConnectingDevice; a second bike B gets the same state but returns without
        // connecting.
        if (autoConnectingDevice == null) {
            updatePairingState(bleDevice.bleType, bleDevice.address, V200BlePairingState.CONNECTING)
        } else {
            val nextState = if (isStoppedAutoScan()) {
                // スキャン終了の場合は終了ステータスにする
                getSearchingState()
            } else {
                // 取り合えずDiscoverdにしておく
                V200BlePairingState.DISCOVERED
            }
            updatePairingState(bleDevice.bleType, bleDevice.address, nextState)
            // 接続中に別のコントローラが来た時のみ、受け付けない
            if (bleDevice.bleType == BleType.FENDAVEX_BIKE &&
                autoConnectingDevice?.bleType == BleType.FENDAVEX_BIKE
            ) {
                return
            }
        }
        autoConnectingDevice = bleDevice
        val isConnected = when (bleDevice.bleType) {
            BleType.FENDAVEX_BIKE -> connectBike(bleDevice)
            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR, BleType.CYCLING_POWER -> connectSensor(
                bleDevice
            )

            else -> {
                // 未対応のデバイス
                autoConnectingDevice = null
                return
            }
        }

        // onAutoConnected fires only on success; on failure, connectBike and connectSensor handle
        // the pairing states.
        if (isConnected) {
            for (callback in synchronized(lock) { callbacks.toList() }) {
                callback.onAutoConnected(bleDevice.bleType, bleDevice.address)
            }
        }
        autoConnectingDevice = null
    }

    /**
     * 自動接続で自転車に接続する
     *
     * @return true : 接続成功
     */
    internal suspend fun connectBike(bleDevice: BleDevice): Boolean {
        // On success the stored bike gets the controller's unit serial number and becomes
        // CONNECTED, a matching manual target gets onManualConnectSuccess, and the
        // manual-disconnect mark is cleared so this bike can auto-connect later. On failure the
        // state becomes SEARCHING whether or not a scan runs, and a matching manual target gets
        // onManualConnectFailed.
        updatePairingState(bleDevice.bleType, bleDevice.address, V200BlePairingState.CONNECTING)
        val result = mainController.connectBikeAsync(bleDevice)
        if (result.isSuccess) {
            localBikeRepository.update(bleDevice.address, mainController.unitSerialNumber)
            // 接続成功
            updatePairingState(bleDevice.bleType, bleDevice.address, V200BlePairingState.CONNECTED)
            if (manualConnectTarget?.address == bleDevice.address) {
                // マニュアルコネクトの対象デバイスの場合は通知する
                for (callback in synchronized(lock) { callbacks.toList() }) {
                    callback.onManualConnectSuccess(bleDevice.address)
                }
                manualConnectTarget = null
            }
            manualDisconnectBikeAddress = null
            return true
        } else {
            // 接続失敗
            DebugLog.d(TAG, "connect failed")
            updatePairingState(bleDevice.bleType, bleDevice.address, V200BlePairingState.SEARCHING)
            if (manualConnectTarget?.address == bleDevice.address) {
                // マニュアルコネクトの対象デバイスの場合は通知する
                for (callback in synchronized(lock) { callbacks.toList() }) {
                    callback.onManualConnectFailed(bleDevice.address)
                }
                manualConnectTarget = null
            }

        }
        return false
    }

    /**
     * 自動接続でセンサに接続する
     *
     * @return true : 接続成功
     */
    internal suspend fun connectSensor(bleDevice: BleDevice): Boolean {
        // A connect that ends in conflict records the address and returns false without changing
        // its pairing state; a clean connect marks CONNECTED and clears the connector queue once
        // no CSC or power role is left to fill; a failed connect returns false with no state
        // update.
        sensorConnector.addConnectionQueue(bleDevice)
        val result = sensorConnector.connectAsync(bleDevice, true, true)
        if (result.isConnected) {
            if (sensorConnector.isConflicted) {
                // コンフリクトしたデバイスのアドレスを記録する
                conflictAddressSet.add(bleDevice.address)
            } else {
                updatePairingState(bleDevice.bleType, bleDevice.address, V200BlePairingState.CONNECTED)
                if (shouldSensorAutoConnect().not()) {
                    sensorConnector.clearQueue()
                }
                return true
            }
        }
        return false
    }

    /**
     * PairingStateの現在の状態を一括で変更する
     *
     * @param beforeState 変更前の状態
     * @param afterState 変更後の状態
     */
    @Synchronized
    internal fun changeAllPairingState(
        beforeState: V200BlePairingState,
        afterState: V200BlePairingState,
    ) {
        // Holds the ConnectionManager monitor, the same one as addStateMap, removeDeviceMap and
        // addFoundDevice, so those cannot change the maps mid-loop; the nested addStateMap
        // re-enters the monitor, and its put on an existing key only replaces the value.
        pairedBikePairingStateMap.forEach {
            if (it.value == beforeState) {
                updatePairingState(BleType.FENDAVEX_BIKE, it.key, afterState)
            }
        }
        pairedCscSensorsPairingStateMap.forEach {
            if (it.value == beforeState) {
                updatePairingState(BleType.CYCLING_SPEED_AND_CADENCE_SENSOR, it.key, afterState)
            }
        }
        pairedCPSensorsPairingStateMap.forEach {
            if (it.value == beforeState) {
                updatePairingState(BleType.CYCLING_POWER, it.key, afterState)
            }
        }
    }

    @Synchronized
    private fun addFoundDevice(bleDevice: BleDevice) {
        // Before the first STARTED pass the device goes to foundDevices, afterwards to the current
        // pass list; devices are not deduplicated, so repeated discoveries add repeated entries.
        foundAgainDevices?.add(bleDevice) ?: run {
            foundDevices.add(bleDevice)
        }
    }

    @Synchronized
    private fun removeDeviceMap(bleType: BleType, deviceAddress: String) {
        // Removing a sensor also clears the connector's whole connection queue, not just that
        // address.
        when (bleType) {
            BleType.FENDAVEX_BIKE -> pairedBikePairingStateMap.remove(deviceAddress)
            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> {
                pairedCscSensorsPairingStateMap.remove(deviceAddress)
                sensorConnector.clearQueue()
            }
            BleType.CYCLING_POWER -> {
                pairedCPSensorsPairingStateMap.remove(deviceAddress)
                sensorConnector.clearQueue()
            }
            else -> Unit
        }
    }

    @Synchronized
    private fun addStateMap(bleType: BleType, address: String, pairingState: V200BlePairingState) {
        // put both inserts and overwrites, so this is the write path for new entries and state
        // changes alike.
        DebugLog.d(TAG, "addStateMap type:$bleType, address:$address, state: $pairingState")
        when (bleType) {
            BleType.FENDAVEX_BIKE -> pairedBikePairingStateMap.put(address, pairingState)
            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> pairedCscSensorsPairingStateMap.put(
                address,
                pairingState
            )
            BleType.CYCLING_POWER -> pairedCPSensorsPairingStateMap.put(address, pairingState)
            else -> Unit
        }
    }

    /**
     * Used for the initial maps and repository inserts: CONNECTED if already connected, else the
     * state getSearchingState gives.
     */
    internal fun createNewPairingState(bleType: BleType, address: String): V200BlePairingState =
        if (isConnected(bleType, address)) {
            V200BlePairingState.CONNECTED
        } else {
            getSearchingState()
        }

    private fun getSearchingState(): V200BlePairingState {
        // Follows only whether a scan job is active, not whether the scanner is scanning at this
        // moment.
        return if (isStoppedAutoScan()) {
            V200BlePairingState.NOT_SEARCHING
        } else {
            V200BlePairingState.SEARCHING
        }
    }

    /**
     * Every method has an empty default body, so a listener overrides only what it needs; calls
     * happen outside lock on the thread that raised the event.
     */
    interface Callback {
        /**
         * 接続状態の変更を通知する
         *
         * @param address ペアリングしたアドレス
         * @param pairingState 変更後のステータス
         */
        fun onDevicePairingStateChanged(bleType: BleType, address: String, pairingState: V200BlePairingState) {}

        /**
         * 自動接続に成功したことを通知する
         *
         * @param address ペアリングしたアドレス
         */
        fun onAutoConnected(bleType: BleType, address: String) {}

        /**
         * マニュアル接続に成功したことを通知する
         *
         * @param address ペアリングしたアドレス
         */
        fun onManualConnectSuccess(address: String) {}

        /**
         * マニュアル接続に失敗したことを通知する
         *
         * @param address ペアリングしたアドレス
         */
        fun onManualConnectFailed(address: String) {}
    }

    /**
     * Bluetoothのステータスの変更を監視する
     */
    override fun onBluetoothStateChanged(state: Int) {
        // STATE_ON restarts the schedule from its first stage; STATE_OFF cancels the scan job and
        // asks the controller to disconnect every bond sensor. Bikes are not disconnected here,
        // and other states are ignored.
        when (state) {
            BluetoothAdapter.STATE_ON -> {
                startAutoScan(true)
            }

            BluetoothAdapter.STATE_OFF -> {
                stopAutoScan()
                sensorRepository.findBondDevices().forEach {
                    mainController.disconnectToSensor(it.address)
                }
            }

            else -> Unit
        }
    }


}
