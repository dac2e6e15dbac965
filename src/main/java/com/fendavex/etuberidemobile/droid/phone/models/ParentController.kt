/*
 * Contract through which sensor readings (speed, cadence, power, left/right power, live pedaling)
 * reach a controller. It also exposes the controller's callback manager and display data, switches
 * running and average/max calculation on or off for a given RunningSource, and takes battery and
 * connection updates. Only updateDeviceConnectionState has a body, so implementers must supply
 * every other member.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.models.AllSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType

interface ParentController {

    /**
     * The distance and time deltas may be null. isForceUpdate defaults to false, so callers can
     * leave it out.
     */
    fun onSpeedUpdated(speed: Speed, bleType: BleType, deltaDistance: Double?, deltaTime: Double?, isForceUpdate: Boolean = false)
    fun onCadenceUpdated(cadence: Cadence, bleType: BleType, isForceUpdate: Boolean = false)
    fun onPowerUpdated(power: Power)
    fun onLeftAndRightPowerUpdated(leftAndRightPower: LeftAndRightPower)
    fun onLivePedalingUpdated(livePedaling: LivePedaling)

    val callbackManager: MainControllerCallbackManager
    val displayData: DisplayData

    fun setShouldCalculateAverageMax(shouldCalculateAverageMax: Boolean, runningSource: RunningSource, isForceUpdate: Boolean = false)
    /**
     * Pairs each change with a RunningSource, telling the implementer which source asked for it.
     */
    fun setRunning(isRunning: Boolean, runningSource: RunningSource, isForceUpdate: Boolean = false)

    val isRunning: Boolean
    fun clearBikeDisplayData()

    /**
     * A null level is accepted for the given sensor type.
     */
    fun setSensorBatteryData(sensorType: AllSensorType, data: BatteryLevel?)

    /**
     * The empty default body makes this a no-op unless an implementer overrides it.
     */
    fun updateDeviceConnectionState(address: String, bleType: BleType, newState: DeviceConnectionState, isRetry: Boolean) {

    }
}
