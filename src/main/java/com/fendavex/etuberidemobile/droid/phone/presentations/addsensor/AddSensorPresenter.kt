/*
 * Runs an add-sensor screen that lists BLE devices found by scanning, leaving out any already
 * saved in the sensor repository, and connects a device when the user taps it. onStart registers
 * this presenter with the connector, main controller, scanner, connection manager and Bluetooth
 * observer, then starts an untimed scan. onStop undoes each of those registrations and stops the
 * scan, so the two calls must be paired. Connection outcomes come back through
 * onSensorConnectionFinished, which updates the shared item list and clears the connecting state.
 * Scan callbacks, taps and Bluetooth state changes all read and change the same items list and
 * connectingDevices set.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.addsensor

import android.bluetooth.BluetoothAdapter
import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.BleError
import com.fendavex.etuberidemobile.droid.phone.ble.BleScanner
import com.fendavex.etuberidemobile.droid.phone.ble.BluetoothUsableValidator
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.SensorDeviceType
import com.fendavex.etuberidemobile.droid.phone.models.BluetoothStateObserver
import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerCallback
import com.fendavex.etuberidemobile.droid.phone.models.SerialSensorConnector
import com.fendavex.etuberidemobile.droid.phone.models.SerialSensorConnectorListener
import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionIcon
import com.fendavex.etuberidemobile.droid.phone.repositories.SensorRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddSensorPresenter(
    private val scanner: BleScanner,
    private val mainController: MainController,
    private val sensorRepository: SensorRepository,
    internal val view: AddSensorView,
    private val sensorConnector: SerialSensorConnector,
    private val bluetoothUsableValidator: BluetoothUsableValidator,
) : CoroutinePresenter(Dispatchers.Main), SerialSensorConnectorListener, MainControllerCallback,
    BluetoothStateObserver.OnBluetoothStateChangedListener, ConnectionManager.Callback {

    /**
     * Holds only the most recently tapped device; the cancel path in stopSensorConnection acts on
     * this device alone.
     */
    private var manualSensorConnectingDevice: BleDevice? = null
    private val items: MutableList<AddSensorViewItem> = mutableListOf()
    /**
     * Devices with a connection in flight. Taps are de-duplicated against this set by address, and
     * it is emptied when Bluetooth turns off.
     */
    private val connectingDevices: MutableSet<BleDevice> = mutableSetOf()

    private val scanningListener = object : BleScanner.BleScanningListener {
        override fun onScanningStarted() {
            // The usability check here never shows a dialog, so the searching header is shown only
            // when Bluetooth is usable.
            val isBleErrorDisplayed = showBleErrorDialogIfNeeded(false)
            launch {
                refreshScreen(!isBleErrorDisplayed)
            }
        }

        override fun onScanningStopped(isTimeout: Boolean) {
            view.dismissProgressDialog()
            // Any stop of the scan, including a timeout, also cancels a pending manual connection.
            stopSensorConnection()
            launch {
                refreshScreen(false)
            }
        }

        override fun onDeviceDiscovered(bleDevice: BleDevice) {
            addDevice(bleDevice)
        }

        override fun onErrorOccurredWhileScanning(error: BleError) {
            launch {
                refreshScreen(false)
            }
        }
    }

    fun onStart() {
        sensorConnector.registerSensorConnectorListener(this)
        mainController.registerCallback(this)
        scanner.setBleScanningListener(scanningListener)
        ConnectionManager.registerCallback(this)
        BluetoothStateObserver.startObserving(this)

        // Clears the list, so every onStart begins with an empty list that is filled again by
        // discovery callbacks.
        initializeItems()
        validateBluetoothUsable()

        // The scan starts off the main thread after scanningListener has been set, so discoveries
        // from it reach addDevice.
        launch(Dispatchers.Default) {
            scanner.start(false, true)
        }
    }

    fun onStop() {
        sensorConnector.unregisterSensorConnectorListener(this)
        mainController.unregisterCallback(this)
        ConnectionManager.unregisterCallback(this)
        BluetoothStateObserver.stopObserving(this)
        scanner.setBleScanningListener(null)
        launch(Dispatchers.Default) {
            scanner.stop()
        }
        view.dismissAlertDialogIfNeeded()
    }

    private fun initializeItems() {
        items.clear()
        refreshScreen(false)
    }

    private fun validateBluetoothUsable() {
        val isBleErrorDisplayed = showBleErrorDialogIfNeeded(true)
        view.updateSearchingHeaderVisible(!isBleErrorDisplayed)
    }

    /**
     * If Bluetooth is unusable, a dialog is shown and nothing connects. A repeated tap on a device
     * already connecting is ignored by its address.
     */
    fun onConnectButtonTapped(item: AddSensorViewItem) {
        if (showBleErrorDialogIfNeeded(true)) {
            return
        }
        // An item without a device makes requireNotNull throw IllegalArgumentException.
        requireNotNull(item.device).also { device ->
            if (connectingDevices.any { it.address == device.address }) {
                return
            }

            view.showProgressDialog()

            manualSensorConnectingDevice = item.device
            connectingDevices.add(device)

            launch {
                // The device is queued before connectAndRegister; onSensorConnectionFinished takes
                // it off the queue again.
                sensorConnector.addConnectionQueue(device)
                sensorConnector.connectAndRegister(
                    bleDevice = device,
                    isAutoDisconnectIfConflicted = false,
                )
            }
        }
    }

    /**
     * Runs for success and failure alike. The dialogs are handled first, then the manual device,
     * the connecting entry and the queue entry are always cleared, whichever device finished.
     */
    override fun onSensorConnectionFinished(
        bleDevice: BleDevice,
        result: SerialSensorConnector.ConnectionResult,
    ) {
        view.dismissProgressDialog()

        if (result.isConnected) {
            afterSensorConnected(bleDevice, result)
        } else {
            view.showConnectionFailedDialog()
        }

        manualSensorConnectingDevice = null
        connectingDevices.remove(bleDevice)
        sensorConnector.removeConnectionQueue(bleDevice)
    }

    /**
     * Battery readings for addresses not in the list are dropped without a redraw.
     */
    override fun updateBatteryLevelFromSensor(address: String, data: BatteryLevel) {
        items.firstOrNull { it.device?.address == address }?.also { item ->
            item.batteryLevel = data.batteryLevel
            view.updateSensorConnectionList(items)
        }
    }

    private fun afterSensorConnected(
        bleDevice: BleDevice,
        result: SerialSensorConnector.ConnectionResult,
    ) {
        // Items are matched by address. With no matching item, nothing is shown, not even a
        // failure dialog.
        items.firstOrNull { it.device?.address == bleDevice.address }?.also { item ->
            val sensorDeviceType = result.sensorDeviceType

            // The caller has already checked isConnected, so in practice the else branch means a
            // connected result with no sensorDeviceType.
            if (result.isConnected && (sensorDeviceType != null)) {
                item.isAdded = true
                disconnectSensorIfSameSensorConnected(bleDevice, sensorDeviceType)

                // CSC and CP sensors get a success dialog. Any other type is marked added and
                // redrawn, with no dialog.
                when (sensorDeviceType.sensorType) {
                    SensorDeviceType.SensorType.CSC_SENSOR -> {
                        view.showAndHideConnectionSuccessDialog(
                            connectionName = bleDevice.name,
                            icon = ConnectionIcon.CHECK,
                            onDismiss = {},
                        )
                    }
                    SensorDeviceType.SensorType.CP_SENSOR -> {
                        view.showAndHideConnectionSuccessDialog(
                            connectionName = bleDevice.name,
                            icon = ConnectionIcon.CHECK,
                            onDismiss = { showPowerMeterPairingConfirmationDialogIfNeeded(bleDevice, sensorDeviceType as CPSensorType) },
                        )
                    }
                    else -> {
                    }
                }
            } else {
                view.dismissProgressDialog()
                view.showConnectionFailedDialog()
                item.isAdded = false
            }

            view.updateSensorConnectionList(items)
        }
    }

    private fun showPowerMeterPairingConfirmationDialogIfNeeded(
        bleDevice: BleDevice,
        sensorType: CPSensorType,
    ) {
        // The pairing prompt appears only when the connector reports that the other-side sensor
        // should be connected.
        if (sensorConnector.shouldConnectOtherSideSensor(bleDevice, sensorType)) {
            view.showPowerMeterPairingConfirmationDialog(bleDevice.name)
        }
    }

    private fun disconnectSensorIfSameSensorConnected(
        bleDevice: BleDevice,
        sensorType: SensorDeviceType,
    ) {
        // When validateConflict returns anything non-null, the main controller is asked to
        // disconnect using this device's address.
        if (sensorConnector.validateConflict(bleDevice, sensorType) != null) {
            mainController.disconnectToSensor(bleDevice.address)
        }
    }

    fun onProgressDialogCancelButtonClicked() {
        view.dismissProgressDialog()
        stopSensorConnection()
    }

    /**
     * Only the tracked manual device is cancelled; other entries in connectingDevices stay until
     * their finish callback.
     */
    internal fun stopSensorConnection() {
        manualSensorConnectingDevice?.also { device ->
            sensorConnector.cancelConnect(bleDevice = device)
            connectingDevices.remove(device)
        }
        manualSensorConnectingDevice = null
    }

    internal fun addDevice(bleDevice: BleDevice) {
        // Skip devices that are already registered.
        if (sensorRepository.findSettingsByAddress(address = bleDevice.address) != null) {
            return
        }

        // If the device already exists, just update its name.
        items.firstOrNull { it.device == bleDevice }?.also { item ->
            if (item.deviceName != bleDevice.name) {
                item.deviceName = bleDevice.name
                launch {
                    view.updateSensorConnectionList(items)
                }
            }

            return
        }

        // The item is appended at the end, so devices stay in the order they were discovered.
        items.add(
            AddSensorViewItem(
                device = bleDevice,
                sensorSetting = sensorRepository.findSettingsByAddress(address = bleDevice.address),
            )
        )

        launch {
            view.updateSensorConnectionList(items)
        }
    }

    internal fun refreshScreen(isSearchingHeaderVisible: Boolean) {
        view.updateSearchingHeaderVisible(isSearchingHeaderVisible)
        view.updateSensorConnectionList(items)
    }

    /**
     * @see BluetoothUsableValidator.validate
     */
    internal fun showBleErrorDialogIfNeeded(isShowDialog: Boolean): Boolean {
        // Returns true for any validator error, even one with no dialog or when isShowDialog is
        // false. For example, LOCATION_SERVICE_DISABLED with false returns true and shows nothing.
        // It returns false only when the validator reports no error.
        val error = bluetoothUsableValidator.validate() ?: return false

        if (!isShowDialog) {
            return true
        }

        when (error) {
            BleError.BLUETOOTH_DISABLED -> view.showBluetoothDisabledDialog()
            BleError.LOCATION_SERVICE_DISABLED -> view.showLocationServiceDisabledDialog()
            else -> {
            }
        }

        return true
    }

    override fun onBluetoothStateChanged(state: Int) {
        // Transitional states such as turning on or off fall through and do nothing.
        when (state) {
            BluetoothAdapter.STATE_OFF -> {
                scanner.stop()
                // The explicit iterator lets entries be removed while walking the set; removing
                // through the set directly during iteration would throw
                // ConcurrentModificationException. manualSensorConnectingDevice is left set here.
                val iterator = connectingDevices.iterator()
                while (iterator.hasNext()) {
                    val connectingItem = iterator.next()
                    sensorConnector.cancelConnect(connectingItem)
                    iterator.remove()
                }
            }

            BluetoothAdapter.STATE_ON -> {
                // Same arguments as the start in onStart: no timeout, the same peripheral reported again.
                scanner.start(needsTimeout = false, shouldNotifySamePeripheral = true)
            }
        }
    }

    override fun onDevicePairingStateChanged(
        bleType: BleType,
        address: String,
        pairingState: V200BlePairingState
    ) {
        // The arguments are ignored; any pairing change simply redraws the whole current list.
        view.updateSensorConnectionList(items)
    }
}
