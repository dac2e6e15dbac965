/*
 * Declares the contract for the app's central controller: connecting to and disconnecting from the
 * bike and cycling sensors over Bluetooth LE, writing commands, holding screen-visibility flags,
 * and exposing live ride data and the lists of power, balance and force-vector samples. Callers
 * register callbacks, forward foreground and background changes, and call the suspend methods from
 * a coroutine. The companion's permission check needs no instance, so it can run before any
 * controller exists.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.BluetoothLeAccessor
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.ble.Di2GearsData
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasurement
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.SensorDeviceType
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommand
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommandResponse
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.ForceVector

interface MainController {

    public val isRunning: Boolean

    /**
     * Callers forward app visibility changes through these two calls.
     */
    fun onEnterBackground()
    fun onEnterForeground()

    /**
     * Registration is paired with unregisterCallback, which takes the same callback instance.
     */
    fun registerCallback(callback: MainControllerCallback)
    fun unregisterCallback(callback: MainControllerCallback)

    val connectedFendavexBike: BleDevice?
    val connectedOrConnectingFendavexBike: BleDevice?

    suspend fun connectBikeAsync(bleDevice: BleDevice): BikeConnectionResult

    fun isSensorConnected(sensorType: CscSensorType.CscType): Boolean
    fun disconnectToSensor(address: String)
    fun disconnectFendavexBikeFromDevice()
    fun getSensorBattery(address: String): BatteryLevel?

    val fendavexBikeConnectionState: DeviceConnectionState
    val fendavexBikeType: FendavexBikeType
    fun isFendavexPowerMeter(address: String): Boolean
    fun isCscSensorConnected(bleDevice: BleDevice): Boolean
    val connectedCscSensorIDTypes: Map<String, CscSensorType>
    val cscDevices: List<CscDevice>

    val connectedCPSensorIDTypes: Map<String, CPSensorType>
    fun getCPDevices(): List<CPDevice>

    /**
     * A null result means no sensor type was obtained from the connection.
     */
    suspend fun connectSensor(bleDevice: BleDevice): SensorDeviceType?

    fun disconnectToSameCscSensor(address: String)

    val communicationState: BleCommunicationState

    suspend fun writeCommand(command: SbiCommand): SbiCommandResponse

    val myBike: MyBike?

   val cadence: Cadence
   val power: Power
   /**
    * Both the list and its elements are exposed mutably, and elements may be null.
    */
   val alertDataList: MutableList<AlertData?>

    val commonDisplayData: CommonDisplayData

    /**
     * These flags are writable by any caller, so a value set by one screen is seen by every other
     * user of the controller.
     */
    var isQuestionnaireActivityDisplayed: Boolean

    fun onAutoConnectionTaskFinished(sensorAddressSet: Set<String>, isCanceled: Boolean)

    var isTutorialActivityDisplayed: Boolean

    var isIDPortalDisplayed: Boolean

    /**
     * Each averaging method takes a seconds limit alongside its samples; the nullable results
     * leave room for no value, while getAverageForceVector always returns a vector.
     */
    fun getAveragePower(limitSeconds: Int, powerList: List<CPMeasurement.Power>): Int?

    fun getAverageRightRatio(
        limitSeconds: Int,
        rightBalanceRatios: List<CPMeasurement.RightBalance>
    ): Double?

    fun getAverageForceVector(limitSeconds: Int, vectors: List<ForceVector>): ForceVector

    /**
     * isLeft picks which side is averaged; null means no value is available.
     */
    fun averagePedalingEfficiency(currentSecond: Int, isLeft: Boolean): Int?

    val sensorDeviceTypeMap: Map<String, SensorDeviceType>
    var isAutoConnecting: Boolean

    fun cancelConnectSensor(bleDevice: BleDevice)
    val connectedSensorIDTypes: Map<String, SensorDeviceType>
    val connectedSensorTypes: List<SensorDeviceType>
    val connectedSensorDevices: List<BleDevice>
    val unitSerialNumber: UnitSerialNumber
    val fendavexBikeController: FendavexBikeController
    /**
     * This default getter delegates to fendavexBikeController, so implementations need not override
     * it.
     */
    val fendavexUnitDi2GearsData: Di2GearsData?

      get() = fendavexBikeController.di2GearsData

    val dFlyCHSwitchInformationData: DFlyCHSwitchInformationData?
    val cyclingSensorController: CyclingSensorController

    fun refreshDisplayData()
    val fendavexBikeGenre: Int
    val displayData: DisplayData
    val shouldCalculateAverageMax: Boolean
    val speed: Speed?

    val livePedaling: LivePedaling?

    suspend fun disconnectFendavexBikeAsync()

    /**
     * These sample lists are returned as MutableList, so any holder can change the shared data in
     * place.
     */
    val rightForceVectors: MutableList<ForceVector>
    val leftForceVectors: MutableList<ForceVector>
    val rightBalanceRatios: MutableList<CPMeasurement.RightBalance>
    val leftPowerList: MutableList<CPMeasurement.Power>
    val rightPowerList: MutableList<CPMeasurement.Power>

    companion object {
        // Delegates to BluetoothLeAccessor, so the check needs only a Context.
        fun hasPermission(context: Context): Boolean {
            return BluetoothLeAccessor.hasPermission(context)
        }
    }
}
