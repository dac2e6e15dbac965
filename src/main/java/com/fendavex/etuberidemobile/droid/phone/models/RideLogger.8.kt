package com.fendavex.etuberidemobile.droid.phone.models

import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.models.ChainringPattern
import com.fendavex.etuberidemobile.droid.phone.ble.models.SprocketPattern
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogLocationCsv
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogRestorer
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogTemporaryWriter
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.DeviceInfoMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitBatteryStatus
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.PedalingMonitorMessage
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope

/**
 * Singleton that holds the running totals of one ride; restore() refills every field from saved
 * cumulative data, so a new field needs its own line there.
 */
object RideLogger : CoroutineScope, MainControllerCallback {
    private var startTime: Long = 0
    private var messages: List<FitMessage> = mutableListOf()
    /**
     * 255 is the largest unsigned 8-bit value, the FIT invalid marker, and stands for a level not
     * yet known.
     */
    private var startBatteryLevel = 255
    private var lastBatteryLevel = 255
    private var isBatteryLevelInvalid = false
    private var countOfCadence: Long = 0
    private var sumCadence: Long = 0
    private var isBikeChanged = false
    private var firstBikeAddress: String? = null
    private var startAddress: String? = null
    private var myBikeId: Int? = null
    private var myBikeNickname: String? = null
    private var bikeGenre: Int? = null
    private var fdGearPosition = 255
    private var rdGearPosition = 255
    /**
     * The largest unsigned 32-bit value, the FIT invalid marker for this count, until a real count
     * is set.
     */
    internal var countOfGearChange: Long = 4294967295L
    internal var leftMaximumPower: Int? = null
    internal var rightMaximumPower: Int? = null
    internal var isStartAddressFetched = false
    internal var maxPower: Int? = null
    internal var leftPowerCount: Long = 0
    internal var rightPowerCount: Long = 0
    internal var averagedSpeedKmPerHour: Double? = null
    internal var maximumSpeedKmPerHour: Double? = null
    internal var maximumCadence: Long? = null
    internal var countOfErrors: Long = 0
    internal var frontGearShiftCount: Int = 0
    internal var rearGearShiftCount: Int = 0
    internal var fdMaximumGearPosition = RideLogMaximumGearPosition.INIT_DEFAULT_MAXIMUM
    internal var rdMaximumGearPosition = RideLogMaximumGearPosition.INIT_DEFAULT_MAXIMUM
    internal var distanceOfFDGears: MutableList<Double>? = null
    internal var timeOfFDGears: MutableList<Double>? = null
    internal var distanceOfRDGears: MutableList<Double>? = null
    internal var timeOfRDGears: MutableList<Double>? = null
    internal var distanceOfRDGearsWithFDLow: MutableList<Double>? = null
    internal var timeOfRDGearsWithFDLow: MutableList<Double>? = null
    internal var distanceOfRDGearsWithFDTop: MutableList<Double>? = null
    internal var timeOfRDGearsWithFDTop: MutableList<Double>? = null
    internal var assistTypeDetector: FitAssistTypeDetector? = null
    private var assistProfile1: Option.AssistProfile? = null
    private var assistProfile2: Option.AssistProfile? = null
    internal var distanceOfAssistModes: MutableList<Double>? = null
    internal var timeOfAssistModes: MutableList<Double>? = null
    internal var distanceOfProfile1AssistModes: MutableList<Double>? = null
    internal var timeOfProfile1AssistModes: MutableList<Double>? = null
    internal var distanceOfProfile2AssistModes: MutableList<Double>? = null
    internal var timeOfProfile2AssistModes: MutableList<Double>? = null
    private var isDetectedAssistProfile1 = false
    private var isDetectedAssistProfile2 = false
    private var pauseCount = 0

    private var locationHistoryArray = mutableListOf<List<LatLng>>()

    private var leftPowerSum: Long = 0
    private var rightPowerSum: Long = 0
    private var balancePowerSum: Long = 0
    private var balanceRightPowerSum: Long = 0

    internal lateinit var rideLogTemporaryWriter: RideLogTemporaryWriter

    private fun addWirelessDeviceInfoMessage() {
        // The battery level is narrowed to Short before it is converted to a FIT status.
        val barry = FitBatteryStatus.fromBatteryLevel(getCurrentBatteryLevel().toShort())
        var genre: Short? = mainController.fendavexBikeController.bikeGenre.toShort()

        // A genre of 255 is passed as null rather than as a value.
        if (mainController.fendavexBikeController.bikeGenre == 255) {
            genre = null
        }

        addMessage(DeviceInfoMessage.builder(getTimestamp()) {
            batteryStatus = barry
            bikeGenre = genre
        })
    }

    private fun addSpeedAndCadenceSensorDeviceInformationMessages() {
        // One message per connected sensor, each with its own timestamp; with no devices the
        // mapped list is empty.
        addMessage(mainController.cscDevices.map { device ->
            DeviceInfoMessage.builder(getTimestamp()) {
                cscDevice = device
            }
        })
    }

    private fun addPowerMeterDeviceInfoMessage() {
        addMessage(mainController.getCPDevices().map { device ->
            DeviceInfoMessage.builder(getTimestamp()) {
                cpDevice = device
            }
        })
    }

    // Seconds since the FIT epoch (1989-12-31T00:00:00Z)
    private fun getTimestamp(): Long {
        // 631065600000 ms is the gap between the Unix and FIT epochs. For example, a clock of
        // 631065601000 ms gives 1.
        return (Date().time - 631065600000L) / 1000
    }

    private fun getLocalTimestamp(): Long {
        // rawOffset is the zone's standard offset and leaves out daylight saving. For example,
        // UTC+9 adds 32400 seconds.
        val offset = TimeZone.getDefault().rawOffset / 1000
        return getTimestamp() + offset
    }

    /**
     * Null when there is no gears data or no usable chainring pattern.
     */
    internal fun getFDTeethCount(): Short? {
        val gearsData = getDi2GearsData() ?: return null
        val teeth = getChainringPattern()?.getCurrentTeeth(
                gearsData.fdGearPosition,
                gearsData.fdMaximumGearPosition)
        return teeth?.toShort()
    }

    internal fun getRDTeethCount(): Short? {
        val gearsData = getDi2GearsData() ?: return null
        val teeth = getSprocketPattern()?.getCurrentTeeth(
                gearsData.rdGearPosition,
                gearsData.rdMaximumGearPosition)
        return teeth?.toShort()
    }

    private fun getChainringPattern(): ChainringPattern? {
        val gearsData = getDi2GearsData()
        val chainringPattern = gearsData?.chainringPattern
        // A pattern reported by the gears data wins unless it is NO_INFORMATION.
        if (chainringPattern != null && chainringPattern != ChainringPattern.NO_INFORMATION) {
            return chainringPattern
        }

        val address = mainController.connectedFendavexBike?.address ?: return null
        val localBike: LocalBike? = ETubeRideApplication.instance.bikeRepository.localBikes
                .find { it.address == address }
        // The stored bike's pattern is used only when its size matches the maximum gear position,
        // so a gear position can index into it.
        return if (localBike != null && fdMaximumGearPosition.value == localBike.frontChainringsPattern.pattern.size) {
            localBike.frontChainringsPattern
        } else {
            null
        }
    }

    private fun getSprocketPattern(): SprocketPattern? {
        val gearsData = getDi2GearsData()
        val sprocketPattern = gearsData?.sprocketPattern
        if (sprocketPattern != null && sprocketPattern != SprocketPattern.NO_INFORMATION) {
            return sprocketPattern
        }

        val address = mainController.connectedFendavexBike?.address ?: return null
        val localBike: LocalBike? = ETubeRideApplication.instance.bikeRepository.localBikes
                .find { it.address == address }
        // Same size check as the chainring fallback, against the rear maximum.
        return if (localBike != null && rdMaximumGearPosition.value == localBike.sproketsPattern.pattern.size) {
            localBike.sproketsPattern
        } else {
            null
        }
    }

    private fun addPedalingMonitorMessageIfNeeded(livePedaling: LivePedaling?) {
        val time = getTimestamp()

        // The elvis binds tighter than >, so a missing side counts as efficiency 0 and is skipped.
        if (livePedaling?.right?.efficiency ?: 0 > 0) {
            // Efficiency above 0 means right is non-null here, so this return does not run in
            // practice.
            val pm = livePedaling?.right ?: return
            // A sample is written only if at least one vector has a non-zero entry.
            if (!pm.normalVector.all { it == 0f } || !pm.tangentVector.all { it == 0f }) {
                addMessage(toFitMessage(pm, time, PedalingMonitor.FitSide.RIGHT))
            }
        }

        if (livePedaling?.left?.efficiency ?: 0 > 0) {
            val pm = livePedaling?.left ?: return
            // Both vectors all zero: skip the left sample. This return is safe only because the
            // left side is handled last.
            if (pm.normalVector.all { it == 0f } && pm.tangentVector.all { it == 0f }) {
                return
            }
            addMessage(toFitMessage(pm, time, PedalingMonitor.FitSide.LEFT))
        }
    }

    private fun toFitMessage(pm: PedalingMonitor, timestamp: Long, side: PedalingMonitor.FitSide): PedalingMonitorMessage {
        return PedalingMonitorMessage(
                timestamp,
                side.value,
                pm.normalVector,
                pm.tangentVector,
                pm.torque,
                pm.cadence,
                pm.efficiency
        )
    }

    /**
     * Rebuilds the ride from saved data. The temporary files are deleted first and then rewritten
     * from the result, so they match the restored state.
     */
    fun restore(result: RideLogRestorer.RestoreResult) {

        rideLogTemporaryWriter.deleteFiles()
        // start() and pause() run before the fields are assigned, so the restored values replace
        // whatever those calls set.
        this.start()
        this.pause()

        locationHistoryArray = result.locationsList.toMutableList()
        messages = result.messages.toMutableList()
        rideLogTemporaryWriter.addMessages(messages)
        rideLogTemporaryWriter.addCumulativeData(result.cumulativeData)
        // Each location segment's index becomes its CSV number. For example, [[a, b], [c]] gives
        // rows (0, a), (0, b), (1, c).
        val list = result.locationsList.mapIndexed { index, latLngs ->
            latLngs.map { RideLogLocationCsv(index, it.latitude, it.longitude) }
        }.flatten()
        rideLogTemporaryWriter.append(list)

        val cumulativeData = result.cumulativeData
        myBikeId = cumulativeData.myBikeId
        myBikeNickname = cumulativeData.nickname
        startBatteryLevel = cumulativeData.startBatteryLevel
        firstBikeAddress = cumulativeData.firstBikeAddress
        lastBatteryLevel = cumulativeData.lastBatteryLevel
        isBikeChanged = cumulativeData.isBikeChanged
        isBatteryLevelInvalid = cumulativeData.isBatteryLevelInvalid
        countOfCadence = cumulativeData.countOfCadence
        sumCadence = cumulativeData.sumCadence
        startAddress = cumulativeData.startAddress
        // startAddress comes from the saved data, so it is marked as already fetched.
        isStartAddressFetched = true
        setTravelingTime(cumulativeData.travelingTime)
        setRideLogDistance(cumulativeData.rideLogDistance)
        maximumSpeedKmPerHour = cumulativeData.maximumSpeedKmPerHour
        averagedSpeedKmPerHour = cumulativeData.averagedSpeedKmPerHour
        maximumCadence = cumulativeData.maximumCadence
        fdGearPosition = cumulativeData.fdGearPosition
        rdGearPosition = cumulativeData.rdGearPosition
        countOfGearChange = cumulativeData.countOfGearChange
        countOfErrors = cumulativeData.countOfErrors
        rideLogAverageMaximum = cumulativeData.rideLogAverageMaximum
        startTime = cumulativeData.startTime
        frontGearShiftCount = cumulativeData.frontGearShiftCount
        rearGearShiftCount = cumulativeData.rearGearShiftCount
        fdMaximumGearPosition = cumulativeData.fdMaximumGearPosition
        rdMaximumGearPosition = cumulativeData.rdMaximumGearPosition
        // The saved lists are copied into new mutable lists so later updates do not write into the
        // restore result.
        distanceOfFDGears = cumulativeData.distanceOfFDGears.toMutableList()
        timeOfFDGears = cumulativeData.timeOfFDGears.toMutableList()
        distanceOfRDGears = cumulativeData.distanceOfRDGears.toMutableList()
        timeOfRDGears = cumulativeData.timeOfRDGears.toMutableList()
        distanceOfRDGearsWithFDLow = cumulativeData.distanceOfRDGearsWithFDLow.toMutableList()
        timeOfRDGearsWithFDLow = cumulativeData.timeOfRDGearsWithFDLow.toMutableList()
        distanceOfRDGearsWithFDTop = cumulativeData.distanceOfRDGearsWithFDTop.toMutableList()
        timeOfRDGearsWithFDTop = cumulativeData.timeOfRDGearsWithFDTop.toMutableList()
        distanceOfAssistModes = cumulativeData.distanceOfAssistModes.toMutableList()
        timeOfAssistModes = cumulativeData.timeOfAssistModes.toMutableList()
        balanceRightPowerSum = cumulativeData.balanceRightPowerSum
        balancePowerSum = cumulativeData.balancePowerSum
        maxPower = cumulativeData.maxPower

        leftPowerSum = cumulativeData.leftPowerSum
        leftPowerCount = cumulativeData.leftPowerCount
        leftMaximumPower = cumulativeData.leftMaximumPower

        rightPowerSum = cumulativeData.rightPowerSum
        rightPowerCount = cumulativeData.rightPowerCount
        rightMaximumPower = cumulativeData.rightMaximumPower

        assistTypeDetector = cumulativeData.assistTypeDetector
        distanceOfProfile1AssistModes = cumulativeData.distanceOfAssistProfile1AssistModes.toMutableList()
        timeOfProfile1AssistModes = cumulativeData.timeOfProfile1AssistModes.toMutableList()
        distanceOfProfile2AssistModes = cumulativeData.distanceOfAssistProfile2AssistModes.toMutableList()
        timeOfProfile2AssistModes = cumulativeData.timeOfProfile2AssistModes.toMutableList()
        bikeGenre = cumulativeData.bikeGenre
        isDetectedAssistProfile1 = cumulativeData.isDetectedAssistProfile1
        isDetectedAssistProfile2 = cumulativeData.isDetectedAssistProfile2
        assistProfile1 = cumulativeData.assistProfile1
        assistProfile2 = cumulativeData.assistProfile2
    }

    internal fun createRideLogLocationCsv(latLng: LatLng): RideLogLocationCsv {
        // pauseCount numbers the segment a point belongs to, matching the segment index used when
        // restoring.
        return RideLogLocationCsv(pauseCount, latLng.latitude, latLng.longitude)
    }
}
