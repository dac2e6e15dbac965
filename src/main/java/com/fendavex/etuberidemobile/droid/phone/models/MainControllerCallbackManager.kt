/*
 * Forwards controller events to every registered MainControllerCallback. One lock guards the
 * listener list. add and remove change the list under that lock, and each dispatch method holds
 * the same lock while it calls every listener in registration order. Display data and alert lists
 * are cloned for each listener before delivery. All other values go to all listeners as the
 * caller's instance. Listeners run while the lock is held, so a slow listener blocks other threads
 * that add, remove or dispatch until it returns.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.BleError
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType

import kotlin.jvm.JvmStatic

class MainControllerCallbackManager {
    /**
     * This is the monitor for all access to the private list, so it is the only guard on it.
     */
    private val lock = Any()
    private val callbacks: MutableList<MainControllerCallback> = mutableListOf()

    fun add(callback: MainControllerCallback) {
        synchronized(lock) {
            // contains compares with equals, so registering the same listener twice leaves one
            // entry. That listener then receives each event once.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }
    }

    fun remove(callback: MainControllerCallback) {
        synchronized(lock) {
            // Removes the first equal entry. Removing a listener that was never added leaves the
            // list unchanged.
            callbacks.remove(callback)
        }
    }

    fun updateDeviceConnectionState(
        address: String,
        bleType: BleType,
        newState: DeviceConnectionState,
        isRetry: Boolean
    ) {
        synchronized(lock) {
            // The list is iterated directly while the lock is held. The same thread can re-enter
            // the lock, so a listener must not call add or remove on this manager from inside a
            // notification while the iteration is in progress.
            callbacks.forEach { callback ->
                callback.updateDeviceConnectionState(address, bleType, newState, isRetry)
            }
        }
    }

    fun updateCommonDisplayData(commonDisplayData: CommonDisplayData) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateCommonDisplayData(commonDisplayData.clone())
            }
        }
    }

    fun updateDisplayData(displayData: DisplayData) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateDisplayData(displayData.clone())
            }
        }
    }

    /**
     * The caller passes an array, but listeners take a List, so the array is converted here.
     */
    fun updateAlertDataList(alertDataArray: Array<AlertData?>) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateAlertDataList(createAlertDataList(alertDataArray))
            }
        }
    }

    fun moveLeftView() {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.moveLeftView()
            }
        }
    }

    fun moveRightView() {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.moveRightView()
            }
        }
    }

    fun zoomInMap() {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.zoomInMap()
            }
        }
    }

    fun zoomOutMap() {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.zoomOutMap()
            }
        }
    }

    fun notifyRideLogValidationFailed(validationResult: RideLogStartValidationResult) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.notifyRideLogValidationFailed(validationResult)
            }
        }
    }

    fun updateError(bleType: BleType, error: BleError) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateError(bleType, error)
            }
        }
    }

    /**
     * Unlike display and alert data, live metrics are passed without cloning, so every listener
     * receives the caller's instance.
     */
    fun updateCadence(cadence: Cadence) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateCadence(cadence)
            }
        }
    }

    fun updateRunning(isRunning: Boolean) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateRunning(isRunning)
            }
        }
    }

    /**
     * The nullable deltaDistance and deltaTime are forwarded as given. Null is not replaced.
     */
    fun updateSpeed(speed: Speed, deltaDistance: Double?, deltaTime: Double?) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateSpeed(speed, deltaDistance, deltaTime)
            }
        }
    }

    fun updatePower(power: Power) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updatePower(power)
            }
        }
    }

    fun updateLeftAndRightPower(leftAndRightPower: LeftAndRightPower) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateLeftAndRightPower(leftAndRightPower)
            }
        }
    }

    fun updateLivePedaling(livePedaling: LivePedaling) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateLivePedaling(livePedaling)
            }
        }
    }

    fun updateCscFeature(address: String, type: CscSensorType.CscType) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateCscFeature(address, type)
            }
        }
    }

    fun updateCPFeature(address: String, feature: CPFeature) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateCPFeature(address, feature)
            }
        }
    }

    /**
     * Forwards to updateBikeAutoConnectingStatus. The manager and callback methods have different
     * names for the same event.
     */
    fun updateAutoConnectingStatus(isAutoConnecting: Boolean) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateBikeAutoConnectingStatus(isAutoConnecting)
            }
        }
    }

    fun updateConnectedSensors() {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateConnectedSensors()
            }
        }
    }

    fun updateCommunicationState(state: BleCommunicationState) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateCommunicationState(state)
            }
        }
    }

    fun onAutoConnectionTaskFinished(sensorAddressSet: Set<String>, isCanceled: Boolean) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.onAutoConnectionTaskFinished(sensorAddressSet, isCanceled)
            }
        }
    }

    fun updateBatteryLevelFromSensor(address: String, data: BatteryLevel) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.updateBatteryLevelFromSensor(address, data)
            }
        }
    }

    /**
     * A null data value is forwarded to every listener unchanged.
     */
    fun notifyDFlyCHSwitchInformationDataChanged(data: DFlyCHSwitchInformationData?) {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.notifyDFlyCHSwitchInformationDataChanged(data)
            }
        }
    }

    fun notifyDFlyCommandManipulated() {
        synchronized(lock) {
            callbacks.forEach { callback ->
                callback.notifyDFlyCommandManipulated()
            }
        }
    }

    companion object {
        @JvmStatic
        fun createAlertDataList(alertDataArray: Array<AlertData?>): List<AlertData?> {
            return alertDataArray.map { it?.clone() }.toMutableList()
        }
    }
}
