/*
 * Declares the contract for controlling a connected bike: commands go out through the suspending
 * writeCommand and return an SbiCommandResponse, while a connection is started by connect and
 * ended by one of the two disconnect methods. Bike data is exposed as properties, most of them
 * nullable, so callers must handle a missing value.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.ble.Di2GearsData
import com.fendavex.etuberidemobile.droid.phone.ble.StepsStatusData
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation1Data
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation2Data
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommand
import com.fendavex.etuberidemobile.droid.phone.ble.models.sbicommand.SbiCommandResponse

interface FendavexBikeController {
    val bikeType: FendavexBikeType

    val bikeGenre:Int

    val deviceConnectionState: DeviceConnectionState

    /**
     * Suspends until a response is available, so it can only be called from a coroutine.
     */
    suspend fun writeCommand(command: SbiCommand): SbiCommandResponse

    @Suppress("unused")
    fun connect(bleDevice: BleDevice, onResult: ((BikeConnectionResult)->Unit)? =null)

    suspend fun disconnectAsync()

    @Suppress("unused")
    fun disconnectFromDevice()

    fun connectedDevice():BleDevice?

    fun connectedOrConnectingDevice():BleDevice?

    val di2GearsData: Di2GearsData?

    val dFlyCHSwitchInformationData: DFlyCHSwitchInformationData?

    // Steps
    val stepsTravelingInformation1Data:StepsTravelingInformation1Data?

    val stepsTravelingInformation2Data:StepsTravelingInformation2Data?

    val stepsStatus:StepsStatusData?

    val stepsAssistProfileNames:Map<Short,String>

    val commonDisplayData:CommonDisplayData

    val alertDataArray:List<AlertData?>

    val systemProductionSerialNumber: String?
    val wirelessUnitProductionSerialNumber:String?

    /**
     * Get DCAS Serial number
     */
    val dcasSerialNumber:String?

}
