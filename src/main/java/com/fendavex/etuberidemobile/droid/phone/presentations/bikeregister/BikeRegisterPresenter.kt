/*
 * Runs the bike registration screen. On start it shows a list holding only a hint row, checks
 * whether Bluetooth scanning is usable and starts a BLE scan; each newly found device is inserted
 * as a row above the hint. Tapping a device row connects to it, first asking to disconnect if a
 * bike is already connected. A successful connection stores a LocalBike record, marks the row as
 * registered and shows a success dialog; dismissing that dialog leaves the screen. onStart and
 * onStop must be called in pairs, because they add and remove the scan listener and the Bluetooth
 * state observer.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeregister

import android.bluetooth.BluetoothAdapter
import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.BleError
import com.fendavex.etuberidemobile.droid.phone.ble.BleScanner
import com.fendavex.etuberidemobile.droid.phone.ble.BluetoothUsableValidator
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.models.BikeConnectionResult
import com.fendavex.etuberidemobile.droid.phone.models.BluetoothStateObserver
import com.fendavex.etuberidemobile.droid.phone.models.DeviceConnectionState
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.models.UnitSerialNumber
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionIcon
import com.fendavex.etuberidemobile.droid.phone.repositories.MyBikeRepository
import com.fendavex.etuberidemobile.droid.phone.repository.LocalBikeRepository

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class BikeRegisterPresenter(
        internal val view: BikeRegisterView,
        private val myBikeRepository: MyBikeRepository,
        private val mainController: MainController,
        private val scanValidator: BluetoothUsableValidator,
        private val scanner: BleScanner,
        private val localBikeRepository: LocalBikeRepository
) : CoroutinePresenter(Dispatchers.Main), BluetoothStateObserver.OnBluetoothStateChangedListener {

    /**
     * Rows passed straight to view.reloadItems. The HINT row stays last because discovered devices
     * are inserted at lastIndex, which is in front of it.
     */
    private val items = mutableListOf<BikeRegisterItem>()

    private var connectionJob: Job? = null

    /**
     * Row picked while a bike was already connected. It is kept until the disconnect dialog is
     * confirmed or cancelled. When it is null, confirming only disconnects.
     */
    private var connectTargetBikeItem: BikeRegisterItem? = null

    fun onStart() {
        scanner.setBleScanningListener(scanListener)
        BluetoothStateObserver.startObserving(this)

        initializeItems()
        view.reloadItems(items)

        // validate returns null when scanning is usable. An error only picks a dialog; the scan
        // below is started either way.
        val result = scanValidator.validate()
        if (result != null) {
            onValidateResult(result)
        }
        // Scanner start and stop run on Dispatchers.Default, not on the Main dispatcher the
        // presenter is built with.
        launch(Dispatchers.Default) {
            scanner.start(false, true)
        }
    }

    private fun initializeItems() {
        items.clear()
        items.add(BikeRegisterItem(BikeRegisterViewType.HINT))
    }

    fun onStop() {
        scanner.setBleScanningListener(null)
        BluetoothStateObserver.stopObserving(this)
        launch(Dispatchers.Default) {
            scanner.stop()
        }
    }

    private fun onValidateResult(error: BleError) {
        // Only disabled Bluetooth and disabled location services show a dialog. Any other error is
        // ignored here.
        when (error) {
            BleError.BLUETOOTH_DISABLED -> {
                view.showBluetoothDisabledDialog()
            }
            BleError.LOCATION_SERVICE_DISABLED -> {
                view.showLocationServiceDisabledDialog()
            }
            else -> {
            }
        }
    }

    fun onClickItem(item: BikeRegisterItem) {
        when (item.type) {
            BikeRegisterViewType.WIRELESS_UNIT, BikeRegisterViewType.MY_BIKE -> {
                // 接続済みのデバイスがあるかをチェック
                if (mainController.fendavexBikeConnectionState == DeviceConnectionState.CONNECTED) {
                    connectTargetBikeItem = item
                    view.showBikeDisconnectConfirmDialog()
                } else {
                    onBikeRegisterItemClicked(item)
                }
            }
            BikeRegisterViewType.HINT -> {
                goToBikeConnectionHelp()
            }
        }
    }

    fun onBikeDisconnectConfirmed() {
        // With a pending row, the connection flow runs for it and the row is cleared. Without one,
        // this only disconnects the current bike.
        val item = connectTargetBikeItem
        if (item != null) {
            onBikeRegisterItemClicked(item)
            connectTargetBikeItem = null
        } else {
            // 切断だけする場合
            ConnectionManager.disconnectBike()
        }
    }

    fun onCancelBikeDisconnect() {
        connectTargetBikeItem = null
    }

    private fun onBikeRegisterItemClicked(item: BikeRegisterItem) {
        // The job is stored so that the progress dialog's cancel button can cancel it.
        connectionJob = launch {
            view.showProgressDialog()

            // 接続
            val result = connectBike(item)
            // A cancelled attempt stops here. It stores no bike and leaves dialog dismissal to
            // onProgressDialogCancelButtonClicked.
            if (!isActive) return@launch

            view.dismissProgressDialog()
            // A failed result whose error is null shows nothing beyond closing the progress
            // dialog.
            if (result.isSuccess) {
                // ローカルのバイク情報DBに追加する
                val localBike = makeLocalBike(item)
                localBikeRepository.insert(localBike)

                // リストを更新
                val updated = updateConnectedBikeItem(item, localBike)
                view.reloadItems(items)

                // 接続成功画面を表示後バイク登録画面を閉じる
                view.showAndHideConnectionSuccessDialog(updated.title, ConnectionIcon.CHECK)
            } else if (result.error != null) {
                view.showConnectionFailedDialog()
            }
        }
    }

    /**
     * Replaces the row at its index with a registered copy: MY_BIKE when myBikeRepository matches
     * the stored bike, otherwise WIRELESS_UNIT, with the controller's current battery level.
     * localName is set on the copy separately from the copy arguments. If the row is no longer in
     * the list, the list is left alone and the old row is returned.
     */
    private fun updateConnectedBikeItem(item: BikeRegisterItem, localBike: LocalBike): BikeRegisterItem {
        val index = items.indexOf(item)
        if (index < 0) {
            return item
        }

        val myBike = myBikeRepository.findUniqueBike(localBike)

        val type = myBike?.let { BikeRegisterViewType.MY_BIKE } ?: BikeRegisterViewType.WIRELESS_UNIT

        items[index] = item.copy(
                type = type,
                bleDevice = item.bleDevice,
                myBike = myBike,
                isBikeRegistered = true,
                batteryLevel = mainController.displayData.batteryLevel).also { it.localName = item.localName }
        return items[index]
    }

    /**
     * Throws IllegalArgumentException for a row with no device. HINT rows never get here, because
     * onClickItem sends them to help.
     */
    private suspend fun connectBike(item: BikeRegisterItem): BikeConnectionResult {
        return item.bleDevice?.let { bleDevice ->
            ConnectionManager.connectBikeAsync(bleDevice)
        } ?: throw IllegalArgumentException()
    }

    /**
     * Serial numbers are read from mainController after a successful connection. Both gear pattern
     * raw values are 0xFFFF as a Short, which is -1, and lastConnectionDate is the current time.
     */
    private fun makeLocalBike(item: BikeRegisterItem): LocalBike {
        val bleDevice = item.bleDevice ?: throw IllegalArgumentException("bleDeviceが空です")
        val unitSerialNumber: UnitSerialNumber = mainController.unitSerialNumber
        return LocalBike(
                wirelessUnitName = bleDevice.name,
                address = bleDevice.address,
                dcasSerialNo = unitSerialNumber.dcasSerialNumber,
                productionSerialNo = unitSerialNumber.productionSerialNumber,
                rawValueFrontChainringsPattern = 0xFFFF.toShort(),
                rawValueSproketsPattern = 0xFFFF.toShort(),
                lastConnectionDate = Date())
    }

    /**
     * Cancelling makes the connection coroutine return before it dismisses the dialog, so the
     * dialog is dismissed here.
     */
    fun onProgressDialogCancelButtonClicked() {
        stopBikeConnection()
        view.dismissProgressDialog()
    }

    fun onConnectionSuccessDialogDismissed() {
        view.goToBackScreenAndSetBikeRegisteredEvent()
    }

    private fun stopBikeConnection() {
        connectionJob?.cancel()
    }

    private fun goToBikeConnectionHelp() {
        view.goToBikeConnectionHelp()
    }

    private val scanListener = object : BleScanner.BleScanningListener {
        override fun onScanningStarted() {
            view.updateSearchAnimationVisibility(true)
        }

        // Hides the animation whether the scan stopped by timeout or not.
        override fun onScanningStopped(isTimeout: Boolean) {
            view.updateSearchAnimationVisibility(false)
        }

        override fun onDeviceDiscovered(bleDevice: BleDevice) {
            // Moves the discovery onto the presenter's scope, so items is changed there.
            launch {
                onBikeFound(bleDevice)
            }
        }

        override fun onErrorOccurredWhileScanning(error: BleError) {
            // エラー時はローディングアニメーションを非表示にする
            view.updateSearchAnimationVisibility(false)
        }
    }

    /**
     * Example: a device with address A that is neither listed nor stored turns [HINT] into [A,
     * HINT]. A listed device only updates localName when its advertised name differs from the
     * shown name (localName, else the device name). A device that is stored but not listed gets no
     * row.
     */
    internal fun onBikeFound(bleDevice: BleDevice) {
        if (!isAdded(bleDevice) && !isRegistered(bleDevice)) {
            // 新規発見のデバイスの場合リストに表示する
            items.add(items.lastIndex, BikeRegisterItem(
                    type = BikeRegisterViewType.WIRELESS_UNIT,
                    bleDevice = bleDevice,
                    myBike = null,
                    isBikeRegistered = false))
            view.reloadItems(items)
        } else {
            items.firstOrNull { it.bleDevice?.address == bleDevice.address }?.let { item ->
                if ((item.localName ?: item.bleDevice?.name) != bleDevice.name) {
                    item.localName = bleDevice.name
                    view.reloadItems(items)
                }
            }
        }
    }

    /**
     * True when the local bike repository already holds this device, which keeps it out of the
     * list.
     */
    private fun isRegistered(device: BleDevice): Boolean {
        return localBikeRepository.contains(device)
    }

    private fun isAdded(device: BleDevice): Boolean {
        return items.any { it.bleDevice?.address == device.address }
    }

    /**
     * Stops the scan when Bluetooth turns off and restarts it with the same arguments as onStart
     * when it turns back on. Other states are ignored. These scanner calls run directly, not on
     * Dispatchers.Default.
     */
    override fun onBluetoothStateChanged(state: Int) {
        when (state) {
            BluetoothAdapter.STATE_OFF -> {
                scanner.stop()
            }
            BluetoothAdapter.STATE_ON -> {
                scanner.start(false, true)
            }
        }
    }
}
