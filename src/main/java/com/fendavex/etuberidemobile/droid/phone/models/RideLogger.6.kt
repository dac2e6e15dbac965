package com.fendavex.etuberidemobile.droid.phone.models

import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock.elapsedRealtime
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName.ProfileNo
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitAssistType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.PedalingMonitorMessage
import java.io.File
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlinx.coroutines.CoroutineScope

object RideLogger: MainControllerCallback, CoroutineScope {
    private var endAddress: String? = null
    private var startAddress: String? = null
    private var status: RideLoggerStatus = RideLoggerStatus.STOPPED

    private lateinit var logSuffix: String
    private lateinit var rideLogSummary: RideLogSummary
    internal var speedValue: Double? = null
    private var bikeGenre: Int? = null
    private var isBikeChanged = false
    private var messages: List<FitMessage> = mutableListOf()
    private var myBikeId: Int? = null
    private var myBikeNickname: String? = null
    private var isBatteryLevelInvalid = false

    private var rightPowerSum: Long = 0
    private var leftPowerSum: Long = 0
    private var balancePowerSum: Long = 0
    private var balanceRightPowerSum: Long = 0

    internal var rightPowerCount: Long = 0
    internal var leftPowerCount: Long = 0

    private var lastLoggingTime: Long? = null

    private var currentAssistProfile: ProfileNo? = ProfileNo.NO_INFORMATION

    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    internal var currentSpeedMeterPerSecond: Double? = null
    internal var exceedingThresholdTime: Long? = null
    internal var fallingThresholdTime: Long? = null
    internal var handler = Handler(Looper.getMainLooper())
    private var runnableTravelingTime: Runnable? = null
    internal var previousLocation: Location? = null
    internal var shouldJudgeCycling = false
    private var savingDir: File? = null
    private var bikeType = FendavexBikeType.NO_INFORMATION
    private var startBatteryLevel = 255
    private var lastBatteryLevel = 255
    private val dummyRideLogImageUrl: String = "https://images.example/ride_log_dummy.jpg"
    internal var assistTypeDetector = FitAssistTypeDetector()
    private var assistProfile1 = Option.AssistProfile(null, null)
    private var assistProfile2 = Option.AssistProfile(null, null)

    /**
     * Returns a new formatter on every call rather than sharing one, because SimpleDateFormat is
     * not thread-safe. GMT makes file names and parsed start dates independent of the device time
     * zone.
     */
    fun makeFileNameDateFormatter(): SimpleDateFormat {
        return SimpleDateFormat("yyyyMMddHHmmss").apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }
    }

    private fun createRideLog(loggedClock: String) {
        val userID = getUserID()
        val imageURL = dummyRideLogImageUrl
        val dateFormatter = makeFileNameDateFormatter()
        // loggedClock must match yyyyMMddHHmmss. Otherwise parse throws.
        val startDate = dateFormatter.parse(loggedClock).time

        val rideLogOption: Option = makeOption()
        rideLogSummary = RideLogSummary(
            null,
            userID,
            myBikeId,
            myBikeNickname,
            null,
            null,
            imageURL,
            null,
            null,
            null,
            startDate,
            startAddress,
            endAddress,
            travelingTime.toFloat(),
            convertMeter2Km(rideLogDistance).toFloat(),
            maximumSpeedKmPerHour,
            averagedSpeedKmPerHour,
            maximumCadence?.toInt(),
            getAveragedCadence()?.toInt(),
            StravaUploadStatus.UPLOAD_AVAILABLE.rawValue,
            FendavexConnectLabUploadStatus.UPLOAD_AVAILABLE.rawValue,
            rideLogOption
        )
        saveLogs()
    }

    private fun makeOption(): Option {
        val noInformation = lastBatteryLevel == 255

        val bikeTypeValue = if (bikeType == FendavexBikeType.NO_INFORMATION) null else bikeType.value

        // 255 marks a battery level that rose during the ride
        val usedPowerPercentage = if (noInformation || isBikeChanged) {
            // No usage is reported if there was never a reading or the bike changed, since the
            // start level belongs to another battery.
            null
        } else if (isBatteryLevelInvalid) {
            255
        } else {
            startBatteryLevel - lastBatteryLevel
        }

        val pedalingMonitors = messages.filterIsInstance<PedalingMonitorMessage>()
        val leftEfficiencyRaw = pedalingMonitors.filter {
            it.side == PedalingMonitor.FitSide.LEFT.value
        }.map { it.efficiency }
        val rightEfficiencyRaw = pedalingMonitors.filter {
            it.side == PedalingMonitor.FitSide.RIGHT.value
        }.map { it.efficiency }

        val displayFlag = Option.buildDisplayFlag { true }

        var bikeGenre = bikeGenre
        // 255 is treated as no genre.
        if (bikeGenre == 255) {
            bikeGenre = null
        }

        // Assist profiles are reported only when both profiles are basic.
        val beClearAll = assistTypeDetector.getAssistType() == FitAssistType
            .ASSIST_PROFILE_BOTH_BASIC

        // Raised to at least the average power. It is null when no power was ever recorded.
        val maxBatteryLevelRawValue = maxPower?.let {
            Math.max(it, getAveragePower() ?: 0)
        }
        return Option(
            usedPowerPercentage,
            bikeTypeValue,
            maxBatteryLevelRawValue,
            getAveragePower(),
            leftEfficiencyRaw.maxOrNull()?.toInt(),
            rightEfficiencyRaw.maxOrNull()?.toInt(),
            leftEfficiencyRaw.takeIf { it.isNotEmpty() }
                ?.average()?.toInt(),
            rightEfficiencyRaw.takeIf { it.isNotEmpty() }
                ?.average()?.toInt(),
            bikeGenre,
            if (beClearAll) assistProfile1 else null,
            if (beClearAll) assistProfile2 else null,
            displayFlag
        )
    }

    /**
     * Keeps only the first genre seen for each profile.
     */
    private fun onUpdateAssistProfile() {
        currentAssistProfile?.let {
            when (it) {
                ProfileNo.PROFILE_1 -> {
                    if (assistProfile1.bikeGenre == null) {
                        assistProfile1 = assistProfile1.copy(
                            bikeGenre = getMainController().displayData.bikeGenre
                        )
                    }
                }
                ProfileNo.PROFILE_2 -> {
                    if (assistProfile2.bikeGenre == null) {
                        assistProfile2 = assistProfile2.copy(
                            bikeGenre = getMainController().displayData.bikeGenre
                        )
                    }
                }
                else -> { }
            }
        }
    }

    private fun saveLogs() {
        createDir()
        // The summary JSON is written before the file path fields are set at the end of saveLogs,
        // so those paths are not part of the written summary.
        createSummaryJsonFile()

        // The lap, session and activity messages must be appended before encodeLogs so they end up
        // in the encoded file.
        addMessage(makeLapMessage())
        addMessage(makeSessionMessage())
        addMessage(makeActivityMessage())
        encodeLogs();

        generateGeoJson()

        val imageFile = File(savingDir, "snapshot_v2_$logSuffix.jpeg")
        val rideLogFile = File(savingDir, "ride_logs_detail_$logSuffix.fit")
        val longitudeLatitudeFile = File(savingDir, "longitude_latitude_$logSuffix.json")

        rideLogSummary.mapImageUrl = imageFile.path
        rideLogSummary.fitFileKey = rideLogFile.path
        rideLogSummary.rideLongitudeLatitudeTextUrl = longitudeLatitudeFile.path
        rideLogSummary.fitFileName = "ride_logs_detail_$logSuffix.fit"
    }

    private fun createSummaryJsonFile() {
        val rideLogSummaryJSON = gson.toJson(rideLogSummary)
        val summaryFile = File(savingDir, "ride_logs_summary_$logSuffix.json")
        summaryFile.writeText(text = rideLogSummaryJSON, charset = Charsets.UTF_8)
    }
    private fun updateSpeedRelatedItems(speed: Double?) {
        // Converts km/h to m/s, for example 36 km/h becomes 10 m/s.
        currentSpeedMeterPerSecond = speed?.div(3.6)
        speed?.let {
            maximumSpeedKmPerHour = max(maximumSpeedKmPerHour ?: 0.0, it)
        }
    }

    private fun updateCyclingState(time: Long, speed: Double?) {
        // Only one fallback runnable is pending at a time. A null or negative speed does not
        // re-arm it, so the fallback fires at most once after the last valid reading.
        runnableTravelingTime?.let { handler.removeCallbacks(it) }
        if (speed != null && speed >= 0.0) {
            // Re-evaluates the state without speed if no new value arrives within 2 seconds
            val runnable = Runnable { updateCyclingState(time + 2000, null) }
            runnableTravelingTime = runnable
            handler.postDelayed(runnable, 2000)
        }

        // Without auto-pause every update records. The exceeding time is kept from the first
        // update so traveling time can be measured from it.
        if (!isAutoPauseEnabled()) {
            if (exceedingThresholdTime == null) {
                exceedingThresholdTime = time
            }
            setStatus(RideLoggerStatus.RECORDING)
            fallingThresholdTime = null
            return
        }

        // Speed is in km/h here. The first sample at or above 3 only starts the clock. Recording
        // resumes after 2000 ms continuously above the threshold.
        if (speed != null && speed >= 3) {
            val exceedingTime = exceedingThresholdTime
            fallingThresholdTime = null
            if (exceedingTime == null) {
                exceedingThresholdTime = time
                return
            }

            val elapsedTime = time.toDouble() - exceedingTime
            if (elapsedTime >= 2000) {
                if (status.isWorking()) {
                    setStatus(RideLoggerStatus.RECORDING)
                }
            }
        } else {
            val fallingTime = fallingThresholdTime
            if (fallingTime == null) {
                fallingThresholdTime = time
                return
            }

            val elapsedTime = time.toDouble() - fallingTime
            if (elapsedTime >= 2000) {
                if (status.isWorking()) {
                    // Clearing the exceeding time means resuming needs a fresh 2 s above the
                    // threshold.
                    exceedingThresholdTime = null
                    setStatus(RideLoggerStatus.AUTO_PAUSED)
                }
            }
        }
    }


    internal fun updateSpeedAndIsCycling() {
        when (status) {
            RideLoggerStatus.STOPPED, RideLoggerStatus.PAUSED -> return
            RideLoggerStatus.RECORDING -> updateSpeedRelatedItems(speedValue)
            RideLoggerStatus.AUTO_PAUSED -> {}
        }

        if (shouldJudgeCycling) {
            updateCyclingState(elapsedRealtime(), speedValue)
        }
    }

    private fun accumulateTravelingTime() {
        when (status) {
            RideLoggerStatus.STOPPED, RideLoggerStatus.PAUSED -> {}
            RideLoggerStatus.RECORDING -> {
                exceedingThresholdTime?.let {
                    val elapsed = elapsedRealtime() - it
                    val travelingTimeFromStart = elapsed / 1000.0
                    val fromExceeded = if (isAutoPauseEnabled() && shouldJudgeCycling) {
                        travelingTimeFromStart - 2
                    } else {
                        travelingTimeFromStart
                    }
                    // Adds at most 1 s per call. For example, an exceeding time of 10000 ms and a
                    // current time of 13500 ms give 3.5 s. With auto-pause the 2 s confirmation
                    // window is subtracted, giving 1.5 s, which is capped to 1.0.
                    setTravelingTime(travelingTime + min(fromExceeded, 1.0))
                }
            }
            RideLoggerStatus.AUTO_PAUSED -> {
                lastLoggingTime?.let {
                    // Integer division drops partial seconds, so 2500 ms adds 2 s. Clearing
                    // lastLoggingTime means the gap is added only once.
                    val elapsed = (elapsedRealtime() - it) / 1000
                    lastLoggingTime = null
                    setTravelingTime(travelingTime + max(elapsed, 0L))
                }
            }
        }
    }

    internal fun updateRideLogDistanceIfCycling(deltaDistance: Double) {
        // Distance counts only while recording, not while paused.
        if (status.isRecording()) {
            setRideLogDistance(rideLogDistance + deltaDistance)
        }
    }

    /**
     * Returns 0 for the first fix, when there is no previous location.
     */
    internal fun distance(currentLocation: Location): Double =
            previousLocation?.distanceTo(currentLocation)?.toDouble() ?: 0.0

    internal var rideLogDistance: Double = 0.0

    private var travelingTime: Double = 0.0

    private fun calculateAveragedSpeed() {
        // Meters times 3.6 divided by seconds gives km/h, rounded to 2 decimals. For example, 1000
        // m over 300 s gives 12.0 km/h. The result never exceeds the maximum speed.
        averagedSpeedKmPerHour = if (travelingTime != 0.0 && maximumSpeedKmPerHour != null) {
            min(round((rideLogDistance * 3.6) / travelingTime * 100) / 100, maximumSpeedKmPerHour ?: 0.0)
        } else {
            null
        }
    }

    internal var maximumSpeedKmPerHour: Double? = null

    internal var averagedSpeedKmPerHour: Double? = null

    internal var maximumCadence: Long? = null

    internal var maxPower: Int? = null

    private fun updateMaximumPower(power: Int) {
        maxPower = maxPower?.let {
            max(it, power)
        } ?: power
    }

    private fun updateMaximumAndAverageLeftAndRightPower(leftAndRightPower: LeftAndRightPower) {
        leftAndRightPower.rightBalance?.let {
            // Weighting power by rightRatio lets balanceRightPowerSum / balancePowerSum give the
            // right share. Power 200 with ratio 0.6 adds 120 and 200. toLong truncates fractions.
            balanceRightPowerSum += (it.power * it.rightRatio).toLong()
            balancePowerSum += it.power.toLong()
        }

        leftAndRightPower.leftPower?.let {
            leftPowerSum += it.toLong()
            leftPowerCount++
            leftMaximumPower = leftMaximumPower?.let { x -> maxOf(x, it.toInt()) } ?: it.toInt()
        }

        leftAndRightPower.rightPower?.let {
            rightPowerSum += it.toLong()
            rightPowerCount++
            rightMaximumPower = rightMaximumPower?.let { x -> maxOf(x, it.toInt()) } ?: it.toInt()
        }
    }

    /**
     * Once a rise is seen the flag stays set for the rest of the ride. This must run before
     * lastBatteryLevel takes the new reading. While lastBatteryLevel is still 255, no reading can
     * count as a rise.
     */
    private fun compareWithLastBatteryLevel(currentBatteryLevel: Int) {
        if (!isBatteryLevelInvalid) {
            isBatteryLevelInvalid = currentBatteryLevel > lastBatteryLevel
        }
    }

    internal var rightMaximumPower: Int? = null
    internal var leftMaximumPower: Int? = null
}
