/*
 * Drives the bike and sensor connection screen by keeping two lists of view items: registered
 * bikes in wirelessUnitItems and bonded sensors in sensorItems. Both lists are rebuilt from the
 * repositories and from ConnectionManager and MainController state, then pushed to the view. Taps,
 * swipes and dialog confirmations from the view arrive with a position that indexes into those
 * lists and lead to connects, disconnects or deletes. Pairing-state and battery callbacks update
 * the matching item and start a rebuild in a coroutine. onViewCreated registers this object for
 * both callback sources and onDestroy unregisters it, so the two must bracket the presenter's
 * life.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.BleError
import com.fendavex.etuberidemobile.droid.phone.ble.BluetoothUsableValidator
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerCallback
import com.fendavex.etuberidemobile.droid.phone.models.MyBike
import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.presentations.connectionsuccess.ConnectionIcon
import com.fendavex.etuberidemobile.droid.phone.repositories.MyBikeRepository
import com.fendavex.etuberidemobile.droid.phone.repositories.SensorRepository
import com.fendavex.etuberidemobile.droid.phone.repositories.UserRepository
import com.fendavex.etuberidemobile.droid.phone.repository.LocalBikeRepository
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BikeSensorConnectionPresenterImpl(
    private val view: BikeConnectionView,
    private val userRepository: UserRepository,
    private val bluetoothUsableValidator: BluetoothUsableValidator,
    private val localBikeRepository: LocalBikeRepository,
    private val myBikeRepository: MyBikeRepository,
    private val mainController: MainController,
    private val sensorRepository: SensorRepository
) : CoroutinePresenter(Dispatchers.Main), BikeConnectionPresenter, MainControllerCallback, ConnectionManager.Callback {

    override var isShowUserProfileDetail = false

    /**
     * Swapping needs at least two bikes; with zero or one item there is nothing to reorder.
     */
    override val canSwapWirelessUnitItem: Boolean get() = wirelessUnitItems.size > 1

    /**
     * Replaced wholesale by updateWirelessUnits; positions coming from the view index straight
     * into it, so its order must match what the view shows.
     */
    private var wirelessUnitItems = mutableListOf<BikeConnectionViewItem>()
    /**
     * Empty until updateSensors first runs, after which it always ends with the ADD_SENSOR entry.
     */
    private var sensorItems = emptyList<BikeConnectionViewItem>()
    /**
     * Address of a discovered bike chosen while another bike is connected or connecting; null
     * means the disconnect dialog is a plain disconnect. It is cleared on confirm and on cancel.
     */
    var connectTargetAddress: String? = null

    // region BikeConnectionPresenter

    override fun onViewCreated(isShowUserProfileDetail: Boolean?) {
        // validate yields a BleError or null; only a non-null result reaches onValidateResult.
        bluetoothUsableValidator.validate()
            ?.let(::onValidateResult)
        mainController.registerCallback(this)
        ConnectionManager.registerCallback(this)
        isShowUserProfileDetail?.let { this.isShowUserProfileDetail = it }
    }

    override fun onResume() {
        // updateItems is suspending because of the image load, so it runs in a coroutine. It also
        // calls updateSensors, so on resume the sensor list is pushed twice: once at once and once
        // when the coroutine runs.
        launch {
            updateItems()
        }
        updateSensors()
        view.setSwipeRefreshEnabled(userRepository.isLoggedIn)
    }

    override fun onDestroy() {
        view.hideProgressDialog()
        mainController.unregisterCallback(this)
        ConnectionManager.unregisterCallback(this)
    }

    override fun onButtonAccountProfileTapped(isShowUserProfileDetail: Boolean) {
        this.isShowUserProfileDetail = isShowUserProfileDetail
    }

    override fun onRegisterWirelessUnitViewTapped() {
        view.goToBikeRegister()
    }

    override fun onWirelessUnitItemSorted(from: Int, to: Int) {
        localBikeRepository.sortBy(from, to)
    }

    override fun onBikeItemTapped(position: Int) {
        // Null or searching states re-run the Bluetooth check. DISCOVERED connects directly, or
        // first asks to disconnect when another bike is busy. CONNECTED asks to disconnect. Other
        // states are ignored.
        when (wirelessUnitItems[position].pairingState) {
            null, V200BlePairingState.NOT_SEARCHING, V200BlePairingState.SEARCHING -> bluetoothUsableValidator.validate()
                ?.let(::onValidateResult)
            V200BlePairingState.DISCOVERED -> when {
                wirelessUnitItems.any { it.pairingState == V200BlePairingState.CONNECTED || it.pairingState == V200BlePairingState.CONNECTING } -> {
                    // The address is stashed so that confirming the dialog connects to this bike
                    // instead of only disconnecting.
                    connectTargetAddress = wirelessUnitItems[position].localBike?.address
                    view.showBikeDisconnectConfirmDialog(position)
                }
                else -> {
                    wirelessUnitItems[position].localBike?.let {
                        view.showConnectionProgressDialog()
                        ConnectionManager.manualConnectBike(it.address)
                    }
                }
            }
            V200BlePairingState.CONNECTED -> view.showBikeDisconnectConfirmDialog(position)
            else -> Unit
        }
    }

    override fun onBikeItemSwiped(position: Int) {
        view.showBikeDeleteConfirmDialog(position)
    }

    override fun onConnectionProgressCancel() {
        ConnectionManager.cancelManualConnect()
        view.hideConnectionProgressDialog()
    }

    /**
     * Nothing happens for an item without a localBike. The list and the view are cut at the same
     * position to stay aligned, and the bike is disconnected only if its address is the connected
     * FENDAVEX_BIKE.
     */
    override fun onBikeDeleteConfirmed(position: Int) {
        wirelessUnitItems[position].localBike?.let {
            localBikeRepository.delete(it)
            wirelessUnitItems.removeAt(position)
            view.removeBikeItem(position)
            updateRegisterWirelessUnitView()
            updateButtonBikeConnectionHelp()
            if (ConnectionManager.isConnected(BleType.FENDAVEX_BIKE, it.address)) {
                ConnectionManager.disconnectBike()
            }
        }
    }

    override fun onBikeDisconnectConfirmed(position: Int) {
        // With no stashed target this only disconnects; otherwise it starts a manual connect to
        // the stashed address.
        when (connectTargetAddress) {
            null -> ConnectionManager.disconnectBike()
            else -> {
                // The mutable property is reread through let because Kotlin cannot smart-cast a
                // var property to non-null.
                connectTargetAddress?.let {
                    view.showConnectionProgressDialog()
                    ConnectionManager.manualConnectBike(it)
                }
                connectTargetAddress = null
            }
        }
    }

    override fun onCancelBikeDisconnect(position: Int) {
        connectTargetAddress = null
    }

    /**
     * Items without a sensorSetting are ignored. After the delete and disconnect, the list is
     * rebuilt from the sensor repository.
     */
    override fun onSensorDeleteConfirmed(position: Int) {
        sensorItems[position].sensorSetting?.let {
            sensorRepository.delete(it)
            mainController.disconnectToSensor(it.address)
            launch {
                updateSensors()
            }
        }
    }

    override fun onSensorItemTapped(item: BikeConnectionViewItem) {
        when (item.type) {
            BikeConnectionViewType.ADD_SENSOR -> view.goToSensorRegister()
            BikeConnectionViewType.SENSOR -> {
                if (item.canSensorSetting) {
                    item.bleDevice?.let { view.goToSensorSetting(it.address) }
                }
            }
            else -> Unit
        }
    }

    override fun onTextDeleteTapped(position: Int) {
        view.showDeleteSensorDialog(position)
    }

    override fun onBikeConnectionHelpButtonTapped() {
        view.goToBikeConnectionHelp()
    }

    override fun onMyBikeImageTapped() {
        view.showRegisterBikeImageDialog()
    }

    override fun onRegisterBikeImageDialogPositiveButtonTapped() {
        // Auto-connect to the vendor's devices is paused before leaving for the project screen;
        // nothing here resumes it.
        ConnectionManager.pauseFendavexDeviceAutoConnect()
        view.goToETubeProject()
    }

    /**
     * Both reloads run one after the other, and the lists are rebuilt even if either fails. The
     * error dialog comes only after the progress dialog is hidden.
     */
    override fun refresh() {
        launch {
            view.showProgressDialog()
            val profileLoaded = userRepository.reloadProfile(false)
            val bikeLoaded = myBikeRepository.reload()
            updateItems()
            view.hideProgressDialog()
            if (!profileLoaded || !bikeLoaded) {
                view.showNetworkErrorDialog()
            }
        }
    }

    override fun onBikeRegistered() {
        // The sort tutorial is offered only while not yet hidden and with at least two bikes,
        // since sorting needs two.
        if (!SettingsUtil.isBikeSortTutorialHidden() && localBikeRepository.getLocalBikes().size >= 2) {
            view.showBikeSortTutorial()
        }
    }

    // endregion

    override fun updateBatteryLevelFromSensor(address: String, data: BatteryLevel) {
        // The in-place write is followed by a full rebuild that reads battery levels from
        // mainController again.
        getItem(true, address)?.sensorBatteryLevel = data
        launch {
            updateSensors()
        }
    }

    override fun onDevicePairingStateChanged(bleType: BleType, address: String, pairingState: V200BlePairingState) {
        val isSensor = bleType != BleType.FENDAVEX_BIKE
        // Any type other than FENDAVEX_BIKE is looked up among the sensors.
        getItem(isSensor, address)?.pairingState = pairingState
        launch {
            updateItems()
        }
    }

    override fun onManualConnectFailed(address: String) {
        launch {
            view.hideConnectionProgressDialog()
            view.showConnectionFailedDialog()
        }
    }

    override fun onManualConnectSuccess(address: String) {
        // The device name is read right away, before the coroutine is launched.
        val deviceName = ConnectionManager.getDeviceName(BleType.FENDAVEX_BIKE, address)
        launch {
            view.hideConnectionProgressDialog()
            view.showAndHideConnectionSuccessDialog(deviceName, ConnectionIcon.CHECK)
        }
    }

    /**
     * Sensors match on their sensorSetting address and bikes on their localBike address; the first
     * match is returned, or null.
     */
    private fun getItem(isSensor: Boolean, address: String): BikeConnectionViewItem? = when {
        isSensor -> sensorItems.find { address == it.sensorSetting?.address }
        else -> wirelessUnitItems.find { address == it.localBike?.address }
    }

    private fun onValidateResult(error: BleError) {
        when (error) {
            BleError.BLUETOOTH_DISABLED -> view.showBluetoothDisabledDialog()
            BleError.LOCATION_SERVICE_DISABLED -> view.showLocationServiceDisabledDialog()
            else -> Unit
        }
    }

    private suspend fun updateItems() {
        // The profile view is refreshed before the bike and sensor lists on every rebuild.
        view.updateUserProfileView(UserProfileViewItem(userRepository.profile), isShowUserProfileDetail)
        updateWirelessUnits()
        updateSensors()
    }

    private suspend fun updateWirelessUnits() {
        val localbikes = localBikeRepository.getLocalBikes()
        // The assignment happens only after map finishes. So the getItem call inside
        // getBikeItemFromLocalBike still sees the previous list and can carry each bike's old
        // bleDevice over.
        wirelessUnitItems = localbikes.map { getBikeItemFromLocalBike(it) }.toMutableList()
        updateRegisterWirelessUnitView()
        updateButtonBikeConnectionHelp()
        view.updateWirelessUnitList(wirelessUnitItems)
        // The list is shown first, then shown again once the images load, so images appear without
        // delaying the list.
        loadMyBikeImages(wirelessUnitItems.mapNotNull { it.myBike })
    }

    private suspend fun loadMyBikeImages(myBikes: List<MyBike>) {
        myBikeRepository.loadMyBikeImages(myBikes)
        view.updateWirelessUnitList(wirelessUnitItems)
    }

    private fun getBikeItemFromLocalBike(localBike: LocalBike): BikeConnectionViewItem {
        val myBike = myBikeRepository.findUniqueBike(localBike)
        // A bike becomes MY_BIKE only when the repository finds a unique matching record;
        // otherwise it stays a bare wireless unit.
        val type = when (myBike) {
            null -> BikeConnectionViewType.WIRELESS_UNIT
            else -> BikeConnectionViewType.MY_BIKE
        }
        val item = getItem(false, localBike.address)
        // The currently connected bike, when it has this item's address, is the device given to
        // the item; the earlier device is only a fallback.
        val bleDevice = mainController.connectedFendavexBike?.takeIf { it.address == localBike.address } ?: item?.bleDevice
        // The pairing state comes fresh from ConnectionManager rather than from the previous item.
        return BikeConnectionViewItem(type, ConnectionManager.getPairingState(localBike.address), localBike, bleDevice, myBike)
    }

    private fun updateSensors() {
        // Items are sorted case-insensitively by setting name, with a missing name treated as
        // empty. For example, "bravo", "Alpha" and no name sort to no name, "Alpha", "bravo".
        val bleDevices = sensorRepository.findBondDevices()
        val items = bleDevices.map { bleDevice ->
            val batteryLevel = mainController.getSensorBattery(bleDevice.address)
            val pairingState = ConnectionManager.getPairingState(bleDevice.address)
            BikeConnectionViewItem(BikeConnectionViewType.SENSOR, pairingState, bleDevice = bleDevice,
                sensorSetting = sensorRepository.findSettingsByAddress(bleDevice.address), sensorBatteryLevel = batteryLevel)
        }.sortedWith(Comparator { o1, o2 ->
            String.CASE_INSENSITIVE_ORDER.compare(o1.sensorSetting?.name ?: "", o2.sensorSetting?.name ?: "")
        })
        // Connected sensors first, then the others, followed by the add-sensor entry
        val connected = items.filter { it.pairingState == V200BlePairingState.CONNECTED }
        // filter keeps the order, so each group stays sorted by name.
        val notConnected = items.filter { it.pairingState != V200BlePairingState.CONNECTED }
        sensorItems = connected + notConnected + BikeConnectionViewItem(BikeConnectionViewType.ADD_SENSOR)
        view.updateSensorList(sensorItems)
    }

    private fun updateRegisterWirelessUnitView() {
        // Both this flag and the help-button flag are true once at least one bike is registered.
        view.updateRegisterWirelessUnitView(wirelessUnitItems.isNotEmpty())
    }

    private fun updateButtonBikeConnectionHelp() {
        view.updateButtonBikeConnectionHelp(wirelessUnitItems.isNotEmpty())
    }
}
