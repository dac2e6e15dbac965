/*
 * Declares the events a main controller reports to its listeners: connection state, display and
 * alert data, view and map operations, battery levels, BLE errors, live ride metrics, sensor
 * features, e-MTB status and communication state. Each method has an empty default body, so an
 * implementer overrides only the events it needs and ignores the rest.
 * MainControllerCallbackManager delivers these calls to every registered instance.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.BleError
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType

interface MainControllerCallback {
    fun updateDeviceConnectionState(
        address: String,
        bleType: BleType,
        state: DeviceConnectionState,
        isRetry: Boolean
    ) {
    }
    fun updateCommonDisplayData(commonDisplayData: CommonDisplayData) {}
    fun updateDisplayData(displayData: DisplayData) {}
    /**
     * Entries may be null. The manager builds a separate list for each listener, with each
     * non-null entry cloned and each null slot kept at the same position.
     */
    fun updateAlertDataList(alertDataList: List<AlertData?>) {}

    fun notifyRideLogValidationFailed(validationResult: RideLogStartValidationResult) {}

    // operations
    fun moveLeftView() {}
    fun moveRightView() {}
    fun zoomInMap() {}
    fun zoomOutMap() {}

    // battery level related
    fun updateBatteryLevelFromSensor(address: String, data: BatteryLevel) {}

    // notify error related
    fun updateError(bleType: BleType, error: BleError) {}

    // notify live data related
    fun updateCadence(cadence: Cadence) {}
    fun updateRunning(isRunning: Boolean) {}
    /**
     * deltaDistance and deltaTime are nullable, so an implementer must handle either one being
     * null.
     */
    fun updateSpeed(speed: Speed, deltaDistance: Double?, deltaTime: Double?) {}
    fun updatePower(power: Power) {}
    fun updateLeftAndRightPower(leftAndRightPower: LeftAndRightPower) {}
    fun updateLivePedaling(livePedaling: LivePedaling) {}

    // notify sensor related
    fun updateCscFeature(address: String, type: CscSensorType.CscType) {}
    fun updateCPFeature(address: String, feature: CPFeature) {}
    /**
     * Receives the sensor address set and a flag telling whether the task was canceled. The
     * manager passes the same set instance to every listener.
     */
    fun onAutoConnectionTaskFinished(sensorAddressSet: Set<String>, isCanceled: Boolean) {}

    // notify e-MTB related
    fun updateBikeAutoConnectingStatus(isAutoConnecting: Boolean) {}

    fun notifyDFlyCHSwitchInformationDataChanged(data: DFlyCHSwitchInformationData?) {}

    // other
    fun updateConnectedSensors() {}
    fun notifyDFlyCommandManipulated() {}
    fun updateCommunicationState(communicationState: BleCommunicationState) {}
}
