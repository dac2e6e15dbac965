package com.fendavex.etuberidemobile.droid.phone.models

import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation1Data
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogTemporaryWriter
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage
import io.reactivex.disposables.Disposable
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Singleton, so all ride state below is process-wide and carries over between rides unless it is
 * reset explicitly.
 */
object RideLogger : CoroutineScope,
    MainControllerCallback
{
    private const val TAG: String = "RideLogger"

    private const val THRESHOLD_OF_INTERVAL: Int = 2

    private const val THRESHOLD_OF_SPEED: Int = 3

    private const val rideLogCreationInterval = 1000L

    private const val FIT_PRODUCT = 1

    /**
     *  Temporary log directory name.
     */
    private const val TMP_LOG_DIR_NAME = "ride_log_tmp"

    private const val dummyRideLogImageUrl = "https://s3-alpha-sig.figma.com/img/8419/b4bb/8ce7a52059fe426da0e43c2b82ff82aa?Expires=1577059200&Signature=YOUR_SIGNATURE&Key-Pair-Id=YOUR_KEY_PAIR_ID";


    const val RIDE_LOG_DIRECTORY_PREFIX = "ride_logs_"

    const val RIDE_LOG_RESOURCE_DIRECTORY = "resources"

    const val RIDE_LOG_SNAP_SHOT_PREFIX = "snapshot_v2_"

    const val RIDE_LOG_SUMMARY_PREFIX = "ride_logs_summary_"

    const val RIDE_LOG_LONGITUDE_LATITUDE_PREFIX = "longitude_latitude_"

    const val RIDE_LOG_DETAIL_PREFIX = "ride_logs_detail_"

    // Largest unsigned 32-bit value. It is the initial countOfGearChange and marks a ride with no
    // gear-change count.
    const val COUNT_OF_GEAR_CHANGE_NO_INFORMATION = 4294967295L

    private lateinit var application: ETubeRideApplication

    // Lazy because application is lateinit. Reading this before application is assigned throws
    // UninitializedPropertyAccessException.
    private val snapshotter by lazy {
        application.sensorCoordinator.snapshotter
    }

    private var currentSpeedMeterPerSecond: Double? = null

    // Cadence related
    private var cadence: Long? = null
    private var sumCadence: Long = 0L
    private var countOfCadence: Long = 0L
    private var maximumCadence: Long? = null

    // Power related
    private var leftPowerSum: Long = 0L
    private var leftPowerCount: Long = 0L
    private var rightPowerSum: Long = 0L
    private var rightPowerCount: Long = 0L
    private var balancePowerSum: Long = 0L
    private var balanceRightPowerSum: Long = 0L
    private var power: Int? = null
    private var maxPower: Int? = null
    private var leftMaximumPower: Int? = null
    private var rightMaximumPower: Int? = null
    private var assistanceLevel: Int? = null
    private var leftAndRightPower: LeftAndRightPower? = null
    private var livePedaling: LivePedaling? = null
    private var isDetectedAssistProfile1: Boolean = false
    private var isDetectedAssistProfile2: Boolean = false


    // Speed, distance time related
    private var speedValue: Double? = null

    private var averagedSpeedKmPerHour: Double? = null
    private var maximumSpeedKmPerHour: Double? = null
    private var deltaDistance: Double = 0.0

    private var latitude: Double? = null
    private var longitude: Double? = null

    private var runnableTravelingTime: Runnable? = null

    private var isMaintenanceAlertOccurred: Boolean? = null
    private var maintenanceAlertDate: String? = null

    private var travelingTime: Double = 0.0


    private var bikeGenre: Int? = null
    private var myBikeNickname: String? = null
    private var myBikeId: Int? = null

    private var rideLogDistance = 0.0

    private lateinit var rideLogSummary: RideLogSummary

    private var recordedBatteryLevel: Int? = null

    private var previousPeriodTime: Double = 0.0

    private var previousPeriodDistance: Double = 0.0

    // Pretty printing makes the JSON larger but readable. Parsing is unaffected.
    private val gson = GsonBuilder().setPrettyPrinting().create()

    private var disposal: Disposable? = null

    // Ride log averaging related callbacks
    private var rideLogDistanceCallbackList: List<(Double) -> Unit> =
        mutableListOf()

    private var rideLogTravelingTimeCallbackList: List<(Double) -> Unit> =
        mutableListOf()

    private var rideLogAverageMaximumCallbackList: List<(AverageMaximum) -> Unit> =
        mutableListOf()

    private var rideLogAverageMaximumPowerCallbackList: List<(AverageMaximumPower) -> Unit> =
        mutableListOf()

    private var rideLogStatusCallbackList: List<() -> Unit> =
        mutableListOf()

    private var rideLogLocationHistoryCallbackList: List<(List<LatLng>) -> Unit> =
        mutableListOf()

    // Nested lists of points. Each inner list is its own run of coordinates rather than one flat
    // track.
    private var locationHistoryArray: List<List<LatLng>> =
        mutableListOf()
    private var locationHistory: List<LatLng> = mutableListOf()

    private var rideLogAverageMaximum: AverageMaximum =
        AverageMaximum.RIDE_LOG_AVERAGE_MAXIMUM_UNKNOWN

    private var rideLogAverageMaximumPower: AverageMaximumPower =
        AverageMaximumPower()


    // Ride log start addresses
    private var startAddress: String? = null

    // Ride log end addresses
    private var endAddress: String? = null

    private var savingDir: File? = null

    private var bikeType: FendavexBikeType = FendavexBikeType.NO_INFORMATION

    private var firstBikeAddress: String? = null

    private var isStartAddressFetched: Boolean = false

    private var lastCumulativeDistance: Long? = null

    private var startTime: Long = 0L

    private var lastLoggingTime: Long? = null

    private var messages: List<FitMessage> = mutableListOf()

    private var startBatteryLevel = 255

    private var lastBatteryLevel = 255

    private var logSuffix: String? = null

    // Every logger starts STOPPED until a ride is explicitly begun.
    private var status = RideLoggerStatus.STOPPED

    private var isBikeChanged: Boolean = false

    // SupervisorJob lets a failing child coroutine end without cancelling the scope or its sibling
    // coroutines.
    private val job = SupervisorJob()

    // Launches run on the main thread, the same thread as the handler runnables below. Shared
    // fields touched by both are therefore never accessed concurrently from these two sources.
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    private lateinit var rideLogTemporaryWriter: RideLogTemporaryWriter

    private var cyclingJudgeStartingJob: Job? = null

    // Bound to the main looper, so every posted runnable runs on the UI thread and must stay
    // short.
    private var handler: Handler = Handler(Looper.getMainLooper())

    private var shouldJudgeCycling: Boolean = false

    private var previousLocation: Location? = null

    private var countOfErrors: Long = 0L

    private var pauseCount: Int = 0


    private var fdMaximumGearPosition: RideLogMaximumGearPosition = RideLogMaximumGearPosition()

    private var rdMaximumGearPosition: RideLogMaximumGearPosition = RideLogMaximumGearPosition()

    private const val ALLOWED_FD_MAXIMUM_GEAR_FOR_DISTANCE_AND_TIME = 2
    private const val MIN_SPROCKET_COMBINATION_COUNT: Int = 12
    private const val MIN_CHAINRING_COMBINATION_COUNT: Int = 4

    // All eight gear lists start as the same DEFAULT_GEARS_LIST instance. Replace a list rather
    // than mutate it in place, or every one of them changes.
    private var distanceOfFDGears: List<Double> = DEFAULT_GEARS_LIST

    private var timeOfFDGears: List<Double> = DEFAULT_GEARS_LIST

    private var distanceOfRDGears: List<Double> = DEFAULT_GEARS_LIST

    private var timeOfRDGears: List<Double> = DEFAULT_GEARS_LIST

    private var distanceOfRDGearsWithFDLow: List<Double> = DEFAULT_GEARS_LIST

    private var timeOfRDGearsWithFDLow: List<Double> = DEFAULT_GEARS_LIST

    private var distanceOfRDGearsWithFDTop: List<Double> = DEFAULT_GEARS_LIST

    private var timeOfRDGearsWithFDTop: List<Double> = DEFAULT_GEARS_LIST

    private var assistTypeDetector: FitAssistTypeDetector = FitAssistTypeDetector()

    private var assistProfile1: Option.AssistProfile = Option.AssistProfile(null, null)

    private var assistProfile2: Option.AssistProfile = Option.AssistProfile(null, null)

    /**
     * Assist modes related values
     */
    private var distanceOfAssistModes: List<Double> = DEFAULT_ASSIST_MODES_LIST

    private var timeOfAssistModes: List<Double> = DEFAULT_ASSIST_MODES_LIST

    private var distanceOfProfile1AssistModes: List<Double> = DEFAULT_ASSIST_MODES_LIST

    private var timeOfProfile1AssistModes: List<Double> = DEFAULT_ASSIST_MODES_LIST

    private var distanceOfProfile2AssistModes: List<Double> = DEFAULT_ASSIST_MODES_LIST

    private var timeOfProfile2AssistModes: List<Double> = DEFAULT_ASSIST_MODES_LIST

    /**
     * Front gear shift count number
     */
    private var frontGearShiftCount: Int = 0

    /**
     * Rear gear shift count number
     */
    private var rearGearShiftCount: Int = 0

    /**
     * Count of gear changes at a same ride
     */
    private var countOfGearChange: Long = COUNT_OF_GEAR_CHANGE_NO_INFORMATION

    private var fdGearPosition: Int = 255

    private var rdGearPosition: Int = 255

    private var currentAssistProfile: StepsAssistProfileName.ProfileNo = StepsAssistProfileName.ProfileNo.NO_INFORMATION

    private var shiftingMode: Short = ShiftingMode.UNKNOWN.rawValue

    private var shouldAddNextError: Boolean = true

    private var assistMode: Int? = null

    private var fdAdjustLevel: Int? = null

    private var rdAdjustLevel: Int? = null

    private var shiftingAdvice: Int? = null

    private var intervalForMultiShifting: Int? = null

    private var exceedingThresholdTime: Long? = null

    private var fallingThresholdTime: Long? = null

    private var nominalCapacity = 65535

    private var isBatteryLevelInvalid = false

    private var stepsInformationData1: StepsTravelingInformation1Data? = null

    // Re-posts itself every 1000 ms for as long as it is not removed. Posting it again while a
    // chain is running starts a second chain and doubles the call rate. Remove it with
    // removeCallbacks on this same handler.
    private var runnableCreateRideLogDetailIfRecording = object: Runnable {
        override fun run() {
            createRideLogDetailIfRecording()
            handler.postDelayed(this, 1000L)
        }
    }



    // Each run forces speed to 0.0 before updateSpeedAndIsCycling, then clears previousLocation so
    // the next location has no earlier point to pair with. It repeats every 2000 ms until removed
    // from the handler.
    private var runnableLocationManager = object: Runnable {
        override fun run() {
            speedValue = 0.0
            updateSpeedAndIsCycling()
            previousLocation = null
            handler.postDelayed(this, 2000)
        }
    }

}
