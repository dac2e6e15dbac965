/*
 * Keeps a registry of cycling Bluetooth LE sensors, both speed/cadence and power, keyed by device
 * address. It turns their notifications into speed, cadence, power, pedaling and battery updates
 * pushed to a weakly held parent controller. connect builds a SensorDevice with its own
 * BluetoothLeAccessor, stores it, connects and reads the sensor's features. The accessor then
 * reports through MyBluetoothLeAccessorCallback, which forwards each event to the matching update
 * method here. Connection status changes go through updateConnectionStatus, and a disconnected
 * status clears the parent's displayed values and removes the device from the map. Left and right
 * power and the live pedaling totals are held in controller fields shared by all power sensors.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.AndroidBleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.BleError
import com.fendavex.etuberidemobile.droid.phone.ble.BluetoothLeAccessor
import com.fendavex.etuberidemobile.droid.phone.ble.BluetoothLeAccessorCallback
import com.fendavex.etuberidemobile.droid.phone.ble.SensorBleAccessorCallback
import com.fendavex.etuberidemobile.droid.phone.ble.models.AllSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasure
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasurement
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscMeasurement
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.PioneerMaintenanceCharacteristic
import com.fendavex.etuberidemobile.droid.phone.ble.models.SensorDeviceType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.ForceVector
import com.fendavex.etuberidemobile.droid.phone.repositories.SensorRepository
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import kotlin.math.roundToInt

class CyclingSensorController(
    private val context: Context,
    parentController: ParentController,
) {
    companion object {
        private const val TAG = "CyclingSensorController"
        /**
         * Compared in isFendavexPowerMeter with the sensor's manufacturer name after null
         * characters are removed from that name.
         */
        private const val FENDAVEX_MANUFACTURER_STRING = "FENDAVEX"
        /**
         * Index into the bytes buffered in pioneerDebugData where the crank length byte is read; a
         * buffer of 26 bytes or fewer is ignored.
         */
        private const val CRANK_OFFSET_POSITION = 26
    }

    /**
     * Every push to the parent goes through get(), so once the parent is collected each update is
     * dropped without error.
     */
    private val parent: WeakReference<ParentController> = WeakReference(parentController)

    /**
     * Guards addressDeviceMap for the stores in createSensorDevice, connect and deleteAccessor.
     * Readers that take it copy the map (toMap, toList) and do their filtering on the copy outside
     * the lock.
     */
    private val lock = Any()
    /**
     * Insertion order is kept, so firstOrNull lookups over the derived connected maps pick the
     * earliest stored device. Storing a reconnected device under an existing address keeps that
     * address's original position.
     */
    private val addressDeviceMap = LinkedHashMap<String, SensorDevice>()
    /**
     * Holds the last CSC measurement per CscType, not per address, so two sensors of the same type
     * share one slot. The first measurement of a type only seeds this map and is not reported.
     */
    private val beforeCscMeasure = LinkedHashMap<CscSensorType.CscType, CscMeasurement>()

    /**
     * Maintenance notification bytes collected per address in arrival order, until a control point
     * response consumes them.
     */
    private val pioneerDebugData = LinkedHashMap<String, MutableList<Byte>>()
    /**
     * Crank length in millimetres per address. Only updateMaintenanceControlPoint sets it;
     * disconnect and a disconnected status remove it.
     */
    private val addressCrankLengthMap = LinkedHashMap<String, Double>()

    /**
     * Copies the map under the lock and maps it outside. The result covers every stored device,
     * connected or not.
     */
    val sensorDeviceTypeMap: Map<String, SensorDeviceType>
        get() =
            synchronized(lock) { addressDeviceMap.toMap() }
                .mapValues { it.value.sensorDeviceType }

    /**
     * Reads the map without the lock and returns null for an address that is not stored.
     */
    fun getSensorDeviceType(address: String): SensorDeviceType? {
        return addressDeviceMap[address]?.sensorDeviceType
    }

    fun getBatteryLevel(address: String): BatteryLevel? {
        return addressDeviceMap[address]?.batteryLevel
    }

    /**
     * Live pedaling totals are passed into CPMeasure.updateLivePedaling and read back after each
     * call, so they accumulate across devices until clearPowerData sets them to zero.
     */
    private var powerCount: Int = 0
    private var sumPower: Int = 0
    private var maximumPower: Int = 0
    /**
     * The latest power for each side, kept across sensors so that a left-only sensor's update can
     * be paired with the right side's value. clearLeftAndRightPower clears them together with the
     * pedaling monitors.
     */
    private var leftPower: Int? = null
    private var rightPower: Int? = null
    private var leftPedalingMonitor: PedalingMonitor? = null
    private var rightPedalingMonitor: PedalingMonitor? = null
    /**
     * Uses the connected power sensor at LEFT or INTEGRATED, earliest stored first. With none
     * connected it returns a fresh empty list, so writes to that list reach no device.
     */
    val leftPowerList: MutableList<CPMeasurement.Power>
        get() = getCPSensorAddress(CPSensorType.LocationType.LEFT)
            ?.let { addressDeviceMap[it] }?.powerMeasure?.leftPowers ?: mutableListOf()
    val rightPowerList: MutableList<CPMeasurement.Power>
        get() = getCPSensorAddress(CPSensorType.LocationType.RIGHT)
            ?.let { addressDeviceMap[it] }?.powerMeasure?.rightPowers ?: mutableListOf()
    /**
     * Takes the first connected power sensor whatever its location, not one matched by side.
     */
    val rightBalanceRatios: MutableList<CPMeasurement.RightBalance>
        get() = connectedCPSensorIDTypes.entries.firstOrNull()?.let { addressDeviceMap[it.key] }?.powerMeasure?.rightBalanceRatios
            ?: mutableListOf()
    /**
     * Only a sensor located exactly LEFT matches; an INTEGRATED sensor does not count here as it
     * does for leftPowerList. The getter returns null when no such sensor is connected.
     */
    val leftForceVectors: MutableList<ForceVector>?
        get() = connectedCPSensorIDTypes.entries.firstOrNull {
            it.value.locationType == CPSensorType.LocationType.LEFT
        }?.key?.let { key ->
            addressDeviceMap[key]?.powerMeasure?.leftForceVectors ?: mutableListOf()
        }
    val rightForceVectors: MutableList<ForceVector>?
        get() = connectedCPSensorIDTypes.entries.firstOrNull {
            it.value.locationType == CPSensorType.LocationType.RIGHT
        }?.key?.let { key ->
            addressDeviceMap[key]?.powerMeasure?.rightForceVectors ?: mutableListOf()
        }

    /**
     * The list is taken to be in time order, since its last entry sets the end of the window.
     */
    fun getAveragePower(limitSeconds: Int, powerList: List<CPMeasurement.Power>): Int? {
        if (powerList.isEmpty()) {
            return null
        }
        // The window is measured back from the last entry, in systemEventTime units, at
        // limitSeconds * 1000. The last entry always passes when the limit is not negative.
        // Ties round up, so 200 and 201 average to 201.
        val filteredList = powerList.filter {
            (powerList.last().systemEventTime - it.systemEventTime <= (limitSeconds * 1000))
        }
        // Only a negative limitSeconds can empty the window.
        if (filteredList.isEmpty()) {
            return null
        }
        return filteredList.map { it.cumulativeValue }.average().roundToInt()
    }

    /**
     * Returns the power-weighted mean of rightRatio over the same kind of window as
     * getAveragePower, and null for an empty list.
     */
    fun getAverageRightRatio(limitSeconds: Int, rightBalanceRatios: List<CPMeasurement.RightBalance>): Double? {
        if (rightBalanceRatios.isEmpty()) {
            return null
        }
        val filteredList = rightBalanceRatios.filter {
            (rightBalanceRatios.last().systemEventTime - it.systemEventTime <= (limitSeconds * 1000))
        }
        if (filteredList.isEmpty()) {
            return null
        }
        // Example: power 100 at ratio 0.4 and power 300 at ratio 0.6 give (40 + 180) / 400 = 0.55.
        // When the total power is 0, the result falls back to 0.5.
        return filteredList.sumOf { it.power * it.rightRatio }.let { x ->
            filteredList.sumOf { it.power }.let { y -> if (y != 0) x / y else 0.5 }
        }
    }

    /**
     * Empty input gives a vector with event time 0 and empty lists. Otherwise the result carries
     * the last entry's eventTime and the averages of the vectors inside the window.
     */
    fun getAverageForceVector(limitSeconds: Int, vectors: List<ForceVector>): ForceVector {
        if (vectors.isEmpty()) {
            return ForceVector(0, emptyList(), emptyList())
        }
        val lastEventTime: Long = vectors.last().eventTime
        // Both lists use the same window test, so entry i of the normal list and entry i of the
        // tangent list come from the same ForceVector.
        val filteredNormalVector = vectors.filter { (lastEventTime - it.eventTime <= (limitSeconds * 1000)) }.map { it.normalVectors }
        val filteredTangentVector = vectors.filter { (lastEventTime - it.eventTime <= (limitSeconds * 1000)) }.map { it.tangentVectors }

        // The lists are empty only when a negative limit excludes even the last entry. An empty
        // list is passed through rather than averaged into twelve zeros.
        val averageNormVector = if (filteredNormalVector.isNotEmpty()) {
            getAverageVectors(filteredNormalVector)
        } else {
            emptyList()
        }
        val averageTangentVector = if (filteredTangentVector.isNotEmpty()) {
            getAverageVectors(filteredTangentVector)
        } else {
            emptyList()
        }
        return ForceVector(vectors.last().eventTime, averageNormVector, averageTangentVector)
    }
    /**
     * Averages element by element over 12 slots. Vectors with no positive element are dropped so
     * they do not pull the mean toward zero. Each vector must have at most 12 elements, because
     * the sums are kept in a 12-slot list. Example: [2, 0, ...] and [4, 0, ...] average to [3, 0,
     * ...]. If every vector is dropped, the result is twelve zeros.
     */
    private fun getAverageVectors(currentVectors: List<List<Float>>): List<Float> {
        val filteredVectors = currentVectors.filter { vector -> vector.any { it > 0 } }
        if (filteredVectors.isEmpty()) {
            return List(12) { 0f }
        }
        val averageVector = MutableList(12) { 0.0 }
        filteredVectors.forEach { vector ->
            vector.forEachIndexed { index, f ->
                averageVector[index] += f
            }
        }
        return averageVector.map { (it / filteredVectors.size).toFloat() }
    }
    /**
     * Holds the lock for the whole computation. It picks the left or right monitor history from
     * the connected sensor at that side or at INTEGRATED, and returns null when there is no such
     * sensor or the history is empty.
     */
    fun averagePedalingEfficiency(currentSecond: Int, isLeft: Boolean): Int? {
        synchronized(lock) {
            val monitors = getCPSensorAddress(
                if (isLeft) CPSensorType.LocationType.LEFT
                else CPSensorType.LocationType.RIGHT
            )?.let { addressDeviceMap[it] }?.powerMeasure?.let {
                // toList copies the history, so the filtering below works on a snapshot.
                if (isLeft) it.leftPedalingMonitors.toList()
                else it.rightPedalingMonitors.toList()
            } ?: return null
            return if (monitors.isEmpty()) {
                null
            } else {
                // The window is strict: with currentSecond 3, only monitors less than 3000 ms
                // older than the last one count. With currentSecond 0 even the last is excluded
                // and the result is null.
                val lastSecondMonitors = monitors.filter {
                    monitors.last().createdDate.time - it.createdDate.time < 1000 * currentSecond
                }
                if (lastSecondMonitors.isEmpty()) {
                    return null
                }
                // Monitors with efficiency 0 or less are dropped. If all of them are dropped the
                // result is 0, not null, which separates "monitors present but no positive
                // efficiency" from "no monitors". Example: efficiencies 40, 0 and 50 average to
                // 45.
                val lastSecondEfficiencies = lastSecondMonitors.filter {
                    it.efficiency > 0
                }
                if (lastSecondEfficiencies.isEmpty()) {
                    0
                } else {
                    lastSecondEfficiencies
                        .map { it.efficiency }
                        .average()
                        .roundToInt()
                }
            }
        }
    }
    /**
     * True only for a stored power sensor whose manufacturer name matches the constant.
     * Speed/cadence sensors and unknown addresses give false.
     */
    fun isFendavexPowerMeter(address: String): Boolean {
        val sensorDevice = addressDeviceMap[address] ?: return false
        return when (sensorDevice.sensorDeviceType.sensorType) {
            SensorDeviceType.SensorType.CP_SENSOR -> {
                sensorDevice.deviceInformation.getManufacturerNameStringWithoutNullChar() == FENDAVEX_MANUFACTURER_STRING
            }
            else -> false
        }
    }
    /**
     * Works on a snapshot of stored CSC devices and keeps only those in connectedCscSensorIDTypes.
     * Devices not currently CONNECTED, or whose cscType is still null, are left out.
     */
    fun getCscDevices(): List<CscDevice> {
        val deviceMap = synchronized(lock) { addressDeviceMap.toMap() }.filter {
            it.value.sensorDeviceType.sensorType == SensorDeviceType.SensorType.CSC_SENSOR
        }
        val result = mutableListOf<CscDevice>()
        deviceMap.forEach { address, sensorDevice ->
            val cscType = connectedCscSensorIDTypes[address]?.cscType
            if (cscType != null) {
                result.add(
                    CscDevice(
                        address,
                        cscType,
                        sensorDevice.batteryLevel,
                        sensorDevice.deviceInformation.manufacturerNameString,
                        sensorDevice.deviceInformation.serialNumberString
                    )
                )
            }
        }
        return result
    }
    /**
     * Unlike getCscDevices, this lists every stored power sensor whatever its connection state.
     * The crank length is null until a maintenance response has been parsed.
     */
    fun getCPDevices(): List<CPDevice> {
        val deviceMap = synchronized(lock) { addressDeviceMap.toMap() }.filter {
            it.value.sensorDeviceType.sensorType == SensorDeviceType.SensorType.CP_SENSOR
        }
        val result = mutableListOf<CPDevice>()
        deviceMap.forEach { address, sensorDevice ->
            result.add(
                CPDevice(
                    address,
                    sensorDevice.batteryLevel,
                    sensorDevice.deviceInformation.manufacturerNameString,
                    sensorDevice.deviceInformation.serialNumberString,
                    addressCrankLengthMap[address],
                )
            )
        }
        return result
    }

    /**
     * Any bleType other than speed/cadence or power throws IllegalArgumentException before
     * anything is stored. The call returns null when the GATT connection fails or the feature read
     * gives nothing, and the stored entry is not removed here. It returns the sensor type once the
     * features have been read.
     */
    suspend fun connect(bleDevice: BleDevice): SensorDeviceType? {
        DebugLog.d(TAG, "start pairing: " + bleDevice.name)
        DebugLog.d(TAG, "pairing successful: " + bleDevice.name)
        // The callback holds this controller weakly and carries the device's BleType.
        val accessorCallback = MyBluetoothLeAccessorCallback(this, bleDevice.bleType)

        val sensorDevice = when (bleDevice.bleType) {
            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> createSensorDevice(bleDevice.address, CscSensorType(), bleDevice.bleType, accessorCallback)
            BleType.CYCLING_POWER -> createSensorDevice(bleDevice.address, CPSensorType(), bleDevice.bleType, accessorCallback)
            else -> throw IllegalArgumentException()
        }
        // createSensorDevice already stored this entry under the lock; this store also takes it.
        synchronized(lock) { addressDeviceMap[bleDevice.address] = sensorDevice }

        DebugLog.d(TAG, "start connection: " + bleDevice.name)
        // connectAsync suspends until the connection attempt ends; a null GATT means the attempt
        // failed.
        val gatt: BluetoothGatt? = sensorDevice.leAccessor.connectAsync(bleDevice.address)
        if (gatt == null) {
            DebugLog.d(TAG, "connection failed: " + bleDevice.name)
            return null
        }
        DebugLog.d(TAG, "connection success: " + bleDevice.name)

        when (bleDevice.bleType) {
            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> {
                // cscType must be read here before the device shows up in getCscDevices or gets
                // battery and disconnect handling by type.
                val cscType: CscSensorType.CscType = sensorDevice.leAccessor.fetchCscFeature(gatt) ?: return null
                (sensorDevice.sensorDeviceType as CscSensorType).cscType = cscType
                DebugLog.e(TAG, "feature: " + bleDevice.name + ", " + cscType)
            }
            BleType.CYCLING_POWER -> {
                // The power feature is required. A missing sensor location is not treated as an
                // error, but power and pedaling updates return early while locationType is null.
                val cpFeature: CPFeature = sensorDevice.leAccessor.fetchCPFeature(gatt) ?: return null
                (sensorDevice.sensorDeviceType as CPSensorType).cpFeature = cpFeature
                sensorDevice.leAccessor.readSensorLocation(gatt)?.let {
                    (sensorDevice.sensorDeviceType as CPSensorType).sensorLocation = it
                }
                // The replies arrive through maintenanceDataNotifier and
                // updateMaintenanceControlPoint, which derive the crank length.
                sensorDevice.leAccessor.requestMaintenanceData(gatt)
            }
            BleType.FENDAVEX_BIKE -> throw IllegalArgumentException()
            else -> Unit
        }
        // Now that cscType or location is known, pushes the device's current battery level to the
        // parent under the matching sensor category.
        addressDeviceMap[bleDevice.address]?.let {
            confirmedSensorTypesInBatteryLevel(it, it.batteryLevel)
        }
        return sensorDevice.sensorDeviceType
    }

    /**
     * Removes the crank length first. It then returns early if the device is already disconnecting
     * or disconnected. Otherwise it marks the device DISCONNECTING, asks the accessor to
     * disconnect and clears the parent's values for this sensor. The entry stays in the map until
     * updateConnectionStatus receives STATE_DISCONNECTED.
     */
    fun disconnect(address: String) {
        val sensorDevice = getSensorDevice(address) ?: return
        addressCrankLengthMap.remove(address)
        when (sensorDevice.sensorDeviceType.bleType) {
            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> {
                val cscType = (sensorDevice.sensorDeviceType as CscSensorType).cscType
                DebugLog.d(TAG, "call disconnected CscType: ${cscType?.name}")
            }
            BleType.CYCLING_POWER -> {
                val cpLocation = (sensorDevice.sensorDeviceType as CPSensorType).locationType
                DebugLog.d(TAG, "call disconnected cpLocation ${cpLocation?.name}")
            }
            else -> Unit
        }
        // Makes a repeated call a no-op, for example when disconnectSameSensor reaches a device
        // that is already going down.
        if (sensorDevice.connectState == DeviceConnectionState.DISCONNECTING ||
            sensorDevice.connectState == DeviceConnectionState.DISCONNECTED
        ) {
            return
        }
        // The state is set before the accessor disconnects, so a second call made meanwhile stops
        // at the guard above.
        changeDeviceConnectionState(address, DeviceConnectionState.DISCONNECTING)
        sensorDevice.leAccessor.disconnect()
        val device = synchronized(lock) { addressDeviceMap[address] }
        val sensorType = device?.sensorDeviceType
        when (sensorType?.sensorType) {
            SensorDeviceType.SensorType.CP_SENSOR -> {
                // A power sensor without a known location returns here with nothing cleared.
                val locationType = (sensorType as CPSensorType).locationType ?: return
                clearPowerData(locationType, address, device?.powerMeasure)
            }
            SensorDeviceType.SensorType.CSC_SENSOR -> {
                when ((sensorType as CscSensorType).cscType) {
                    CscSensorType.CscType.MULTIPLE -> {
                        clearSpeed()
                        clearCadence()
                        parent.get()?.setSensorBatteryData(AllSensorType.SPEED_AND_CADENCE, null)
                    }
                    CscSensorType.CscType.SPEED -> {
                        clearSpeed()
                        parent.get()?.setSensorBatteryData(AllSensorType.SPEED, null)
                    }
                    CscSensorType.CscType.CADENCE -> {
                        clearCadence()
                        parent.get()?.setSensorBatteryData(AllSensorType.CADENCE, null)
                    }
                    else -> {
                        // CscType is null
                    }
                }
                Unit
            }
            null -> Unit
        }
    }

    /**
     * Clears one side's power history and battery entry by location. It then resets the shared
     * totals and pushes unknown power, the remaining left/right pair and unknown live pedaling to
     * the parent.
     */
    private fun clearPowerData(
        locationType: CPSensorType.LocationType,
        address: String,
        cpMeasure: CPMeasure?,
    ) {
        when (locationType) {
            CPSensorType.LocationType.LEFT -> {
                // let runs without a safe call, so a null right power is passed on as null as
                // well, and both sides are then cleared. Example: a stored right power of 120
                // keeps the right field, while null clears both fields.
                addressDeviceMap[address]?.powerMeasure?.rightPower.let { rightPower ->
                    clearLeftAndRightPower(leftPower = null, rightPower = rightPower)
                }
                parent.get()?.setSensorBatteryData(AllSensorType.LEFT_POWER, null)
                cpMeasure?.leftPowers?.clear()
            }
            CPSensorType.LocationType.RIGHT -> {
                addressDeviceMap[address]?.powerMeasure?.leftPower.let { leftPower ->
                    clearLeftAndRightPower(leftPower = leftPower, rightPower = null)
                }
                parent.get()?.setSensorBatteryData(AllSensorType.RIGHT_POWER, null)
                cpMeasure?.rightPowers?.clear()
            }
            // An integrated sensor reports both sides, so both fields and both power histories are
            // cleared.
            CPSensorType.LocationType.INTEGRATED -> {
                clearLeftAndRightPower(leftPower = null, rightPower = null)
                parent.get()?.setSensorBatteryData(AllSensorType.LEFT_AND_RIGHT_POWER, null)
                cpMeasure?.leftPowers?.clear()
                cpMeasure?.rightPowers?.clear()
            }
            else -> Unit
        }
        parent.get()?.onPowerUpdated(Power.unknown)
        // This second pair is built from the controller fields after clearing, so the parent
        // receives both pairs, this one last.
        parent.get()?.onLeftAndRightPowerUpdated(LeftAndRightPower(this.leftPower, this.rightPower, false))
        this.sumPower = 0
        this.powerCount = 0
        this.maximumPower = 0
        // Cadence is cleared only when this power measure carried cadence, so a separate cadence
        // sensor's value is left alone.
        if (cpMeasure?.cadence != null) {
            clearCadence()
        }
        parent.get()?.onLivePedalingUpdated(LivePedaling.UNKNOWN)
    }

    /**
     * For the speed/cadence sensor at address, disconnects the other stored speed/cadence sensors
     * whose type overlaps with it: SPEED conflicts with MULTIPLE and SPEED, CADENCE with MULTIPLE
     * and CADENCE, and MULTIPLE with all three. Example: a new SPEED sensor A, with MULTIPLE B and
     * CADENCE C stored, disconnects only B. A power sensor address does nothing because of the as?
     * cast, and a null cscType throws.
     */
    fun disconnectSameSensor(address: String) {
        val sensor = addressDeviceMap[address]?.sensorDeviceType as? CscSensorType
        sensor?.let {
            val disconnectFilter = when (sensor.sensorType) {
                SensorDeviceType.SensorType.CSC_SENSOR -> {
                    when (sensor.cscType) {
                        CscSensorType.CscType.SPEED -> setOf(CscSensorType.CscType.MULTIPLE, CscSensorType.CscType.SPEED)
                        CscSensorType.CscType.CADENCE -> setOf(CscSensorType.CscType.MULTIPLE, CscSensorType.CscType.CADENCE)
                        CscSensorType.CscType.MULTIPLE -> setOf(CscSensorType.CscType.MULTIPLE, CscSensorType.CscType.CADENCE, CscSensorType.CscType.SPEED)
                        null -> throw IllegalArgumentException("sensor type is not initialize")
                    }
                }
                SensorDeviceType.SensorType.CP_SENSOR -> emptySet<CscSensorType.CscType>()
            }
            // Iterates a copy, so disconnect can take the lock and change states while the loop
            // runs.
            synchronized(lock) { addressDeviceMap.toMap() }
                .filter {
                    (it.value.sensorDeviceType as? CscSensorType)?.cscType.let { cscType ->
                        it.key != address &&
                            cscType != null &&
                            disconnectFilter.contains(cscType)
                    }
                }.forEach { disconnect(it.value.address) }
        }
    }

    /**
     * Only clears the accessor's queued tasks. The device's state and its map entry stay as they
     * are.
     */
    fun cancelConnect(bleDevice: BleDevice) {
        val sensorDevice = getSensorDevice(bleDevice.address)
        DebugLog.d(TAG, "cancelConnect called $sensorDevice")
        if (sensorDevice != null) {
            sensorDevice.leAccessor.clearTaskQueue()
        }
    }

    private fun clearCadence() {
        parent.get()?.onCadenceUpdated(Cadence.unknown, BleType.CYCLING_SPEED_AND_CADENCE_SENSOR)
    }

    /**
     * Pushes unknown speed with zero distance and time deltas. It also tells the parent that the
     * sensor source is neither running nor collecting averages.
     */
    private fun clearSpeed() {
        parent.get()?.onSpeedUpdated(
            Speed.unknown,
            BleType.CYCLING_SPEED_AND_CADENCE_SENSOR,
            0.0,
            0.0
        )
        parent.get()?.setRunning(false, RunningSource.SENSOR)
        parent.get()?.setShouldCalculateAverageMax(false, RunningSource.SENSOR)
    }

    /**
     * A side's field is cleared only when its argument is null. A non-null argument leaves the
     * field as it was rather than writing the argument into it. The parent gets the pair exactly
     * as passed.
     */
    private fun clearLeftAndRightPower(leftPower: Int?, rightPower: Int?) {
        if (leftPower == null) {
            this.leftPower = null
            leftPedalingMonitor = null
        }
        if (rightPower == null) {
            this.rightPower = null
            rightPedalingMonitor = null
        }
        parent.get()?.onLeftAndRightPowerUpdated(LeftAndRightPower(leftPower, rightPower, false))
    }
    /**
     * Built under the lock as a new map on every read, so callers hold a snapshot rather than a
     * live view.
     */
    val connectedSensorIDTypes: Map<String, SensorDeviceType>
        get() = synchronized(lock) {
            addressDeviceMap
                .filterValues { it.connectState == DeviceConnectionState.CONNECTED }
                .mapValues { it.value.sensorDeviceType }
        }
    /**
     * The safe cast picks out speed/cadence entries and keeps the connected map's order.
     */
    val connectedCscSensorIDTypes: Map<String, CscSensorType>
        get() = connectedSensorIDTypes.mapNotNull { entry ->
                (entry.value as? CscSensorType)?.let { entry.key to it }
            }.toMap()
    val connectedCPSensorIDTypes: Map<String, CPSensorType>
        get() = connectedSensorIDTypes.mapNotNull { entry ->
                (entry.value as? CPSensorType)?.let { entry.key to it }
            }.toMap()
    /**
     * Reads the map without the lock. The when lists every DeviceConnectionState, so a new state
     * needs a branch here.
     */
    fun isConnected(bleDevice: BleDevice): Boolean {
        val device = addressDeviceMap[bleDevice.address]
        if (device == null) {
            return false
        } else {
            when (device.connectState) {
                DeviceConnectionState.CONNECTED -> return true
                DeviceConnectionState.DISCONNECTING,
                DeviceConnectionState.DISCONNECTED,
                DeviceConnectionState.PAIRING,
                DeviceConnectionState.CONNECTING, -> return false
            }
        }
    }
    /**
     * True when any stored device with exactly this cscType is connected. A MULTIPLE sensor does
     * not match a SPEED query.
     */
    fun isConnected(cscType: CscSensorType.CscType): Boolean {
        return synchronized(lock) { addressDeviceMap.values.toList() }
            .filter {
                val cscSensorType = it.sensorDeviceType as? CscSensorType
                cscSensorType != null && cscSensorType.cscType == cscType
            }
            .any { it.connectState == DeviceConnectionState.CONNECTED }
    }
    /**
     * Lists the type of every stored device, connected or not.
     */
    val connectedSensorTypes: List<SensorDeviceType>
        get() {
            return synchronized(lock) { addressDeviceMap.values.toList() }.map { it.sensorDeviceType }
        }
    /**
     * Skips connected devices whose accessor has no device object and pairs each remaining one
     * with its BleType.
     */
    fun connectedDevices(): List<BleDevice> {
        return synchronized(lock) { addressDeviceMap.filterValues { it.connectState == DeviceConnectionState.CONNECTED } }
            .mapNotNull { entry ->
                entry.value.leAccessor.device?.let { it to entry.value.sensorDeviceType.bleType }
            }
            .map { AndroidBleDevice(it.first, it.second) }
    }
    /**
     * Returns the first match in insertion order. An INTEGRATED sensor matches either side, so if
     * it was stored before a LEFT sensor, LEFT lookups return the integrated one.
     */
    private fun getCPSensorAddress(locationType: CPSensorType.LocationType): String? {
        return connectedCPSensorIDTypes.entries
            .firstOrNull { it.value.locationType == locationType ||
                it.value.locationType == CPSensorType.LocationType.INTEGRATED }
            ?.key
    }

    /**
     * Maps BluetoothProfile states to DeviceConnectionState and ignores any other status value. On
     * STATE_DISCONNECTED it clears the battery entry and the displayed values for the sensor's
     * type, reports DISCONNECTED and removes the device. After that, later events for this address
     * find no device and return.
     */
    fun updateConnectionStatus(address: String, status: Int) {
        when (status) {
            BluetoothProfile.STATE_CONNECTED -> {
                changeDeviceConnectionState(address, DeviceConnectionState.CONNECTED)
            }
            BluetoothProfile.STATE_CONNECTING -> {
                changeDeviceConnectionState(address, DeviceConnectionState.CONNECTING)
            }
            BluetoothProfile.STATE_DISCONNECTING -> {
                changeDeviceConnectionState(address, DeviceConnectionState.DISCONNECTING)
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                val sensorDevice = getSensorDevice(address)

                if (sensorDevice != null) {
                    when (sensorDevice.sensorDeviceType.bleType) {
                        BleType.CYCLING_SPEED_AND_CADENCE_SENSOR -> {
                            (sensorDevice.sensorDeviceType as? CscSensorType)?.cscType?.let {
                                when (it) {
                                    CscSensorType.CscType.SPEED ->
                                        parent.get()?.setSensorBatteryData(AllSensorType.SPEED, null)
                                    CscSensorType.CscType.CADENCE ->
                                        parent.get()?.setSensorBatteryData(AllSensorType.CADENCE, null)
                                    CscSensorType.CscType.MULTIPLE ->
                                        parent.get()?.setSensorBatteryData(AllSensorType.SPEED_AND_CADENCE, null)
                                }
                            }
                        }
                        BleType.CYCLING_POWER -> {
                            addressCrankLengthMap.remove(address)
                            (sensorDevice.sensorDeviceType as? CPSensorType)?.locationType?.let {
                                when (it) {
                                    CPSensorType.LocationType.LEFT ->
                                        parent.get()?.setSensorBatteryData(AllSensorType.LEFT_POWER, null)
                                    CPSensorType.LocationType.RIGHT ->
                                        parent.get()?.setSensorBatteryData(AllSensorType.RIGHT_POWER, null)
                                    CPSensorType.LocationType.INTEGRATED ->
                                        parent.get()?.setSensorBatteryData(AllSensorType.LEFT_AND_RIGHT_POWER, null)
                                    else -> Unit
                                }
                            }
                        }
                        BleType.FENDAVEX_BIKE -> throw IllegalArgumentException()
                        else -> Unit
                    }
                    // Speed and cadence readings are cleared according to the notification flags
                    // of the stored cscType.
                    if ((sensorDevice.sensorDeviceType as? CscSensorType)?.cscType?.isSpeedNotificationEnabled == true) {
                        clearSpeed()
                    }
                    if ((sensorDevice.sensorDeviceType as? CscSensorType)?.cscType?.isCadenceNotificationEnabled == true) {
                        clearCadence()
                    }
                    (sensorDevice.sensorDeviceType as? CPSensorType)?.locationType?.also {
                        clearPowerData(
                            locationType = it,
                            address = address,
                            sensorDevice.powerMeasure,
                        )
                    }
                    // The state change must be reported before removal, because
                    // changeDeviceConnectionState looks the device up and returns silently once it
                    // is gone.
                    changeDeviceConnectionState(address, DeviceConnectionState.DISCONNECTED)
                    deleteAccessor(address)
                }
            }
        }
    }

    /**
     * Forwards to the parent's callbackManager and is skipped when either of them is null. The
     * error is logged in both cases.
     */
    fun updateError(bleType: BleType, error: BleError) {
        parent.get()?.callbackManager?.updateError(bleType, error)
        DebugLog.e(TAG, "updateError: $error")
    }
    fun updateCSCFeature(device: BleDevice, type: CscSensorType.CscType) {
        parent.get()?.callbackManager?.updateCscFeature(device.address, type)
    }
    fun updateCPFeature(device: BleDevice, feature: CPFeature) {
        parent.get()?.callbackManager?.updateCPFeature(device.address, feature)
    }
    /**
     * Stores the level and routes it to the parent's battery category. An unknown address skips
     * both steps, but the level still reaches callbackManager.
     */
    fun updateBatteryLevelFromSensor(address: String, data: BatteryLevel) {
        getSensorDevice(address)?.batteryLevel = data
        getSensorDevice(address)?.let {
            confirmedSensorTypesInBatteryLevel(it, data)
        }
        parent.get()?.callbackManager?.updateBatteryLevelFromSensor(address, data)
    }
    /**
     * Only an address already stored is updated; others are ignored.
     */
    fun updateManufacturerName(address: String, manufacturerName: String) {
        addressDeviceMap[address]?.deviceInformation?.manufacturerNameString = manufacturerName
    }
    fun updateSerialNumber(address: String, serialNumber: String) {
        addressDeviceMap[address]?.deviceInformation?.serialNumberString = serialNumber
    }
    /**
     * Maps cscType or location to an AllSensorType. Nothing is pushed while cscType or location is
     * null, or for a location other than LEFT, RIGHT or INTEGRATED.
     */
    private fun confirmedSensorTypesInBatteryLevel(device: SensorDevice, data: BatteryLevel) {
        when (device.sensorDeviceType.sensorType) {
            SensorDeviceType.SensorType.CSC_SENSOR -> {
                (device.sensorDeviceType as? CscSensorType)?.cscType?.let {
                    when (it) {
                        CscSensorType.CscType.SPEED ->
                            parent.get()?.setSensorBatteryData(AllSensorType.SPEED, data)
                        CscSensorType.CscType.CADENCE ->
                            parent.get()?.setSensorBatteryData(AllSensorType.CADENCE, data)
                        CscSensorType.CscType.MULTIPLE ->
                            parent.get()?.setSensorBatteryData(AllSensorType.SPEED_AND_CADENCE, data)
                    }
                }
            }
            SensorDeviceType.SensorType.CP_SENSOR -> {
                (device.sensorDeviceType as? CPSensorType)?.locationType?.let {
                    when (it) {
                        CPSensorType.LocationType.LEFT ->
                            parent.get()?.setSensorBatteryData(AllSensorType.LEFT_POWER, data)
                        CPSensorType.LocationType.RIGHT ->
                            parent.get()?.setSensorBatteryData(AllSensorType.RIGHT_POWER, data)
                        CPSensorType.LocationType.INTEGRATED ->
                            parent.get()?.setSensorBatteryData(AllSensorType.LEFT_AND_RIGHT_POWER, data)
                        else -> Unit
                    }
                }
            }
        }
    }

    private fun getSensorDevice(address: String): SensorDevice? {
        synchronized(lock) {
            return addressDeviceMap[address]
        }
    }
    /**
     * Each device gets its own single-thread executor for its accessor. The device is stored right
     * away, so callbacks that arrive during connectAsync find it through getSensorDevice.
     */
    private fun createSensorDevice(
        address: String,
        sensorDeviceType: SensorDeviceType,
        bleType: BleType,
        callback: BluetoothLeAccessorCallback,
    ): SensorDevice {
        val service = Executors.newSingleThreadExecutor()
        val bluetoothLeAccessor = BluetoothLeAccessor(
            context,
            bleType,
            callback,
            service,
        )
        val device = SensorDevice(
            address = address,
            sensorDeviceType = sensorDeviceType,
            leAccessor = bluetoothLeAccessor,
        )
        synchronized(lock) {
            addressDeviceMap[address] = device
        }
        return device
    }
    /**
     * Ignores unknown addresses and a repeat of the current state, so the parent sees each
     * transition only once.
     */
    private fun changeDeviceConnectionState(address: String, newState: DeviceConnectionState) {
        val sensorDevice = getSensorDevice(address) ?: return
        if (sensorDevice.connectState == newState) {
            return
        }
        sensorDevice.connectState = newState

        parent.get()?.updateDeviceConnectionState(
            address,
            sensorDevice.sensorDeviceType.bleType,
            newState,
            false
        )
    }
    /**
     * After removal, getSensorDevice returns null, so every update path for this address returns
     * early.
     */
    private fun deleteAccessor(address: String) {
        synchronized(lock) {
            addressDeviceMap.remove(address)
        }
    }

    /**
     * Works only for a stored device. The first measurement of each type just seeds
     * beforeCscMeasure. Speed updates push speed, the running flag and the average flag; cadence
     * updates push cadence separately.
     */
    private fun updateCyclingSpeedAndCadenceMeasure(
        address: String,
        cscMeasurement: CscMeasurement,
    ) {
        val sensorDevice = getSensorDevice(address) ?: return
        val before = beforeCscMeasure[cscMeasurement.type]
        beforeCscMeasure[cscMeasurement.type] = cscMeasurement

        if (before == null) {
            return
        }

        cscMeasurement.speed?.let {
            sensorDevice.speedMeasure.updateSpeed(
                it,
                sensorSettingRepository.findSettingsByAddress(address)?.circumferenceMeters ?: 0.0,
            )
            val speed = Speed(
                maxHectorPerHour = sensorDevice.speedMeasure.maxHectoMeterPerHour,
                averageHectorPerHour = sensorDevice.speedMeasure.averageHectoMeterPerHour,
                currentHectorPerHour = sensorDevice.speedMeasure.currentHectoMeterPerHour,
            )
            parent.get()?.onSpeedUpdated(
                speed,
                sensorDevice.sensorDeviceType.bleType,
                sensorDevice.speedMeasure.deltaDistance,
                sensorDevice.speedMeasure.deltaTime
            )
            parent.get()?.setRunning(sensorDevice.speedMeasure.isCycling, RunningSource.SENSOR)
            parent.get()?.setShouldCalculateAverageMax(
                sensorDevice.speedMeasure.shouldCalculateAverageMax,
                RunningSource.SENSOR
            )
        }

        cscMeasurement.cadence?.let {
            sensorDevice.cadenceMeasure.updateCadence(it)
            parent.get()?.onCadenceUpdated(
                Cadence(sensorDevice.cadenceMeasure.currentCadence),
                sensorDevice.sensorDeviceType.bleType
            )
        }
    }

    /**
     * Needs the location and feature read during connect and returns early without them. The
     * unchecked cast throws if the address belongs to a speed/cadence sensor. This side's previous
     * power is copied from the measure into the shared field, then both fields go to updatePower
     * so the other sensor's latest value is included.
     */
    private fun updateCyclingPowerMeasure(
        address: String,
        cpMeasurement: CPMeasurement,
    ) {
        val sensorDevice = getSensorDevice(address) ?: return
        val locationType = (sensorDevice.sensorDeviceType as CPSensorType).locationType ?: return
        val cpFeature = (sensorDevice.sensorDeviceType as CPSensorType).cpFeature ?: return
        sensorDevice.powerMeasure.also { cpMeasure ->
            when (locationType) {
                CPSensorType.LocationType.LEFT ->
                    leftPower = cpMeasure.leftPower
                CPSensorType.LocationType.RIGHT ->
                    rightPower = cpMeasure.rightPower
                else ->
                    Unit
            }
            cpMeasure.updatePower(
                cpMeasurement,
                cpFeature,
                locationType,
                leftPower,
                rightPower,
            )
            parent.get()?.onPowerUpdated(Power.fromCPPowerMeasure(cpMeasure.power))
            cpMeasure.leftAndRightPower?.let {
                parent.get()?.onLeftAndRightPowerUpdated(it)
            }
            // Cadence from a power sensor goes through the device's cadenceMeasure before it is
            // reported.
            cpMeasure.cadence?.let {
                sensorDevice.cadenceMeasure.updateCadence(it)
                parent.get()?.onCadenceUpdated(
                    Cadence(sensorDevice.cadenceMeasure.currentCadence),
                    BleType.CYCLING_POWER,
                    false
                )
            }
        }
    }

    /**
     * Records the monitor and power for the sensor's side; an INTEGRATED location changes neither
     * field. Returns when neither side has a monitor yet. Otherwise it passes the shared totals
     * into updateLivePedaling and copies the results back, so the totals grow across calls until
     * clearPowerData resets them.
     */
    private fun updatePedalingMonitor(address: String, pedalingMonitor: PedalingMonitor) {
        val sensorDevice = getSensorDevice(address) ?: return
        val locationType = (sensorDevice.sensorDeviceType as CPSensorType).locationType ?: return
        sensorDevice.powerMeasure.also { cpMeasure ->
            when (locationType) {
                CPSensorType.LocationType.LEFT -> {
                    leftPower = pedalingMonitor.power
                    leftPedalingMonitor = pedalingMonitor
                }
                CPSensorType.LocationType.RIGHT -> {
                    rightPower = pedalingMonitor.power
                    rightPedalingMonitor = pedalingMonitor
                }
                else -> Unit
            }

            if (leftPedalingMonitor == null && rightPedalingMonitor == null) {
                return
            }

            cpMeasure.updateLivePedaling(
                leftPedalingMonitor,
                rightPedalingMonitor,
                sumPower,
                powerCount,
                maximumPower,
                locationType
            )
            // Copying back keeps the controller fields equal to what the measure now holds,
            // including any monitor it replaced or cleared.
            leftPedalingMonitor = cpMeasure.leftPedalingMonitor
            rightPedalingMonitor = cpMeasure.rightPedalingMonitor
            sumPower = cpMeasure.sumPower
            powerCount = cpMeasure.powerCount
            maximumPower = cpMeasure.maximumPower
            parent.get()?.onPowerUpdated(Power.fromCPPowerMeasure(cpMeasure.power))
            cpMeasure.leftAndRightPower?.let {
                parent.get()?.onLeftAndRightPowerUpdated(it)
            }
            cpMeasure.livePedaling?.let {
                parent.get()?.onLivePedalingUpdated(it)
            }
            // Unlike updateCyclingPowerMeasure, cadence here is reported straight from the
            // measure's cumulativeValue without passing through cadenceMeasure.
            cpMeasure.cadence?.let {
                parent.get()?.onCadenceUpdated(
                    Cadence(it.cumulativeValue),
                    BleType.CYCLING_POWER,
                    false
                )
            }
        }
    }
    /**
     * The buffer is removed before the checks, so a response that fails them still discards the
     * collected bytes for this address. The response must be exactly 4 bytes with the first three
     * matching.
     */
    fun updateMaintenanceControlPoint(address: String, response: ByteArray) {
        val data = pioneerDebugData.remove(address) ?: return
        if (data.size <= CRANK_OFFSET_POSITION) return
        if (response.size != 4) return
        if (response[0] != 0x20.toByte() || response[1] != 1.toByte() || response[2] != 1.toByte()) {
            return
        }
        // Crank length (mm) = 160 + (crank length data) * 0.1
        val crankLength = ((data[CRANK_OFFSET_POSITION].toInt() and 0xFF) * 100.0) / 1000 + 160.0
        addressCrankLengthMap[address] = crankLength
        // Once the length is stored, the maintenance notifications are turned off for this device.
        addressDeviceMap[address]?.leAccessor?.disableNotifications(
            PioneerMaintenanceCharacteristic.values().toList(),
        )
    }
    /**
     * Appends each chunk in arrival order. The buffer grows until updateMaintenanceControlPoint
     * removes it.
     */
    fun maintenanceDataNotifier(address: String, data: ByteArray) {
        if (!pioneerDebugData.containsKey(address)) {
            pioneerDebugData[address] = mutableListOf()
        }
        pioneerDebugData[address]?.addAll(data.toList())
    }

    /**
     * Lazy, so the application instance is first read on the first speed update.
     */
    private val sensorSettingRepository: SensorRepository by lazy {
        ETubeRideApplication.instance.sensorRepository
    }
    /**
     * Holds the controller weakly, and each override forwards to the matching controller method.
     * Events that arrive after the controller is collected are dropped.
     */
    private class MyBluetoothLeAccessorCallback(
        parent: CyclingSensorController,
        override val bleType: BleType,
    ) : SensorBleAccessorCallback {
        private val parent: WeakReference<CyclingSensorController> = WeakReference(parent)

        override fun updateConnectionStatus(address: String, status: Int) {
            parent.get()?.updateConnectionStatus(address, status)
        }
        override fun updateError(bleType: BleType, error: BleError) {
            parent.get()?.updateError(bleType, error)
        }
        override fun updateCyclingSpeedAndCadenceFeature(
            bleDevice: BleDevice,
            type: CscSensorType.CscType,
        ) {
            parent.get()?.updateCSCFeature(bleDevice, type)
        }
        override fun updateCyclingSpeedAndCadenceMeasure(
            address: String,
            cscMeasurement: CscMeasurement,
        ) {
            parent.get()?.updateCyclingSpeedAndCadenceMeasure(address, cscMeasurement)
        }
        override fun updateCyclingPowerFeature(bleDevice: BleDevice, feature: CPFeature) {
            parent.get()?.updateCPFeature(bleDevice, feature)
        }
        override fun updateCyclingPowerMeasure(
            address: String,
            cpMeasurement: CPMeasurement,
        ) {
            parent.get()?.updateCyclingPowerMeasure(address, cpMeasurement)
        }
        override fun updateMaintenanceControlPoint(address: String, data: ByteArray) {
            parent.get()?.updateMaintenanceControlPoint(address, data)
        }
        override fun updateMaintenanceDataNotifier(address: String, data: ByteArray) {
            parent.get()?.maintenanceDataNotifier(address, data)
        }
        override fun updatePedalingMonitor(address: String, pedalingMonitor: PedalingMonitor) {
            parent.get()?.updatePedalingMonitor(address, pedalingMonitor)
        }
        override fun updateBatteryLevelFromSensor(address: String, data: BatteryLevel) {
            parent.get()?.updateBatteryLevelFromSensor(address, data)
        }
        /**
         * Only speed/cadence and power devices get their manufacturer name stored; other types are
         * ignored.
         */
        override fun updateManufacturerName(device: BleDevice, manufacturerName: String) {
            when (device.bleType) {
                BleType.CYCLING_SPEED_AND_CADENCE_SENSOR,
                BleType.CYCLING_POWER,
                -> parent.get()?.updateManufacturerName(device.address, manufacturerName)
                else -> Unit
            }
        }
        override fun updateSerialNumber(device: BleDevice, serialNumber: String) {
            when (device.bleType) {
                BleType.CYCLING_SPEED_AND_CADENCE_SENSOR,
                BleType.CYCLING_POWER,
                -> parent.get()?.updateSerialNumber(device.address, serialNumber)
                else -> Unit
            }
        }
    }

    /**
     * Per-address state created in createSensorDevice; it starts DISCONNECTED. The measure objects
     * are created on first use and live as long as this object, so a reconnect, which builds a new
     * SensorDevice, starts with empty history.
     */
    class SensorDevice(
        val address: String,
        val sensorDeviceType: SensorDeviceType,
        val leAccessor: BluetoothLeAccessor,
        var connectState: DeviceConnectionState = DeviceConnectionState.DISCONNECTED,

    ) {
        /**
         * Holds the default BatteryLevel until the sensor reports one through
         * updateBatteryLevelFromSensor.
         */
        var batteryLevel: BatteryLevel = BatteryLevel()
        val deviceInformation = BleDeviceInformation()
        val cadenceMeasure by lazy {
            CscCadenceMeasure()
        }
        val powerMeasure by lazy {
            CPMeasure()
        }
        val speedMeasure by lazy {
            CscSpeedMeasure()
        }
    }
}
