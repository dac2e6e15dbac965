package com.fendavex.etuberidemobile.droid.phone.models

import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogTemporaryWriter
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.ActivityMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FileIdMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitActivity
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEvent
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitFileEncoder
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitFileType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitManufacturer
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitSport
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.LapMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.RecordMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage
import java.io.File
import kotlinx.coroutines.CoroutineScope

// Members used here but declared elsewhere in the object:
//   private fun addMessage(fitMessage: FitMessage)
//   private fun addMessage(fitMessage: List<FitMessage>)
//   fun getAveragedCadence(): Long?
//   private fun getCurrentBatteryLevel(): Int
//   private fun getCurrentBikeAddress(): String?
//   fun setRideLogAverageMaximum(value: AverageMaximum)
//   private fun setRideLogAverageMaximumPower(value: AverageMaximumPower)
//   fun getAveragePower(): Int?
//   private fun setRecordedBatteryLevel(value: Int?)
//   private fun calculateAveragedCadence(currentCadence: Long?)
//   private fun updateDistanceOfGearsAndAssistModes()
//   private fun updateTimeOfGearsAndAssistModes()
//   fun updateSpeedAndIsCycling()
//   private fun accumulateTravelingTime()
//   private fun calculateAveragedSpeed()
//   private fun updateMaximumPower(power: Int)
//   private fun updateMaximumAndAverageLeftAndRightPower(leftAndRightPower: LeftAndRightPower)
//   private fun compareWithLastBatteryLevel(batteryLevel: Int)
//   private fun createSummaryJsonFile()
//   private fun addWirelessDeviceInfoMessage()
//   private fun addSpeedAndCadenceSensorDeviceInformationMessages()
//   private fun addPowerMeterDeviceInfoMessage()
//   private fun getTimestamp(): Long
//   private fun getLocalTimestamp(): Long
//   private fun addPedalingMonitorMessageIfNeeded(livePedaling: LivePedaling?)
//   private fun makeCumulativeData(): RideLogCumulativeData
//   private fun getSnapshotter(): MapSnapshotter
object RideLogger : CoroutineScope, MainControllerCallback {
    private lateinit var logSuffix: String

    var startTime: Long = 0L

    var status: RideLoggerStatus = RideLoggerStatus.STOPPED

    lateinit var application: ETubeRideApplication

    var averagedSpeedKmPerHour: Double? = null
    var maximumSpeedKmPerHour: Double? = null
    var cadence: Long? = null
    var maximumCadence: Long? = null
    var power: Int? = null
    var leftAndRightPower: LeftAndRightPower? = null
    var maxPower: Int? = null
    private var livePedaling: LivePedaling? = null

    private var fdAdjustLevel: Int? = null
    private var rdAdjustLevel: Int? = null

    private var firstBikeAddress: String? = null
    private var isBatteryLevelInvalid = false
    private var isBikeChanged = false
    private var lastLoggingTime: Long? = null
    private var savingDir: File? = null
    private var messages: List<FitMessage> = ArrayList()
    /**
     * 255 means no battery reading yet, for both the starting and the last level.
     */
    private var startBatteryLevel = 255
    private var lastBatteryLevel = 255
    private var currentAssistProfile: StepsAssistProfileName.ProfileNo? = StepsAssistProfileName.ProfileNo.NO_INFORMATION
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    private var locationHistoryArray: List<List<LatLng>> = mutableListOf()
    private var locationHistory: List<LatLng> = mutableListOf()
    private var rideLogAverageMaximumPower: AverageMaximumPower? = null
    private val rideLogAverageMaximumPowerCallbackList: MutableList<(AverageMaximumPower?) -> Unit> = mutableListOf()

    lateinit var rideLogTemporaryWriter: RideLogTemporaryWriter

    private fun generateGeoJson() {
        val file = File(RideLogger.savingDir, "longitude_latitude_$logSuffix.json")
        val coordinates = locationHistoryArray
            .asSequence()
            .filter { latLngs -> latLngs.size >= 2 }
            .map { latLngs -> generateLineString(latLngs) }
            .toList()
        val geoJsonString = gson.toJson(LocationHistory("MultiLineString", coordinates))
        file.writeText(geoJsonString)
    }

    fun generateLineString(locationHistory: List<LatLng>): List<List<Double>> {
        // GeoJSON positions put longitude first, then latitude.
        return locationHistory
            .map { listOf(it.longitude, it.latitude) }
    }

    private fun createDir(): File {
        val dir = File(application.filesDir, "ride_logs_$logSuffix")
        // The mkdir result is ignored, so an existing directory is reused as is.
        dir.mkdir()
        RideLogger.savingDir = dir
        return dir
    }

    fun regenerateLogs() {
        // The previous output directory is removed first, so files from an earlier run under this
        // suffix are not left behind.
        RideLogger.savingDir?.deleteRecursively()
        val dir = File(application.filesDir, "ride_logs_$logSuffix")
        RideLogger.savingDir = dir
        dir.mkdir()
        // The summary, FIT and GeoJSON files are rewritten in full. The snapshot is not recreated
        // here.
        createSummaryJsonFile()
        encodeLogs()
        generateGeoJson()
    }

    private fun encodeLogs() {
        val encoder = FitFileEncoder("2.0.1")
        encoder.encode(File(RideLogger.savingDir, "ride_logs_detail_$logSuffix.fit"), makeFileIdMessage(), messages)
    }

    fun checkLogSaved(): Boolean {
        val files = listOf(
            "ride_logs_summary_$logSuffix.json",
            "ride_logs_detail_$logSuffix.fit",
            "longitude_latitude_$logSuffix.json"
        )
        val dir = RideLogger.savingDir

        // All three files must exist for the log to count as saved. The snapshot image is not
        // required.
        return files.all {
            File(dir, it).exists()
        }
    }

    fun canSaveResourceFile(): Boolean {
        val files = listOf(
            "ride_logs_summary_$logSuffix.json",
            "ride_logs_detail_$logSuffix.fit",
            "longitude_latitude_$logSuffix.json",
            "snapshot_v2_$logSuffix.jpeg"
        )
        // File.length() returns 0 for a missing file, so absent files add nothing to the sum.
        val sizes = files.map { File(RideLogger.savingDir, it).length() }
        val sum = sizes.sum()

        // Without a saving directory, the free space of the app's files directory is used
        val ancestor = RideLogger.savingDir ?: application.filesDir
        // Free space is measured on the volume holding the directory, and the check is strict:
        // equal size counts as not enough.
        return sum < ancestor.freeSpace
    }

    suspend fun generateSnapshot(
        savingDir: File? = null,
        locationHistoryArray: List<List<LatLng>>,
        fileName: String
    ) {
        // The directory is chosen in this order: the argument, then the current saving directory,
        // then a newly created one.
        val ancestor = savingDir ?: RideLogger.savingDir ?: createDir()
        getSnapshotter().generateSnapshotWithRetry(ancestor, locationHistoryArray, fileName)
    }

    private fun addDeviceInfoMessages() {
        addWirelessDeviceInfoMessage()
        addSpeedAndCadenceSensorDeviceInformationMessages()
        addPowerMeterDeviceInfoMessage()
    }

    private fun addGearChangeEventMessage(event: FitEvent) {
        // Unlike the other event helpers, the event type comes from the caller instead of being
        // fixed to USER_MARKER.
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = event.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                action = {}
            )
        )
    }

    private fun addAssistModeChangeEventMessage(assistMode: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                action = { data = assistMode }
            )
        )
    }

    private fun addAdjustLevelChangeEventMessage() {
        // -128 is treated the same as a missing level. If neither derailleur has a level, no event
        // is written.
        val fdStructuredAdjustLevel = if(fdAdjustLevel == null || fdAdjustLevel == -128) {
            null
        } else {
            fdAdjustLevel
        }
        val rdStructuredAdjustLevel = if(rdAdjustLevel == null || rdAdjustLevel == -128) {
            null
        } else {
            rdAdjustLevel
        }
        if(fdStructuredAdjustLevel == null && rdStructuredAdjustLevel == null) {
            return
        }
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                action = {
                    frontAdjustLevel = fdStructuredAdjustLevel
                    rearAdjustLevel = rdStructuredAdjustLevel
                }
            )
        )
    }

    private fun addIntervalForMultiShiftingChangeEventMessage(intervalForMultiShifting: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                action = { data = intervalForMultiShifting }
            )
        )
    }

    private fun addShiftingAdviceChangeEventMessage(shiftingAdvice: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                action = { data = shiftingAdvice }
            )
        )
    }

    private fun addShiftingModeChangeEventMessage(shiftingMode: Short) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                action = { data = shiftingMode.toInt() }
            )
        )
    }

    private fun addWirelessUnitBatteryLevelChangeEventMessage(batteryLevel: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                action = { data = batteryLevel }
            )
        )
    }

    private fun addErrorEventMessage(errorCodeInt: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                action = { data = errorCodeInt }
            )
        )
    }

    private fun addAssistProfileEvent() {
        val profile = currentAssistProfile
        // Nothing is logged while the profile is unknown.
        if(profile == null || profile == StepsAssistProfileName.ProfileNo.NO_INFORMATION) {
            return
        }

        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                action = { data = profile.ordinal }
            )
        )
    }

    private fun addNominalCapacityChangeEventMessage(nominalCapacity: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                action = { data = nominalCapacity }
            )
        )
    }

    private fun makeFileIdMessage(): FileIdMessage {
        return FileIdMessage(
            FitFileType.ACTIVITY,
            FitManufacturer.FENDAVEX,
            1,
            getTimestamp()
        )
    }

    private fun createRideLogDetailIfRecording() {
        updateSpeedAndIsCycling()
        // Speed and cycling state are updated even when not recording. Leaving recording clears
        // lastLoggingTime, so the next recorded tick starts without a previous time.
        if(!status.isRecording()) {
            lastLoggingTime = null
            return
        }

        accumulateTravelingTime()
        updateDistanceOfGearsAndAssistModes()
        updateTimeOfGearsAndAssistModes()

        // 255 marks an unknown battery level. The comparison runs only when both the starting and
        // the current level are known.
        if (startBatteryLevel != 255 && getCurrentBatteryLevel() != 255) {
            compareWithLastBatteryLevel(getCurrentBatteryLevel())
            lastBatteryLevel = getCurrentBatteryLevel()
        }
        // Status is read again so that nothing below runs if it is no longer recording after the
        // steps above.
        if (!status.isRecording()) {
            return
        }
        // Once a different bike address is seen, isBikeChanged stays true. Nothing in this method
        // resets it.
        if (firstBikeAddress != null
            && getCurrentBikeAddress() != null
            && firstBikeAddress != getCurrentBikeAddress()
        ) {
            isBikeChanged = true
        }

        // The recorded battery level stops updating after a bike change or an invalid reading, so
        // it keeps the last value from the first bike.
        if (getCurrentBatteryLevel() != 255 && !isBikeChanged && !isBatteryLevelInvalid) {
            setRecordedBatteryLevel(getCurrentBatteryLevel())
        }

        calculateAveragedSpeed()
        calculateAveragedCadence(cadence)
        val maximumSpeedDoubleWhileRecording = RideLogger.maximumSpeedKmPerHour
        val averagedSpeedDoubleWhileRecording = RideLogger.averagedSpeedKmPerHour
        val maximumCadenceLongWhileRecording = RideLogger.maximumCadence
        val averagedCadenceLongWhileRecording: Long? = getAveragedCadence()
        // Speeds are stored times ten, and -1 marks "no value". For example, 23.4 km/h becomes
        // 234.0, and a null cadence becomes -1.
        val rideLogAverageMaximum = AverageMaximum(
            maximumSpeedKmPerHour = maximumSpeedDoubleWhileRecording?.times(10) ?: -1.0,
            averageSpeedKmPerHour = averagedSpeedDoubleWhileRecording?.times(10) ?: -1.0,
            maximumCadence = maximumCadenceLongWhileRecording ?: -1,
            averageCadence = averagedCadenceLongWhileRecording ?: -1,
            isRecording = true,
        )

        setRideLogAverageMaximum(rideLogAverageMaximum)
        RideLogger.power?.let { updateMaximumPower(it) }
        RideLogger.leftAndRightPower?.let { updateMaximumAndAverageLeftAndRightPower(it) }
        // The peak is dropped (null) when it is below the average power, and a missing average
        // counts as 0. With maxPower 180 and average 200 this gives null; with average null any
        // non-null peak is kept.
        val maxInstantaneousPower = RideLogger.maxPower?.let { if (it >= (getAveragePower() ?: 0)) it else null }
        val rideLogAverageMaximumPower = AverageMaximumPower(
            averagePower = getAveragePower(),
            maxInstantaneousPower = maxInstantaneousPower,
            instantaneousPower = RideLogger.power
        )
        setRideLogAverageMaximumPower(rideLogAverageMaximumPower)
        // Callbacks read the stored property rather than the local value, so
        // setRideLogAverageMaximumPower must run before this loop.
        for (callback in rideLogAverageMaximumPowerCallbackList) {
            callback(RideLogger.rideLogAverageMaximumPower)
        }

        addRideLogDetailToHistories()
        addPedalingMonitorMessageIfNeeded(livePedaling)
        // elapsedRealtime is monotonic and unaffected by changes to the wall clock.
        lastLoggingTime = SystemClock.elapsedRealtime()
    }

    private fun addRideLogDetailToHistories() {
        addMessage(makeRecordMessage())
        // Each record is also passed to the temporary writer, in the same tick as the FIT record
        // message.
        rideLogTemporaryWriter.addCumulativeData(makeCumulativeData())
    }

    private fun makeRecordMessage(): RecordMessage {
        return RecordMessage.builder(
            timestamp = getTimestamp(),
            action = {
                speed = RideLogger.averagedSpeedKmPerHour
                cadence = RideLogger.cadence
                power = RideLogger.power
            }
        )
    }

    private fun makeActivityMessage(): ActivityMessage {
        return ActivityMessage(
            getTimestamp(),
            getLocalTimestamp(),
            1,
            FitActivity.MANUAL
        )
    }

    private fun makeSessionMessage(): SessionMessage {
        val timestamp = getTimestamp()
        // The result is only meaningful if startTime uses the same clock and units as
        // getTimestamp().
        val totalElapsedTime = timestamp - startTime
        return SessionMessage.builder(
            timestamp = timestamp,
            startTime = startTime,
            totalElapsedTime = totalElapsedTime,
            sport = FitSport.CYCLING.rawValue,
            action = {
                maxSpeed = RideLogger.maximumSpeedKmPerHour
                maxCadence = RideLogger.maximumCadence
                maxPower = RideLogger.maxPower
            }
        )
    }

    private fun makeLapMessage(): LapMessage {
        return LapMessage.builder(
            timestamp = getTimestamp(),
            event = FitEvent.LAP.rawValue,
            eventType = FitEventType.STOP.rawValue,
            action = { startTime = RideLogger.startTime }
        )
    }
}
