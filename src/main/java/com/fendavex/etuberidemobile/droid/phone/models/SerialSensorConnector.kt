/*
 * Connects BLE sensors one at a time through a FIFO queue of devices that is guarded by a lock. A
 * caller first enqueues a device with addConnectionQueue. Then connectAndRegister or connectAsync
 * calls connect, which polls every 500 ms until that device is at the head of the queue or the
 * queue is empty, and only then asks MainController to connect it. After the attempt, the head is
 * polled off so that the next waiter can start. Outcomes go to registered listeners or back to the
 * caller, and validateConflict and isConflicted check for duplicate or incompatible CSC and
 * power-meter roles.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.SensorDeviceType
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

import java.util.LinkedList
import java.util.Queue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SerialSensorConnector(private val mainController: MainController) : MainControllerCallback {
    private var connectingDevice: BleDevice? = null
    /**
     * Every read and write of connectionQueue goes through synchronized on this object, because
     * waiters on Dispatchers.Default and other callers touch the queue concurrently.
     */
    private val lock = Any()

    private val connectionQueue: Queue<BleDevice> = LinkedList()
    private val listeners: MutableList<SerialSensorConnectorListener> = mutableListOf()

    /**
     * Checks every known sensor type, not only one device. For CSC types, a MULTIPLE mixed with
     * any other entry is a conflict, as are two entries with an equal value. For power meters,
     * [LEFT, RIGHT] is fine, [LEFT, LEFT] conflicts, and [INTEGRATED, LEFT] conflicts.
     */
    val isConflicted: Boolean get() {
        val cscSensorTypes =
            mainController.sensorDeviceTypeMap.values.mapNotNull { (it as? CscSensorType)?.cscType }
        if (cscSensorTypes.size >= 2 && cscSensorTypes.contains(CscSensorType.CscType.MULTIPLE)) {
            return true
        } else if (cscSensorTypes.groupBy { it.value }.any { it.value.size >= 2 }) {
            return true
        }

        val cpSensorTypes =
            mainController.sensorDeviceTypeMap.values.mapNotNull { (it as? CPSensorType)?.locationType }

        if (cpSensorTypes.size >= 2 && cpSensorTypes.contains(CPSensorType.LocationType.INTEGRATED)) {
            return true
        } else if (cpSensorTypes.groupBy { it.name }.any { it.value.size >= 2 }) {
            return true
        }
        return false
    }

    fun registerSensorConnectorListener(listener: SerialSensorConnectorListener) {
        listeners.add(listener)
    }

    fun unregisterSensorConnectorListener(listener: SerialSensorConnectorListener) {
        listeners.remove(listener)
    }

    fun containsQueue(bleDevice: BleDevice): Boolean {
        synchronized(lock) {
            return connectionQueue.contains(bleDevice)
        }
    }

    fun addConnectionQueue(bleDevice: BleDevice) {
        synchronized(lock) {
            connectionQueue.add(bleDevice)
        }
    }

    fun removeConnectionQueue(bleDevice: BleDevice) {
        synchronized(lock) {
            connectionQueue.remove(bleDevice)
        }
    }


    /**
     * If the device left the queue during the attempt (cancel or clearQueue), the sensor is
     * disconnected and the method returns without polling the queue or notifying listeners.
     */
    suspend fun connectAndRegister(
        bleDevice: BleDevice,
        shouldAutoReleaseConnectionQueue: Boolean = true,
        isAutoDisconnectIfConflicted: Boolean,
    ) {
        val sensorDeviceType = connect(bleDevice)

        if (containsQueue(bleDevice).not()) {
            mainController.disconnectToSensor(bleDevice.address)
            return
        }

        // poll removes the head rather than this device by identity. The head is the device that
        // waitToStartConnection let through, so removing it unblocks the next waiter.
        if (shouldAutoReleaseConnectionQueue) {
            synchronized(lock) {
                connectionQueue.poll()
            }
        }

        // A null type means either that the connection failed or that the device was dropped from
        // the queue. Listeners receive isConnected = false, but the queue has already been
        // advanced.
        if (sensorDeviceType == null) {
            listeners.forEach {
                it.onSensorConnectionFinished(
                    bleDevice,
                    ConnectionResult(
                        false,
                        isAutoDisconnectIfConflicted,
                        null
                    )
                )
            }
            return
        }
        val repository = ETubeRideApplication.instance.sensorRepository
        repository.createSettingIfNeeded(
            bleDevice,
            mainController.isFendavexPowerMeter(bleDevice.address)
        )
        // With no listeners, a conflict always disconnects the sensor, whatever
        // isAutoDisconnectIfConflicted says. With listeners, that decision is left to them through
        // the ConnectionResult.
        if (listeners.isEmpty()) {
            validateConflict(bleDevice, sensorDeviceType)?.let {
                mainController.disconnectToSensor(bleDevice.address)
            }
        } else {
            listeners.forEach {
                it.onSensorConnectionFinished(
                    bleDevice,
                    ConnectionResult(
                        true,
                        isAutoDisconnectIfConflicted,
                        sensorDeviceType
                    )
                )
            }
        }
    }

    /**
     * Clears the whole queue, not just this device, so every other waiter also ends up with a null
     * type from connect.
     */
    fun cancelConnect(bleDevice: BleDevice) {
        clearQueue()
        mainController.cancelConnectSensor(bleDevice)
    }

    /**
     * Unlike connectAndRegister, this skips the queue-membership check after connecting, creates
     * no setting, notifies no listener and returns the result to the caller. A conflict
     * disconnects only when isAutoDisconnectIfConflicted is true.
     */
    suspend fun connectAsync(
        bleDevice: BleDevice,
        shouldAutoReleaseConnectionQueue: Boolean = true,
        isAutoDisconnectIfConflicted: Boolean
    ): ConnectionResult {
        val sensorDeviceType = connect(bleDevice)

        if (sensorDeviceType != null) {
            val result = validateConflict(bleDevice, sensorDeviceType)

            if (result != null && isAutoDisconnectIfConflicted) {
                mainController.disconnectToSensor(bleDevice.address)
            }
        }
        // The head is polled even when the connection failed, so a failed device never blocks the
        // devices queued behind it.
        if (shouldAutoReleaseConnectionQueue) {
            synchronized(lock) {
                connectionQueue.poll()
            }
        }
        return ConnectionResult(
            sensorDeviceType != null,
            isAutoDisconnectIfConflicted,
            sensorDeviceType
        )
    }

    /**
     * Waits for this device's turn off the main thread. If the queue emptied or dropped the device
     * meanwhile, it returns null without calling connectSensor.
     */
    internal suspend fun connect(
        bleDevice: BleDevice
    ): SensorDeviceType? = withContext(Dispatchers.Default) {
        waitToStartConnection(bleDevice.address)

        if (containsQueue(bleDevice).not()) {
            return@withContext null
        }

        return@withContext mainController.connectSensor(bleDevice)
    }

    /**
     * Emptying the queue makes every pending waitToStartConnection loop exit, and each of those
     * connect calls then returns null.
     */
    fun clearQueue() {
        synchronized(lock) {
            connectionQueue.clear()
        }
        connectingDevice?.let {
            mainController.disconnectToSensor(it.address)
            connectingDevice = null
        }
    }

    /**
     * Compares the new sensor only with connected sensors at other addresses, so a reconnect of
     * the same device never conflicts with itself. For CSC, a new MULTIPLE while a MULTIPLE is
     * connected gives CONNECTED_SAME_SENSOR, because the equality check runs first. A new MULTIPLE
     * beside another type gives CONNECTING_MULTIPLE_SENSOR.
     */
    fun validateConflict(device: BleDevice, type: SensorDeviceType): SensorConflictError? {
        when (type.sensorType) {
            SensorDeviceType.SensorType.CSC_SENSOR -> {
                // The cast relies on sensorType matching the concrete subclass; a mismatch throws
                // ClassCastException.
                val cscSensorType = type as CscSensorType
                val makeSureConnectedCscDeviceIDTypes =
                    mainController.connectedCscSensorIDTypes.filterKeys {
                        it != device.address
                    }.values.map {
                        it.cscType
                    }
                if (makeSureConnectedCscDeviceIDTypes.isNotEmpty()) {
                    if (makeSureConnectedCscDeviceIDTypes.contains(cscSensorType.cscType)) {
                        return SensorConflictError.CONNECTED_SAME_SENSOR
                    } else {
                        if (cscSensorType.cscType == CscSensorType.CscType.MULTIPLE) {
                            return SensorConflictError.CONNECTING_MULTIPLE_SENSOR
                        } else if (makeSureConnectedCscDeviceIDTypes.contains(
                                CscSensorType.CscType.MULTIPLE
                            )
                        ) {
                            return SensorConflictError.CONNECTED_MULTIPLE_SENSOR
                        }
                    }
                }
                return null
            }
            // Every power-meter conflict maps to CONNECTED_SAME_SENSOR. For example, RIGHT with
            // LEFT connected returns null, but RIGHT with RIGHT connected or INTEGRATED connected
            // does not.
            SensorDeviceType.SensorType.CP_SENSOR -> {
                val cpSensorType = type as CPSensorType
                val makeSureConnectedCpDeviceIDTypes =
                    mainController.connectedCPSensorIDTypes.filterKeys {
                        it != device.address
                    }.values.map {
                        it.locationType
                    }
                if (makeSureConnectedCpDeviceIDTypes.isNotEmpty()) {
                    if (makeSureConnectedCpDeviceIDTypes.contains(cpSensorType.locationType)) {
                        return SensorConflictError.CONNECTED_SAME_SENSOR
                    } else if (cpSensorType.locationType == CPSensorType.LocationType.INTEGRATED) {
                        return SensorConflictError.CONNECTED_SAME_SENSOR
                    } else if (makeSureConnectedCpDeviceIDTypes.contains(
                            CPSensorType.LocationType.INTEGRATED
                        )
                    ) {
                        return SensorConflictError.CONNECTED_SAME_SENSOR
                    }
                }
                return null
            }
        }
    }

    /**
     * Returns true only for a one-sided power meter whose opposite side is not yet connected at
     * another address. For example, LEFT alone gives true, and LEFT with RIGHT connected gives
     * false. INTEGRATED, null and the CSC branch give false.
     */
    fun shouldConnectOtherSideSensor(device: BleDevice, type: CPSensorType): Boolean {
        when (type.sensorType) {
            SensorDeviceType.SensorType.CSC_SENSOR -> {
                return false
            }
            SensorDeviceType.SensorType.CP_SENSOR -> {
                    val makeSureConnectedCpDeviceIDTypes =
                        mainController.connectedCPSensorIDTypes.filterKeys {
                            it != device.address
                        }.values.map {
                            it.locationType
                        }
                    return when (type.locationType) {
                        CPSensorType.LocationType.LEFT -> {
                            !makeSureConnectedCpDeviceIDTypes.contains(CPSensorType.LocationType.RIGHT)
                        }
                        CPSensorType.LocationType.RIGHT -> {
                            !makeSureConnectedCpDeviceIDTypes.contains(CPSensorType.LocationType.LEFT)
                        }
                        CPSensorType.LocationType.INTEGRATED -> {
                            false
                        }
                        null -> {
                            false
                        }
                    }
            }
        }
    }

    // Polls until the queue is empty or the given device is at its head.
    internal suspend fun waitToStartConnection(address: String) {
        // The lock is taken only for each peek and never held across delay, so other callers can
        // enqueue, remove or clear while this loop sleeps.
        while (synchronized(lock) { connectionQueue.peek() } != null) {
            if (synchronized(lock) { connectionQueue.peek() }?.address == address) {
                break
            }
            DebugLog.d(TAG, "wait.... $address")
            // Because of the 500 ms polling interval, a waiter can start up to half a second after
            // its turn arrives.
            delay(500)
        }
    }

    /**
     * isConnected is true whenever connect produced a sensor type. sensorDeviceType is null
     * exactly when isConnected is false.
     */
    data class ConnectionResult(
        val isConnected: Boolean,
        val isAutoDisconnectIfConflicted: Boolean,
        val sensorDeviceType: SensorDeviceType?
    )

    companion object {
        private const val TAG: String = "SerialSensorConnector"
    }
}
