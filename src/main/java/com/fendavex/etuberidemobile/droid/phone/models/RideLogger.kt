/*
 * Records one ride at a time in a single process-wide object. Bike, sensor and power readings come
 * in through the controller callbacks and the notify methods, and GPS fixes come from a location
 * stream. These readings build running totals, per-gear and per-assist-mode distance and time, and
 * a list of FIT messages, which are also mirrored to a temporary writer together with cumulative
 * snapshots so a ride can be restored. While the logger is working, a main-looper handler tick
 * runs about once a second. It advances traveling time and the split totals, pushes averages and
 * maxima to registered listeners, and appends a record message. The status setter drives
 * auto-pause and the cycling judge. setUp must run first, then start, pause/resume and stop(true),
 * which writes the summary JSON, the FIT file and the GeoJSON into a per-ride directory that the
 * upload methods later read.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.SystemClock.elapsedRealtime
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.LocationService
import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel
import com.fendavex.etuberidemobile.droid.phone.ble.BleError
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData
import com.fendavex.etuberidemobile.droid.phone.ble.Di2GearsData
import com.fendavex.etuberidemobile.droid.phone.ble.StepsStatusData
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation1Data
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation2Data
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature
import com.fendavex.etuberidemobile.droid.phone.ble.models.ChainringPattern
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.SprocketPattern
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName.ProfileNo
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogLocationCsv
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogRestorer
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogTemporaryWriter
import com.fendavex.etuberidemobile.droid.phone.networking.ApiResult
import com.fendavex.etuberidemobile.droid.phone.networking.BaseURLType
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RegisterRideLogResponse
import com.fendavex.etuberidemobile.droid.phone.networking.etubedb.RideLogService
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ReverseGeocodeRequest
import com.fendavex.etuberidemobile.droid.phone.networking.mapbox.ReverseGeocodeResponse
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.ActivityMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.DeviceInfoMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FileIdMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitActivity
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitAssistType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitBatteryStatus
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitDateTime
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitDcasSerialNo
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEvent
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEventType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitFileEncoder
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitFileType
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitManufacturer
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitSport
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.LapMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.PedalingMonitorMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.RecordMessage
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.SessionMessage
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.reactivex.disposables.Disposable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.MainPreference

/**
 * Singleton, so all ride state below is process-wide and carries over between rides unless it is
 * reset explicitly.
 *
 * Singleton that holds the running totals of one ride; restore() refills every field from saved
 * cumulative data, so a new field needs its own line there.
 */
object RideLogger : CoroutineScope,
    MainControllerCallback
{
    private const val TAG: String = "RideLogger"

    private const val THRESHOLD_OF_INTERVAL: Int = 2

    // Speed in km/h that a reading must reach to count toward leaving auto-pause in
    // updateCyclingState; null readings and slower ones count toward entering auto-pause instead.
    private const val THRESHOLD_OF_SPEED: Int = 3

    // Delay in milliseconds between detail ticks. runnableCreateRideLogDetailIfRecording reposts
    // itself with this delay, so traveling time, split totals and record messages advance about
    // once per second.
    private const val rideLogCreationInterval = 1000L

    // Product number written into the FIT file-id message by makeFileIdMessage.
    private const val FIT_PRODUCT = 1

    /**
     *  Temporary log directory name.
     */
    private const val TMP_LOG_DIR_NAME = "ride_log_tmp"



    // The file-name builders further down (createDir, saveLogs, checkLogSaved, generateGeoJson and
    // others) spell these prefixes as string literals instead of reading these constants. Renaming
    // a file therefore needs both places changed.
    const val RIDE_LOG_DIRECTORY_PREFIX = "ride_logs_"

    const val RIDE_LOG_RESOURCE_DIRECTORY = "resources"

    const val RIDE_LOG_SNAP_SHOT_PREFIX = "snapshot_v2_"

    const val RIDE_LOG_SUMMARY_PREFIX = "ride_logs_summary_"

    const val RIDE_LOG_LONGITUDE_LATITUDE_PREFIX = "longitude_latitude_"

    const val RIDE_LOG_DETAIL_PREFIX = "ride_logs_detail_"

    // Sentinel for countOfGearChange meaning there is no gear information. The value 4294967295 is
    // 2^32−1, the largest unsigned 32-bit number. When countUpGearChange still finds this
    // sentinel, it replaces it with 0 rather than incrementing it.
    const val COUNT_OF_GEAR_CHANGE_NO_INFORMATION = 4294967295L

    // Front-derailleur distance and time splits, including the Low/Top split of the rear gears,
    // are only accumulated when the acquired FD maximum position equals exactly this value. Under
    // that rule, FD position 1 counts as Low and any other valid position counts as Top.
    private const val ALLOWED_FD_MAXIMUM_GEAR_FOR_DISTANCE_AND_TIME = 2
    // Minimum length of the sprocket and chainring combination lists. A shorter pattern is padded
    // with zeros; for example, an 11-entry sprocket pattern gets one trailing 0.
    private const val MIN_SPROCKET_COMBINATION_COUNT: Int = 12
    private const val MIN_CHAINRING_COMBINATION_COUNT: Int = 4

    // A getter, so every access builds a fresh list of twenty zeros. The eight gear arrays
    // assigned from it in initializeVariables therefore never share storage. Slot n−1 holds the
    // total for gear position n.
    val DEFAULT_GEARS_LIST get() = MutableList(20) { 0.0 }

    // Six fresh zeros on each access. The assist arrays are indexed directly by the assist-mode
    // value, and slot 0 also collects distance and time while no assist mode is known.
    val DEFAULT_ASSIST_MODES_LIST get() = MutableList(6) { 0.0 }

    // Assigned only by setUp. mainController, the preference lookups and every file helper read
    // it, so any use of the logger before setUp throws UninitializedPropertyAccessException.
    lateinit var application: ETubeRideApplication
    val mainController: MainController get() = application.mainController
    // The getter builds a new upload task on every access, so uploadLogToStrava never reuses state
    // from an earlier upload.
    private val stravaUploadTask get() = StravaUploadTask(application)
    // Side effects run only on a real change. Reassigning the same status, which
    // updateCyclingState does on most speed readings, triggers neither onStatusChanged nor the
    // status listeners. The new value is stored before onStatusChanged runs, so code reached from
    // there already sees the new status.
    var status: RideLoggerStatus = RideLoggerStatus.STOPPED
        set(value) {
            val oldValue = field
            field = value

            if (oldValue != value) {
                onStatusChanged(oldValue, value)
            }
        }

    // Created on first use by generateSnapshot, not at object initialisation.
    private val snapshotter by lazy {
        mapSnapshotterFactory()
    }

    // With a SupervisorJob, a failing child such as an address lookup or the cycling-judge start
    // does not cancel the scope or the other coroutines launched from this object.
    private val job = SupervisorJob()

    // Launched coroutines resume on the main thread. That is the same thread that runs the handler
    // ticks and the watchdog runnables, so fields written by both paths are touched from one
    // thread.
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    // Null after start. It is set only by createDir or regenerateLogs, and stop(false) deletes
    // whatever it points to.
    var savingDir: File? = null
        private set

    /** 走行ログメッセージ */
    private var messages = mutableListOf<FitMessage>()

    private var stepsInformationData1: StepsTravelingInformation1Data? = null
    // Both null (set by initializeVariables) and NO_INFORMATION mean that no assist profile is
    // known. The distance and time splits map null to NO_INFORMATION before choosing an array.
    private var currentAssistProfile: StepsAssistProfileName.ProfileNo? = StepsAssistProfileName.ProfileNo.NO_INFORMATION

    // The location subscription made by startSpeedTracking; stop disposes it.
    private var disposal: Disposable? = null
    // Incremented by each pause so it matches the index of the new location segment.
    // createRideLogLocationCsv writes it into every CSV row to tell the segments apart.
    private var pauseCount = 0

    /** ride log files名に付加するサフィックス */
    lateinit var logSuffix: String
        // Set only in stop. The file helpers read it, so calling saveLogs, checkLogSaved or
        // regenerateLogs before any stop fails because the property is lateinit.
        private set

    /** 現在のGPS座標 */
    var latitude: Double? = null
        private set
    var longitude: Double? = null
        private set

    /** 平均速度(km/h) */
    var averagedSpeedKmPerHour: Double? = null

    /** 現在の走行状態を判別するフラグ */
    var shouldJudgeCycling = false

    // FIT timestamp, in seconds, taken on a fresh start (not on resume). makeSessionMessage
    // subtracts it from the stop time to get the total elapsed time.
    var startTime: Long = 0

    /** 出発地点の住所 */
    private var startAddress: String? = null

    /** 出発地点の住所の取得したかどうかを判定するフラグ */
    var isStartAddressFetched = false
        // Set to true before the lookup is launched, so there is at most one start-address request
        // per ride, even when that request fails.
        private set

    /** 到着地点の住所 */
    private var endAddress: String? = null

    /** 最大速度(km/h) */
    var maximumSpeedKmPerHour: Double? = null

    /** 現在の速度の値(km/h) */
    var speedValue: Double? = null

    /** 現在の速度(m/s) */
    var currentSpeedMeterPerSecond: Double? = null

    /** 閾値を超えている時間 */
    var exceedingThresholdTime: Long? = null

    /** minTimeが経過して、minDistanceを満たさなかった時間 */
    var fallingThresholdTime: Long? = null

    /** 現在のケイデンス */
    var cadence: Long? = null
        private set

    /** 最大ケイデンス(rpm) */
    var maximumCadence: Long? = null
        private set

    /** 得たケイデンスの値の総和 */
    private var sumCadence: Long = 0

    /** ケイデンスの値を得た回数(0レコードは0としてカウントされるため表時と異なる場合がある)(rpm) */
    private var countOfCadence: Long = 0

    /** FDのギヤポジション */
    var fdGearPosition: Int = 255

    /** RDのギヤポジション */
    var rdGearPosition: Int = 255

    /** ギア変速回数 */
    var countOfGearChange: Long = COUNT_OF_GEAR_CHANGE_NO_INFORMATION

    // When set, the value indexes the six-slot assist arrays directly. updateAssistMode turns the
    // bike's 0xFF into null, and setAssistMode also adds a FIT event while recording.
    var assistMode: Int? = null

    /** AssistanceLevel */
    var assistanceLevel: Int? = null

    /** エラー個数 */
    var countOfErrors: Long = 0

    /** 次のエラーを追加するかどうか */
    private var shouldAddNextError = true

    /** 開始時のバッテリー残量 */
    var startBatteryLevel = 0xFF
    // Bike address captured on the first information pass of the ride. A different connected
    // address at a later tick sets isBikeChanged.
    var firstBikeAddress: String? = null

    /** 最後のbattery残量(%) */
    var lastBatteryLevel = 0xFF
    // Sticky for the ride. Once true, it stops battery-level events and makes makeOption report no
    // used-battery percentage.
    var isBikeChanged = false

    // Copied from the controller's myBike on the first information pass. It becomes part of
    // logSuffix and of the summary.
    var myBikeId: Int? = null
    var myBikeNickname: String? = null

    // Null when the status reports 255; otherwise true for any non-zero alert value and false for
    // 0.
    var isMaintenanceAlertOccurred: Boolean? = null
    var maintenanceAlertDate: String? = null

    // Base point for the GPS delta distance. runnableLocationManager clears it after 2 s without a
    // fix, so the first fix after a gap adds 0 m instead of a long jump.
    var previousLocation: Location? = null

    // Every change is forwarded to the registered distance callbacks
    var rideLogDistance: Double = 0.0
        // Listeners are called on every assignment, even when the value does not change. For
        // example, the reset to 0.0 in initializeVariables notifies every registered distance
        // listener.
        private set(value) {
            field = value
            rideLogDistanceCallbackList.forEach {
                it.invoke(rideLogDistance)
            }
        }

    // Every change is forwarded to the registered traveling time callbacks
    var travelingTime: Double = 0.0
        // Same notify-on-every-assignment rule as rideLogDistance. Both the per-tick additions and
        // the reset in initializeVariables reach the listeners.
        private set(value) {
            field = value
            rideLogTravelingTimeCallbackList.forEach {
                it.invoke(travelingTime)
            }
        }

    /**
     * 一つ前のレコードから現在位置までの移動距離(m)
     */
    private var deltaDistance: Double = 0.0

    /** 区間の始まり */
    var previousPeriodDistance: Double = 0.0

    /** 区間の始まり */
    var previousPeriodTime: Double = 0.0

    // Closed location segments. pause and stop move the current locationHistory here, and
    // generateGeoJson writes one line string per segment.
    var locationHistoryArray = mutableListOf<List<LatLng>>()
    var locationHistory = mutableListOf<LatLng>()

    // elapsedRealtime of the last recording tick, cleared by any non-recording tick. When the
    // status switches from RECORDING to AUTO_PAUSED, the whole seconds since this mark are added
    // to travelingTime.
    private var lastLoggingTime: Long? = null

    // Counts every change of position, including changes to or from the 255 value.
    // countOfGearChange counts only changes between two valid positions.
    var frontGearShiftCount = 0
    var rearGearShiftCount = 0

    // Last adjust levels seen from gear data. A change on either side triggers
    // addAdjustLevelChangeEventMessage, which maps −128 to no value.
    private var fdAdjustLevel: Int? = null
    private var rdAdjustLevel: Int? = null

    /** left/right power balance , Instant (当車体の計算値)  */
    var leftAndRightPower: LeftAndRightPower? = null

    // Main-looper handler that runs the detail tick, the GPS watchdog and the pending
    // cycling-state runnable.
    var handler = Handler(Looper.getMainLooper())
    // The UpdateCyclingStateRunnable currently posted with a 2 s delay. Each new speed reading
    // removes it and posts a new one, and stopCyclingJudge and initializeVariables remove it.
    private var runnableTravelingTime: Runnable? = null

// region Power

    var power: Int? = null
    // Highest value of power seen at the ticks. makeOption raises it to at least averagePower
    // before writing it to the option.
    var maxPower: Int? = null
        private set
    // Sum of power × rightRatio over all balance readings; divided by balancePowerSum it gives
    // rightAveragePercentage.
    private var balanceRightPowerSum: Long = 0
    private var balancePowerSum: Long = 0
    // The left and right sums and counts feed the per-side integer averages, and their counts
    // together give getPowerCount.
    var leftPowerSum: Long = 0
        private set
    var leftPowerCount: Long = 0
        private set
    var rightPowerSum: Long = 0
        private set
    var rightPowerCount: Long = 0
        private set
    var leftMaximumPower: Int? = null
    var rightMaximumPower: Int? = null
    // Latest pedaling data from the controller. Each recording tick may turn it into
    // pedaling-monitor messages.
    var livePedaling: LivePedaling? = null
    // First valid genre of the ride. It becomes 255 as soon as a different genre is reported, and
    // makeOption writes 255 as null.
    var bikeGenre: Int? = null
    // Captured once per ride by setInitialBikeInformationIfNotSet, and written to the option as
    // null while it is still NO_INFORMATION.
    var bikeType = FendavexBikeType.NO_INFORMATION

//endregion Power

//region Assist-Profile

    /** ライドログに載せるデータを格納する  */
    private lateinit var assistProfile1: Option.AssistProfile

    /** ライドログに載せるデータを格納する  */
    private lateinit var assistProfile2: Option.AssistProfile

    /** 計測データにassistProfile1が非Noneで入ってきたなら真となる(それ以外はすべて偽)  */
    private var isDetectedAssistProfile1: Boolean = false

    /** 計測データにassistProfile2が非Noneで入ってきたなら真となる(それ以外はすべて偽)  */
    private var isDetectedAssistProfile2 = false

// endregion Assist-Prifile

	lateinit var fdMaximumGearPosition: RideLogMaximumGearPosition
	// Replaced by fresh objects in initializeVariables and by the restored ones in restore. Its
	// ACQUIRED state and value gate every gear split in the distance and time updates.
	lateinit var rdMaximumGearPosition: RideLogMaximumGearPosition

	/**
	 * 変速ギヤ別の和を変速ギヤインデックスの配列に格納する
	 * 配列の見方
	 * [0]：変速ギヤ１の和
	 * [1]：変速ギヤ２の和
	 * ...
	 * [最後]：変速ギヤLastの和
	 */
	//	FDギヤ別の和の配列
	lateinit var distanceOfFDGears: MutableList<Double> // 変速ギヤ別の距離の和の配列
	lateinit var timeOfFDGears: MutableList<Double> // 変速ギヤ別の時間の和の配列
	//	RDギヤ別の和の配列
	lateinit var distanceOfRDGears: MutableList<Double> // 変速ギヤ別の距離の和の配列
	lateinit var timeOfRDGears: MutableList<Double> // 変速ギヤ別の時間の和の配列

	// FDLow用の配列
	lateinit var distanceOfRDGearsWithFDLow: MutableList<Double> // 変速ギヤ別の距離の和の配列
	// Rear-gear totals kept only while the FD is in position 1 (Low), and only when the FD reports
	// two positions.
	lateinit var timeOfRDGearsWithFDLow: MutableList<Double> // 変速ギヤ別の時間の和の配列

	// FDTop用の配列
	lateinit var distanceOfRDGearsWithFDTop: MutableList<Double> // 変速ギヤ別の距離の和の配列
	// Rear-gear totals for any other valid FD position (Top), under the same two-position rule.
	lateinit var timeOfRDGearsWithFDTop: MutableList<Double> // 変速ギヤ別の時間の和の配列


	// Re-detected on each distance tick while an assist mode is known. Its INVALID state stops the
	// assist splits, and assistType decides whether makeOption writes the two assist profiles.
	lateinit var assistTypeDetector: FitAssistTypeDetector

	// The base assist arrays receive the splits when no profile is known, and slot 0 also takes
	// them while no assist mode is known. The profile arrays receive them while profile 1 or 2 is
	// current.
	lateinit var distanceOfAssistModes: MutableList<Double>
	lateinit var timeOfAssistModes: MutableList<Double>
	lateinit var distanceOfProfile1AssistModes: MutableList<Double>
	lateinit var timeOfProfile1AssistModes: MutableList<Double>
	lateinit var distanceOfProfile2AssistModes: MutableList<Double>
	lateinit var timeOfProfile2AssistModes: MutableList<Double>

    // Built by createRideLog during stop. saveLogs and regenerateLogs read it, so they need a
    // saving stop to have run first.
    private lateinit var rideLogSummary: RideLogSummary

    // Last battery level written as a FIT event; a new event is added only when the level differs
    // from this.
    private var recordedBatteryLevel: Int? = null

    // Pretty-printing Gson used for the summary JSON, the GeoJSON file and the option JSON sent on
    // upload.
    private val gson = GsonBuilder().setPrettyPrinting().create()

    // The add methods for distance and traveling-time listeners call the new listener at once with
    // the current value. The other add methods only register the listener.
    private var rideLogDistanceCallbackList: MutableList<(Double) -> Unit> = mutableListOf()

    private var rideLogTravelingTimeCallbackList: MutableList<(Double) -> Unit> = mutableListOf()

    private var rideLogAverageMaximumCallbackList: MutableList<(AverageMaximum) -> Unit> = mutableListOf()

    private var rideLogAverageMaximumPowerCallbackList: MutableList<(AverageMaximumPower) -> Unit> = mutableListOf()

    private var rideLogStatusCallbackList: MutableList<() -> Unit> = mutableListOf()

    private var rideLogLocationHistoryCallbackList: MutableList<(List<LatLng>) -> Unit> = mutableListOf()

    // Assigning this directly, as initializeVariables and restore do, does not notify anyone. Only
    // setRideLogAverageMaximum calls the listeners.
    var rideLogAverageMaximum: AverageMaximum =
        AverageMaximum.RIDE_LOG_AVERAGE_MAXIMUM_UNKNOWN
        private set

    // Replaced on every recording tick through setRideLogAverageMaximumPower, and reset to an
    // empty value by initializeVariables.
    var rideLogAverageMaximumPower: AverageMaximumPower =
        AverageMaximumPower()
        private set

    /**
     * Null while no FENDAVEX bike is connected.
     */
    private val currentBikeAddress : String?
        get() = mainController.connectedFendavexBike?.address

    // Last cumulative distance reported by the bike. It is updated whatever the status is, so
    // distance ridden while paused is never credited later. While it is null, the next reading
    // adds 0.
    private var lastCumulativeDistance: Long? = null

    // Created in setUp. It mirrors every FIT message, location row and cumulative snapshot of the
    // running ride, and stop and restore delete its files.
    private lateinit var rideLogTemporaryWriter: RideLogTemporaryWriter

    // Job launched by scheduleStartCyclingJudge; stopCyclingJudge cancels it if it is still
    // pending.
    private var cyclingJudgeStartingJob: Job? = null

    // Raw shifting-mode value. setShiftingMode adds an event on each change unless the new value
    // is the UNKNOWN raw value.
    private var shiftingMode: Short = ShiftingMode.UNKNOWN.rawValue

    // For this field and the next, 0xFF counts as no value: it is stored, but no event is added
    // for it.
    private var shiftingAdvice: Int? = null

    private var intervalForMultiShifting: Int? = null

    // 65535 (0xFFFF) is the no-information value checked in setNominalCapacity, so resetting to it
    // adds no event.
    private var nominalCapacity = 65535

    // Sticky flag, set once a tick sees the battery level higher than the previous tick.
    // makeOption then reports 255 as the used percentage.
    private var isBatteryLevelInvalid = false

    private val dummyRideLogImageUrl: String = "https://images.example/ride_log_dummy.jpg"

    // Each run does one tick and reposts itself after rideLogCreationInterval, so ticks continue
    // in every status until stop removes the callback. scheduleHandler removes any queued copy
    // before posting, so only one chain runs.
    private var runnableCreateRideLogDetailIfRecording = object: Runnable {
        override fun run() {
            createRideLogDetailIfRecording()
            handler.postDelayed(this, rideLogCreationInterval)
        }
    }



    // GPS speed watchdog. Each fix reposts it 2 s ahead. If no fix arrives, it sets the speed to
    // 0, runs the speed/cycling update, drops previousLocation, and then repeats every 2 s until a
    // fix or stop removes it.
    private var runnableLocationManager = object: Runnable {
        override fun run() {
            speedValue = 0.0
            updateSpeedAndIsCycling()
            previousLocation = null
            handler.postDelayed(this, 2000)
        }
    }

    // This override and the following ones up to notifyRideLogValidationFailed only forward to the
    // interface defaults. The logger handles controller data in updateDisplayData, updatePower,
    // updateLeftAndRightPower, updateLivePedaling, updateCadence and updateSpeed.
    override fun updateRunning(isRunning: Boolean) {
        super.updateRunning(isRunning)
    }

    override fun zoomInMap() {
        super.zoomInMap()
    }

    override fun zoomOutMap() {
        super.zoomOutMap()
    }

    override fun moveRightView() {
        super.moveRightView()
    }

    override fun moveLeftView() {
        super.moveLeftView()
    }

    override fun updateCscFeature(address: String, type: CscSensorType.CscType) {
        super.updateCscFeature(address, type)
    }

    override fun updateCPFeature(address: String, feature: CPFeature) {
        super.updateCPFeature(address, feature)
    }

    override fun updateBatteryLevelFromSensor(address: String, data: BatteryLevel) {
        super.updateBatteryLevelFromSensor(address, data)
    }

    override fun onAutoConnectionTaskFinished(
        sensorAddressSet: Set<String>,
        isCanceled: Boolean
    ) {
        super.onAutoConnectionTaskFinished(sensorAddressSet, isCanceled)
    }

    override fun updateConnectedSensors() {
        super.updateConnectedSensors()
    }

    override fun updateBikeAutoConnectingStatus(isAutoConnecting: Boolean) {
        super.updateBikeAutoConnectingStatus(isAutoConnecting)
    }

    override fun notifyDFlyCommandManipulated() {
        super.notifyDFlyCommandManipulated()
    }

    override fun updateCommunicationState(communicationState: BleCommunicationState) {
        super.updateCommunicationState(communicationState)
    }

    override fun updateError(bleType: BleType, error: BleError) {
        super.updateError(bleType, error)
    }

    override fun updateDeviceConnectionState(
        address: String,
        bleType: BleType,
        state: DeviceConnectionState,
        isRetry: Boolean
    ) {
        super.updateDeviceConnectionState(address, bleType, state, isRetry)
    }

    override fun notifyDFlyCHSwitchInformationDataChanged(data: DFlyCHSwitchInformationData?) {
        super.notifyDFlyCHSwitchInformationDataChanged(data)
    }

    override fun updateAlertDataList(alertDataList: List<AlertData?>) {
        super.updateAlertDataList(alertDataList)
    }

    override fun updateCommonDisplayData(commonDisplayData: CommonDisplayData) {
        super.updateCommonDisplayData(commonDisplayData)
    }

    override fun notifyRideLogValidationFailed(validationResult: RideLogStartValidationResult) {
        super.notifyRideLogValidationFailed(validationResult)
    }

    /**
     * Each message goes to both the in-memory list and the temporary writer.
     */
    private fun addMessage(fitMessage: FitMessage) {
        // The in-memory list feeds the FIT encoding at stop. The writer copy is what a
        // RideLogRestorer result hands back to restore.
        messages.add(fitMessage)

        rideLogTemporaryWriter.addMessage(fitMessage)
    }

    private fun addMessage(fitMessage: List<FitMessage>) {
        messages.addAll(fitMessage)

        rideLogTemporaryWriter.addMessages(fitMessage)
    }

    // The auto-pause preference counts as enabled when it has never been set.
    private fun isAutoPauseEnabled(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(application)
        return prefs.getBoolean(MainPreference.AUTO_PAUSE.key(application.resources), true)
    }

    // Read live from the controller on every access, so two reads within one method can see
    // different data.
    val di2GearsData: Di2GearsData? get() {
        return mainController.fendavexUnitDi2GearsData
    }

    private val stepsTravelingInformation1: StepsTravelingInformation1Data? get() {
        return mainController.fendavexBikeController.stepsTravelingInformation1Data
    }

    private fun getStepsTravelingInformation2(): StepsTravelingInformation2Data? {
        return mainController.fendavexBikeController.stepsTravelingInformation2Data
    }

    private val stepsStatus: StepsStatusData? get() {
        return mainController.fendavexBikeController.stepsStatus
    }

    // Maps 255 to null. It returns null as well when no status has been received.
    val forcedEco: Int? get() {
        val stepsStatus = RideLogger.stepsStatus ?: return null
        // 255 is treated as no forced eco value
        return if (stepsStatus.forcedEco == 255) null else stepsStatus.forcedEco
    }

    val stepsTravelingDistance: Long? get() {
        return getStepsTravelingInformation2()?.travelingDistance
    }

    val stepsCumulativeDistance: Long? get() {
        return getStepsTravelingInformation2()?.cumulativeDistance
    }

    // Divides the km/h maximum by 3.6; for example, 36.0 becomes 10.0.
    val maximumSpeedMeterPerHour: Double? get() {
        return maximumSpeedKmPerHour?.let { it / 3.6 }
    }

    val averagedSpeedMeterPerHour: Double? get() {
        return averagedSpeedKmPerHour?.let { it / 3.6 }
    }

    // Integer division truncates; for example, sum 250 over count 3 gives 83. It returns null
    // before any cadence has been counted.
    val averagedCadence: Long? get() {
        if (countOfCadence == 0L) {
            return null
        }
        return sumCadence / countOfCadence
    }

    @JvmName("changeAssistMode")
    private fun setAssistMode(value: Int?) {
        if (value == assistMode) {
            return
        }

        assistMode = value
        if (value != null) {
            if (status.isRecording()) {
                addAssistModeChangeEventMessage(value)
            }
        }
    }

    // Read from the controller's display data at each call. 255 is treated as unknown by every
    // caller.
    private fun getCurrentBatteryLevel(): Int {
        return mainController.displayData.batteryLevel
    }

    private fun setShiftingMode(value: Short) {
        if (shiftingMode == value) {
            return
        }

        shiftingMode = value
        if (value != ShiftingMode.UNKNOWN.rawValue) {
            addShiftingModeChangeEventMessage(value)
        }
    }

    // Returns 0 when no user is stored. The value becomes the first part of logSuffix and the
    // summary's user id.
    private fun getUserID(): Long {
        val user = ETubeRideApplication.instance.userRepository.user

        return user?.id ?: 0
    }

    // Stores the value and then calls each average/maximum listener with it, in registration
    // order.
    fun setRideLogAverageMaximum(value: AverageMaximum) {
        rideLogAverageMaximum = value
        for (callback in rideLogAverageMaximumCallbackList) callback(value)
    }

    private fun setRideLogAverageMaximumPower(value: AverageMaximumPower) {
        rideLogAverageMaximumPower = value
        for (callback in rideLogAverageMaximumPowerCallbackList) callback(value)
    }

    internal val fitDcasSerialNo: FitDcasSerialNo? get() {
        return mainController.fendavexBikeController.dcasSerialNumber?.let {
            FitDcasSerialNo(it)
        }
    }

    // Gear data with either derailleur position known takes priority over the bike type. Without
    // it, only one bike type yields a name.
    internal val deviceInfoProductName: String? get() {
        di2GearsData?.let {
            if (!it.fdGearPosition.isNoInformation || !it.rdGearPosition.isNoInformation) {
                return "FENDAVEX DI2"
            }
        }
        return when (mainController.fendavexBikeType) {
            FendavexBikeType.STEPS -> "FENDAVEX STEPS"
            FendavexBikeType.DI2, FendavexBikeType.NO_INFORMATION -> null
        }
    }

    // Reversed pattern, padded with zeros to 4 entries
    internal val chainringCombination: List<Short>? get() = chainringPattern?.pattern?.reversedArray()?.toMutableList()?.also {
        while (it.size < MIN_CHAINRING_COMBINATION_COUNT) it += 0
    }?.map { it.toShort() }

    // Reversed pattern, padded with zeros to 12 entries
    internal val sprocketCombination: List<Short>? get() = sprocketPattern?.pattern?.reversedArray()?.toMutableList()?.also {
        while (it.size < MIN_SPROCKET_COMBINATION_COUNT) it += 0
    }?.map { it.toShort() }

    internal val rightAveragePercentage: Int? get() {
        if(balancePowerSum == 0L){
            return null
        }
        // Integer percentage. For example, readings (200 W, ratio 0.5) and (100 W, ratio 0.6) give
        // 160 × 100 / 300 = 53. A result above 100 is treated as invalid and returns null.
        val rightAveragePercent = balanceRightPowerSum * 100 / balancePowerSum
        if(rightAveragePercent > 100){
            return null
        }
        return rightAveragePercent.toInt()
    }
    internal val leftAveragePower: Int? get() {
        if(leftPowerCount == 0L){
            return null
        }
        // Integer mean of the left readings; for example, a sum of 1005 over 10 readings gives
        // 100.
        return (leftPowerSum / leftPowerCount).toInt()
    }
    internal val rightAveragePower: Int? get() {
        if(rightPowerCount == 0L){
            return null
        }
        return (rightPowerSum / rightPowerCount).toInt()
    }

    private fun getPowerCount(): Long { return leftPowerCount + rightPowerCount }

    // Adds the two per-side averages instead of averaging them; for example, left 100 and right
    // 110 give 210. A side with no readings counts as 0.
    internal val averagePower: Int? get() {
        if(getPowerCount() == 0L){
            return null
        }
        return ((leftAveragePower ?: 0) + (rightAveragePower ?: 0))
    }

    // Only a change adds a FIT event. Passing null clears the stored level without adding one.
    private fun setRecordedBatteryLevel(value: Int?) {
        if (value == recordedBatteryLevel) return
        recordedBatteryLevel = value
        value?.let { this.addWirelessUnitBatteryLevelChangeEventMessage(it) }
    }

    // The new value is stored even when it is null or 0xFF, so returning later to an earlier real
    // value counts as a change and adds another event.
    private fun setIntervalForMultiShifting(value: Int?) {
        if (value == intervalForMultiShifting) return
        intervalForMultiShifting = value
        if (value == null || value == 0xFF) return
        addIntervalForMultiShiftingChangeEventMessage(value)
    }

    private fun setShiftingAdvice(value: Int?) {
        if (value == shiftingAdvice) return
        shiftingAdvice = value
        if (value == null || value == 0xFF) return
        addShiftingAdviceChangeEventMessage(value)
    }

    private fun setNominalCapacity(value: Int) {
        if (value == nominalCapacity) return
        nominalCapacity = value
        if (value == 0xFFFF) return
        addNominalCapacityChangeEventMessage(value)
    }

    // Must run once before any other call. It registers this object for controller callbacks and
    // creates the temporary writer used by start, stop and restore.
    fun setUp(application: ETubeRideApplication) {
        RideLogger.application = application

        mainController.registerCallback(this)

        rideLogTemporaryWriter = RideLogTemporaryWriter(application)
    }

    // The new listener is called immediately with the current distance, before any tick runs.
    fun addRideLogDistanceCallback(callback: (Double) -> Unit) {
        rideLogDistanceCallbackList.add(callback)
        callback(rideLogDistance)
    }

    fun removeRideLogDistanceCallback(callback: (Double) -> Unit) {
        rideLogDistanceCallbackList.remove(callback)
    }

    fun addRideLogTravelingTimeCallback( callback: (Double) -> Unit){
        rideLogTravelingTimeCallbackList.add(callback)
        callback(travelingTime)
    }

    fun removeRideLogTravelingTimeCallback(callback: (Double) -> Unit){
        rideLogTravelingTimeCallbackList.remove(callback)
    }

    fun addRideLogAverageMaximumCallback(callback: (AverageMaximum) -> Unit) {
        rideLogAverageMaximumCallbackList.add(callback)
    }

    fun removeRideLogAverageMaximumCallback(callback: (AverageMaximum) -> Unit) {
        rideLogAverageMaximumCallbackList.remove(callback)
    }

    fun addAveragePowerCallback(callback: (AverageMaximumPower) -> Unit){
        rideLogAverageMaximumPowerCallbackList.add(callback)
    }

    fun removeAveragePowerCallback(callback: (AverageMaximumPower) -> Unit){
        rideLogAverageMaximumPowerCallbackList.remove(callback)
    }

    fun addRideLogStatusChangeEvent(callback: () -> Unit) {
        rideLogStatusCallbackList.add(callback)
    }

    fun removeRideLogStatusChangeEvent(callback: () -> Unit) {
        rideLogStatusCallbackList.remove(callback)
    }

    fun addRideLogLocationHistoryCallback(callback: (List<LatLng>) -> Unit) {
        rideLogLocationHistoryCallbackList.add(callback)
    }

    fun removeRideLogLocationHistoryCallback(callback: (List<LatLng>) -> Unit) {
        rideLogLocationHistoryCallbackList.remove(callback)
    }

    // Returns null when a ride may start. The order of checks matters: a ride that is already
    // running wins, then login, then the combined GPS-and-capacity case, before GPS or capacity is
    // reported alone.
    fun validateStart(): RideLogStartValidationResult? {
        if (status != RideLoggerStatus.STOPPED) return RideLogStartValidationResult.STARTED

        if (!ETubeRideApplication.instance.userRepository.isLoggedIn)
            return RideLogStartValidationResult.NOT_LOGGED_IN

        if (!SpeedTracker.isGpsEnabled) {
            if (application.isCapacityLack)
                return RideLogStartValidationResult.NOT_ENABLED_GPS_AND_CAPACITY_LACK
        }

        if (!SpeedTracker.isGpsEnabled) return RideLogStartValidationResult.NOT_ENABLED_GPS

        if (application.isCapacityLack) return RideLogStartValidationResult.CAPACITY_LACK

        return null
    }

    // Order of steps: initializeVariables clears the previous ride, and the writer's files must
    // exist before the first record message is mirrored to them. Setting RECORDING runs
    // onStatusChanged, which starts the cycling judge and takes the bike information. Gear, assist
    // and start-time data are read after that, and the location subscription, tick chain and
    // foreground service start last.
    fun start() {
        if (status != RideLoggerStatus.STOPPED) return

        initializeVariables()
        savingDir = null

        rideLogTemporaryWriter.createDir()
        rideLogTemporaryWriter.createFiles()
        addRideLogDetailToHistories()

        status = RideLoggerStatus.RECORDING

        initializeStartOrResumeData(false)
        addDeviceInfoMessages()
        startSpeedTracking()

        scheduleHandler()

        DebugLog.d(this::class.java.simpleName, "startIfNeeded")
        startService()
    }

    // Removing before posting keeps a single tick chain. The post runs the first tick on the next
    // pass of the main looper instead of after one interval.
    private fun scheduleHandler() {
        handler.removeCallbacks(runnableCreateRideLogDetailIfRecording)
        handler.post(runnableCreateRideLogDetailIfRecording)
    }

    // From API 26 (O) on, a service started from the background must use startForegroundService,
    // and that service must then call startForeground itself.
    private fun startService() {
        val intent = Intent(
            application,
            LocationService::class.java
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.startForegroundService(intent)
        } else {
            application.startService(intent)
        }
    }

    // On resume, only the current gear, shifting-mode and assist state are refreshed. The
    // accumulated totals, startTime and the gear-change counter are left untouched.
    private fun initializeStartOrResumeData(isResuming: Boolean) {
        setShiftingMode(mainController.displayData.shiftingMode.rawValue)

        fdGearPosition = di2GearsData?.fdGearPosition?.value ?: 0xff
        rdGearPosition = di2GearsData?.rdGearPosition?.value ?: 0xff
        fdMaximumGearPosition.update(di2GearsData?.fdMaximumGearPosition)
        rdMaximumGearPosition.update(di2GearsData?.rdMaximumGearPosition)

        val currentAssistProfileNumber =
            mainController.fendavexBikeController.stepsStatus?.currentAssistProfileNumber
                ?: StepsAssistProfileName.ProfileNo.NO_INFORMATION
        if (currentAssistProfile != currentAssistProfileNumber) {
            currentAssistProfile = currentAssistProfileNumber
            onUpdateAssistProfile()
        }

        // The chain ends in plain let, not ?.let, so a null or 0xFF assist mode reaches
        // setAssistMode and clears the stored assist mode.
        stepsTravelingInformation1
            ?.assistMode
            ?.takeIf { it != 0xff }.let { setAssistMode(it) }

        assistTypeDetector.detect(
            mainController.fendavexBikeType,
            mainController.fendavexBikeController.stepsStatus?.currentAssistProfileNumber
        )

        if (!isResuming) {
            initializeAccumulationData()

            startTime = getTimestamp()

            // The status may be null here. updateStepsStatus treats null like error code 255 and
            // as no profile.
            stepsStatus.let { updateStepsStatus(it) }
        }
    }

    // The gear-change counter leaves its no-information sentinel only if gear data with a known
    // position exists at start; otherwise countUpGearChange makes the first counted change 0.
    private fun initializeAccumulationData() {
        di2GearsData?.let {
            if (!it.fdGearPosition.isNoInformation || !it.rdGearPosition.isNoInformation) {
                countOfGearChange = 0L
            }
        }
    }

    // Closes the current location segment and starts an empty one. The status change then runs
    // stopCyclingJudge through onStatusChanged.
    fun pause() {
        if (!status.isWorking()) return
        locationHistoryArray.add(locationHistory)
        locationHistory = mutableListOf()

        status = RideLoggerStatus.PAUSED

        // Raising the count here keeps it equal to the index that the new segment gets in
        // locationHistoryArray.
        pauseCount += 1
        DebugLog.d(this::class.java.simpleName, "paused")
    }

    // Passing true keeps the accumulated totals. Going from PAUSED to RECORDING also restarts the
    // cycling judge through onStatusChanged.
    fun resume() {
        if (status != RideLoggerStatus.PAUSED) return

        status = RideLoggerStatus.RECORDING

        DebugLog.d(this::class.java.simpleName, "resumed")

        initializeStartOrResumeData(true)
    }

    // Setting exceedingThresholdTime to now gives accumulateTravelingTime a base right away.
    // scheduleHandler restarts the tick chain, and judging stays off until the launched job turns
    // it back on.
    private fun scheduleStartCyclingJudge() {
        exceedingThresholdTime = SystemClock.elapsedRealtime()
        scheduleHandler()
        shouldJudgeCycling = false
        // Cycling is not judged until startCyclingJudge's delay has passed. A job still pending
        // is cancelled by stopCyclingJudge.
        cyclingJudgeStartingJob = launch {
            startCyclingJudge()
        }
    }

    // Clears both threshold times and the pending cycling runnable, so the next judge start
    // measures afresh instead of using stale times.
    private fun stopCyclingJudge() {
        shouldJudgeCycling = false
        cyclingJudgeStartingJob?.cancel()
        cyclingJudgeStartingJob = null

        runnableTravelingTime?.let { handler.removeCallbacks(it) }
        runnableTravelingTime = null

        fallingThresholdTime = null
        exceedingThresholdTime = null
    }

	/**
	 * 記録を中断する
	 * @return 中断が成功したか. すでに中断の場合はtrue.
	 */
	suspend fun stop(shouldSaveLog: Boolean = false): Boolean {

		if (status == RideLoggerStatus.STOPPED) {
			return true
		}

		// The temporary files are removed first, so once stop has begun the ride can no longer be
		// restored from them, whatever the outcome.
		rideLogTemporaryWriter.deleteFiles()
		handler.removeCallbacks(runnableCreateRideLogDetailIfRecording)
		handler.removeCallbacks(runnableLocationManager)

		disposal?.also {
			it.dispose()
		}

		stopService()

		// Closes the last segment so that generateGeoJson includes it.
		locationHistoryArray.add(locationHistory)
		locationHistory = mutableListOf()

		val now = makeFileNameDateFormatter().format(Date())

		// ログIDに現在日時を組み込む
		logSuffix = "${getUserID()}_${myBikeId}_${now}"

		// Discard path: savingDir is null after start unless a snapshot created it, so there is
		// usually nothing to delete. The reset below also notifies distance, time, location and
		// power listeners.
		if (!shouldSaveLog) {
			status = RideLoggerStatus.STOPPED
			savingDir?.deleteRecursively()

			initializeVariables()

			return true
		}

		// The end address uses the last GPS fix. A failed lookup only logs the failure, and the
		// summary keeps a null end address.
		latitude?.let { latitude ->
			longitude?.let { longitude ->
				fetchAddress(latitude, longitude, false)
			}
		}

		// Setting STOPPED runs stopCyclingJudge and the status listeners before the files are
		// written.
		status = RideLoggerStatus.STOPPED
		try {
			// Any exception while building or writing the log turns into false. Files already
			// written to savingDir stay on disk.
			createRideLog(now)
		} catch (e: Exception) {
			return false
		}
		DebugLog.d("RideLogger", "stopped")
		return true
    }

	private fun stopService() {
		val intent = Intent(application, LocationService::class.java)
		application.stopService(intent)
	}

	/**
	 * 計測を停止し、計測に用いた各種変数を初期化する
	 */
	fun initializeVariables() {

		// Going through the setter, a reset from a running status also runs stopCyclingJudge and
		// notifies the status listeners.
		status = RideLoggerStatus.STOPPED
		currentAssistProfile = null
		speedValue = null
		disposal = null
		messages = mutableListOf()
		bikeType = FendavexBikeType.NO_INFORMATION
		stepsInformationData1 = null
		isStartAddressFetched = false
		exceedingThresholdTime = null
		fallingThresholdTime = null
		runnableTravelingTime?.also {
			handler.removeCallbacks(it)
		}
		runnableTravelingTime = null
		deltaDistance = 0.0
		previousPeriodDistance = 0.0
		previousPeriodTime = 0.0
		previousLocation = null
		fdMaximumGearPosition = RideLogMaximumGearPosition()
		rdMaximumGearPosition = RideLogMaximumGearPosition()
		// Each right-hand side calls the getter again, so all sixteen split arrays are separate
		// lists of zeros.
		distanceOfFDGears = DEFAULT_GEARS_LIST
		timeOfFDGears = DEFAULT_GEARS_LIST
		distanceOfRDGears = DEFAULT_GEARS_LIST
		timeOfRDGears = DEFAULT_GEARS_LIST
		distanceOfRDGearsWithFDLow = DEFAULT_GEARS_LIST
		timeOfRDGearsWithFDLow = DEFAULT_GEARS_LIST
		distanceOfRDGearsWithFDTop = DEFAULT_GEARS_LIST
		timeOfRDGearsWithFDTop = DEFAULT_GEARS_LIST
		assistTypeDetector = FitAssistTypeDetector()
		distanceOfAssistModes = DEFAULT_ASSIST_MODES_LIST
		timeOfAssistModes = DEFAULT_ASSIST_MODES_LIST
		distanceOfProfile1AssistModes = DEFAULT_ASSIST_MODES_LIST
		timeOfProfile1AssistModes = DEFAULT_ASSIST_MODES_LIST
		distanceOfProfile2AssistModes = DEFAULT_ASSIST_MODES_LIST
		timeOfProfile2AssistModes = DEFAULT_ASSIST_MODES_LIST
		countOfCadence = 0
		sumCadence = 0
		shouldAddNextError = true

		// 再度RideLogを取り始める場合の値をリセット状態にする
		latitude = null
		longitude = null
		startAddress = null
		endAddress = null
		// Both assignments notify the time and distance listeners with 0.0.
		travelingTime = 0.0
		rideLogDistance = 0.0
		currentSpeedMeterPerSecond = null
		maximumSpeedKmPerHour = null
		averagedSpeedKmPerHour = null
		cadence = null
		maximumCadence = null
		fdGearPosition = 255
		rdGearPosition = 255
        countOfGearChange = COUNT_OF_GEAR_CHANGE_NO_INFORMATION
		assistMode = null
		countOfErrors = 0
		startBatteryLevel = 0xff
		firstBikeAddress = null
		lastBatteryLevel = 0xff
		isBikeChanged = false
		isBatteryLevelInvalid = false
		shiftingMode = ShiftingMode.UNKNOWN.rawValue
		isMaintenanceAlertOccurred = null
		maintenanceAlertDate = null

		// A direct assignment, so the average/maximum listeners are not told about the reset.
		rideLogAverageMaximum = AverageMaximum.RIDE_LOG_AVERAGE_MAXIMUM_UNKNOWN

		locationHistoryArray = mutableListOf()
		locationHistory = mutableListOf()
		// Location listeners receive the new empty segment, which clears any route they draw.
		rideLogLocationHistoryCallbackList.forEach { it(locationHistory) }

		lastLoggingTime = null

		pauseCount = 0
		shouldJudgeCycling = false
		startTime = 0

		frontGearShiftCount = 0
		rearGearShiftCount = 0

		recordedBatteryLevel = null
		fdAdjustLevel = null
		rdAdjustLevel = null
		intervalForMultiShifting = null
		shiftingAdvice = null
		nominalCapacity = 65535

		leftAndRightPower = null
		balanceRightPowerSum = 0
		balancePowerSum = 0
		power = null
		maxPower = null
		leftPowerSum = 0
		leftPowerCount = 0
		leftMaximumPower = null
		rightPowerSum = 0
		rightPowerCount = 0
		rightMaximumPower = null
		// Runs after the power fields above are cleared, so listeners receive an all-null average,
		// maximum and current value.
		rideLogAverageMaximumPowerCallbackList.forEach { it.invoke(AverageMaximumPower(averagePower, maxPower, power)) }

		livePedaling = null

		bikeGenre = null
		isDetectedAssistProfile1 = false
		isDetectedAssistProfile2 = false
		assistProfile1 = Option.AssistProfile(null, null)
		assistProfile2 = Option.AssistProfile(null, null)
		myBikeId = null
		myBikeNickname = null
		rideLogAverageMaximumPower = AverageMaximumPower()
	}

    // 0xFF gives a null current cadence but keeps the maximum unchanged. A null reading clears the
    // maximum while recording. For example, with maximum 90, a reading of 0xFF keeps 90 and a
    // reading of 95 gives 95.
    private fun updateCadenceRelatedItems(currentCadence: Int?) {
        cadence = if (currentCadence == null || currentCadence == 0xFF) null else currentCadence.toLong()

        if (status.isRecording()) {
            // 0xFFは無効値のため最大値の更新に使わない
            maximumCadence = when {
                currentCadence == null -> null
                currentCadence == 0xFF -> maximumCadence
                else -> Math.max(maximumCadence ?: 0L, currentCadence.toLong())
            }
        }
    }

    // Example for readings 0, 0, 80, 90: the first 0 makes count 1; the second 0 changes nothing;
    // 80 finds sum 0 with count 1 and only adds to the sum; 90 makes count 2 and sum 170, so the
    // average is 85. An initial zero is thus replaced by the first positive reading.
    private fun calculateAveragedCadence(currentCadence: Long?) {

        currentCadence ?: return

        if (currentCadence <= 0) {
            //ケイデンスが0の時に一度だけカウントする。
            if (countOfCadence == 0L) {
                ++countOfCadence
            }
        } else {
            if (sumCadence == 0L && countOfCadence > 0) {
                sumCadence += currentCadence
            } else {
                ++countOfCadence
                sumCadence += currentCadence
            }
        }
    }

    private fun updateAssistanceLevel(assistanceLevelValue: Int?) {

        // −128 is the no-information value and becomes null.
        assistanceLevel = if (assistanceLevelValue == null || assistanceLevelValue == (-128)) null else assistanceLevelValue
    }

    // Any change adds a front gear event and raises frontGearShiftCount. countOfGearChange moves
    // only when both the old and the new positions are valid; for example, 255→1 is not counted
    // but 1→2 is.
    private fun updateFDGearRelatedItems(fdGearPosition: Int) {

        if (this.fdGearPosition == fdGearPosition) {
            return
        }

        addGearChangeEventMessage(FitEvent.FRONT_GEAR_CHANGE)

        ++frontGearShiftCount

        if (this.fdGearPosition != 255 && fdGearPosition != 255) {
            countUpGearChange()
        }
        this.fdGearPosition = fdGearPosition
    }

    // Same rules as the front side: an event and rearGearShiftCount on every change, and
    // countOfGearChange only between two valid positions.
    private fun updateRDGearRelatedItems(rdGearPosition: Int) {

        if (this.rdGearPosition == rdGearPosition) {
            return
        }

        addGearChangeEventMessage(FitEvent.REAR_GEAR_CHANGE)

        ++rearGearShiftCount

        if (this.rdGearPosition != 255 && rdGearPosition != 255) {
            countUpGearChange()
        }
        this.rdGearPosition = rdGearPosition
    }

    // While the counter still holds the no-information sentinel, a counted change sets it to 0
    // rather than incrementing it.
    private fun countUpGearChange() {

        if (countOfGearChange == COUNT_OF_GEAR_CHANGE_NO_INFORMATION) {
            countOfGearChange = 0
        } else {
            countOfGearChange++
        }
    }

    // Plain assignment with no FIT event, unlike setAssistMode. 0xFF and null both clear the mode.
    private fun updateAssistMode(assistModeValue: Int?) {

        assistMode = if (assistModeValue == null || assistModeValue == 0xFF) {
            null
        } else {
            assistModeValue
        }
    }

    /**
     * ギヤ別・アシストモード別の距離を更新する
     */
	private fun updateDistanceOfGearsAndAssistModes() {

		var v = rideLogDistance - previousPeriodDistance

		// FDギヤ別距離
		if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
			fdMaximumGearPosition.value == ALLOWED_FD_MAXIMUM_GEAR_FOR_DISTANCE_AND_TIME) {

			// Positions are numbered from 1, so position n goes to slot n−1. 255 means no
			// information and is skipped.
			if (fdGearPosition != 255) {
				val index = fdGearPosition - 1
				distanceOfFDGears[index] = distanceOfFDGears[index] + v
			}
		}

		// 実際に使ったギヤ別距離
		// RD
		if (rdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED) {

			if (rdGearPosition != 255) {
				val index = rdGearPosition - 1
				distanceOfRDGears[index] = distanceOfRDGears[index] + v

				if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
					fdMaximumGearPosition.value == ALLOWED_FD_MAXIMUM_GEAR_FOR_DISTANCE_AND_TIME) {
					if (fdGearPosition == 1) {
						// Low時
						// rdGearPositionに対応した距離を算出
						val indexOfFDLow = rdGearPosition - 1
						distanceOfRDGearsWithFDLow[indexOfFDLow] = distanceOfRDGearsWithFDLow[indexOfFDLow] + v
					} else {
						// Top時
						// rdGearPositionに対応した距離を算出
						val indexOfFDTop = rdGearPosition - 1
						distanceOfRDGearsWithFDTop[indexOfFDTop] = distanceOfRDGearsWithFDTop[indexOfFDTop] + v
					}
				}
			}
		}

		// 各アシストモード時の走行距離
		val assistMode = assistMode
		if (assistMode != null) {

			// Re-detected on every tick from the current bike type and profile, so a profile
			// change takes effect on the next distance update.
			assistTypeDetector.detect(mainController.fendavexBikeType, currentAssistProfile)
			// previousPeriodDistance is still advanced before returning here, so the distance
			// already credited to the gears is not added again at the next call.
			if (assistTypeDetector.state == FitAssistTypeDetector.State.INVALID) {
				// アシストタイプを特定できない場合は見送る
				previousPeriodDistance = rideLogDistance
				return
			}

			val profileNo = (currentAssistProfile ?: StepsAssistProfileName.ProfileNo.NO_INFORMATION)

			// Profile values other than the three listed add the distance to no assist array.
			when (profileNo) {
				StepsAssistProfileName.ProfileNo.PROFILE_1 -> {

					// 各アシストモード(AssistProfile1)のカウントアップ
					distanceOfProfile1AssistModes[assistMode] += v

				}
				StepsAssistProfileName.ProfileNo.PROFILE_2 -> {

					// 各アシストモード(AssistProfile2)のカウントアップ
					distanceOfProfile2AssistModes[assistMode] += v
				}
				StepsAssistProfileName.ProfileNo.NO_INFORMATION -> {
					// いずれのアシストプロファイルも判別していない状態下で
					// かつアシストモードは検知している場合、アシストモードでのみ距離をカウントアップする
					distanceOfAssistModes[assistMode] += v
				}
				else -> {
				}
			}
		}
		// アシストモードを検知していない場合、インデックス[0]：NO_ASSISTに加算する
		else {
			distanceOfAssistModes[0] += v
		}

		previousPeriodDistance = rideLogDistance

	}


    // The finally block advances previousPeriodTime even on the early return. Time that passes
    // while travelingTime is 0 or the logger is not recording is therefore never credited to a
    // gear or assist mode later.
    private fun updateTimeOfGearsAndAssistModes() {
        try {
            if (travelingTime == 0.0 || !status.isRecording()) {
                return
            }
            val deltaTime = travelingTime - previousPeriodTime

            if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED
                && fdMaximumGearPosition.value == ALLOWED_FD_MAXIMUM_GEAR_FOR_DISTANCE_AND_TIME
            ) {
                // Example: FD position 2 and deltaTime 1.0 add 1.0 s to slot 1.
                fdGearPosition.takeIf { it != 255 }?.let { timeOfFDGears[it - 1] += deltaTime }
            }

            if (rdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED) {
                rdGearPosition.takeIf { it != 255 }?.let {
                    timeOfRDGears[it - 1] += deltaTime
                    if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED
                        && fdMaximumGearPosition.value == ALLOWED_FD_MAXIMUM_GEAR_FOR_DISTANCE_AND_TIME
                    ) {
                        // The Low/Top split needs a valid FD position; with 255 the RD time
                        // appears only in timeOfRDGears.
                        when (fdGearPosition) {
                            255 -> {
                            }
                            1 -> timeOfRDGearsWithFDLow[rdGearPosition - 1] += deltaTime
                            else -> timeOfRDGearsWithFDTop[rdGearPosition - 1] += deltaTime
                        }
                    }
                }
            }

            // Uses the detector state set by the distance update earlier in the same tick, so the
            // two splits agree. Unlike the distance split, an INVALID state skips only the assist
            // time; the gear time above is still counted.
            if (assistTypeDetector.state != FitAssistTypeDetector.State.INVALID) {
                assistMode?.let {
                    when (currentAssistProfile ?: ProfileNo.NO_INFORMATION) {
                        ProfileNo.NO_INFORMATION -> {
                            timeOfAssistModes[it] += deltaTime
                        }
                        ProfileNo.PROFILE_1 -> {
                            timeOfProfile1AssistModes[it] += deltaTime
                        }
                        ProfileNo.PROFILE_2 -> {
                            timeOfProfile2AssistModes[it] += deltaTime
                        }
                        else -> {
                        }
                    }
                } ?: run {
                    timeOfAssistModes[0] += deltaTime
                }
            }
        } finally {
            previousPeriodTime = travelingTime
        }
    }

    fun notifyStepsData1(data: StepsTravelingInformation1Data?) {
        if (!status.isWorking()) {
            return
        }
        // −0x8000 (−32768) marks no speed. Otherwise the value is in tenths of km/h, so 253 gives
        // 25.3.
        speedValue = data?.takeIf { it.currentSpeed != -0x8000 }?.let {
            it.currentSpeed.toDouble() / 10.toDouble()
        }
        updateSpeedAndIsCycling()
        updateCadenceRelatedItems(data?.cadence)

        if (!status.isStopped()) {
            updateAssistMode(data?.assistMode)
            updateAssistanceLevel(data?.assistanceLevel)
        }

        if (status.isRecording()) {
            stepsInformationData1 = data
        }
    }

    fun notifyStepsData2(data: StepsTravelingInformation2Data?) {
        // The distance is the difference between two cumulative readings; for example, readings
        // 10400 then 10420 give 20, which is added only while recording.
        deltaDistance = if (data == null || lastCumulativeDistance == null) {
            0.0
        } else {
            (data.cumulativeDistance - lastCumulativeDistance!!).toDouble()
        }

        lastCumulativeDistance = data?.cumulativeDistance
        if (status.isWorking() && status.isRecording()) {
            updateRideLogDistanceIfCycling(deltaDistance)
        }
    }

    // The maximum positions are updated before the gear positions, so the split gates already see
    // this data on the next tick. Missing data maps every position to 255.
    fun notifyDi2Gears(data: Di2GearsData?) {
        if (!status.isRecording()) {
            return
        }
        fdMaximumGearPosition.update(data?.fdMaximumGearPosition)
        rdMaximumGearPosition.update(data?.rdMaximumGearPosition)
        updateFDGearRelatedItems(data?.fdGearPosition?.value ?: 255)
        updateRDGearRelatedItems(data?.rdGearPosition?.value ?: 255)
        // A change of either adjust level stores both and may add one event. When both are null or
        // −128, no event is written.
        if (fdAdjustLevel != data?.fdAdjustLevel
            || rdAdjustLevel != data?.rdAdjustLevel
        ) {
            fdAdjustLevel = data?.fdAdjustLevel
            rdAdjustLevel = data?.rdAdjustLevel
            addAdjustLevelChangeEventMessage()
        }
        setShiftingMode(
            if (data != null && data.shiftingMode != 255) data.shiftingMode.toShort() else 255)
        setIntervalForMultiShifting(data?.gearShiftingIntervalForMultiShifting)
    }

    // Errors are not repeated: after one error is counted, later non-255 codes are ignored until a
    // 255 code re-arms shouldAddNextError.
    fun updateStepsStatus(data: StepsStatusData?) {
        if (!status.isWorking()) {
            return
        }
        when (data?.errorWarningCode ?: 255) {
            255 -> shouldAddNextError = true
            else -> {
                if (shouldAddNextError) {
                    data?.let {
                        // Error code: warning code followed by the zero-padded error IDs
                        val errorId1 = "%02d".format(it.errorID1)
                        // Example: warning code 12 with IDs 3 and 4 gives "12" + "03" + "4" =
                        // "12034", stored as 12034. %01d pads to at least one digit.
                        val errorId2 = "%01d".format(it.errorID2)
                        val errorCode = it.errorWarningCode.toString() + errorId1 + errorId2
                        if (status.isRecording()) {
                            addErrorEventMessage(errorCode.toInt())
                        }
                        // Counted whenever the logger is working, but the FIT event is only
                        // written while recording.
                        ++countOfErrors
                        shouldAddNextError = false
                    }
                }
            }
        }
        val assistProfileNo = data?.currentAssistProfileNumber
        isMaintenanceAlertOccurred = data?.takeIf { it.maintenanceAlert != 255 }?.let { it.maintenanceAlert != 0 }
        maintenanceAlertDate = data?.maintenanceAlertDate
        // A profile change takes the genre for that profile if it has none and adds a profile
        // event. The event is skipped for null or NO_INFORMATION.
        if (currentAssistProfile != assistProfileNo) {
            currentAssistProfile = assistProfileNo
            onUpdateAssistProfile()
            addAssistProfileEvent()
        }
    }

    override fun updateDisplayData(displayData: DisplayData) {
        if (!status.isRecording()) {
            return
        }
        setInitialBikeInformationIfNotSet()
        // Example: genre 3 is stored; a later 3 keeps it; a later 5 sets 255, and 255 then stays
        // for the rest of the ride. Reports of 255 are ignored.
        if (displayData.bikeGenre != 255) {
            if (bikeGenre == null) {
                bikeGenre = displayData.bikeGenre
            }
            // A genre that changes during the ride is recorded as 255
            if (bikeGenre == displayData.bikeGenre) {
                if (bikeGenre == 255) {
                    bikeGenre = 255
                }
            } else {
                bikeGenre = 255
            }
        }
        // The first name seen for a profile is kept. A different name later sets it to null, and
        // it remains null because null never equals an incoming name.
        displayData.profile1Name?.let {
            if (!isDetectedAssistProfile1) {
                isDetectedAssistProfile1 = true
                assistProfile1 = assistProfile1.copy(name = displayData.profile1Name)
            } else if (assistProfile1.name != it) {
                assistProfile1 = assistProfile1.copy(name = null)
            }
        }
        displayData.profile2Name?.let {
            if (!isDetectedAssistProfile2) {
                isDetectedAssistProfile2 = true
                assistProfile2 = assistProfile2.copy(name = displayData.profile2Name)
            } else if (assistProfile2.name != it) {
                assistProfile2 = assistProfile2.copy(name = null)
            }
        }
        // Shifting advice is only taken for one bike type. For any other type, null is stored and
        // no event is added.
        setShiftingAdvice(
            if (displayData.bikeType == FendavexBikeType.STEPS) {
                displayData.shiftingAdvice.value
            } else {
                null
            }
        )
        setNominalCapacity(displayData.nominalCapacity)
    }

    // The power setters only store the latest value; the next recording tick folds it into the
    // maximum and average sums.
    override fun updatePower(power: Power) {
        this.power = power.currentPower
    }

    override fun updateLeftAndRightPower(leftAndRightPower: LeftAndRightPower) {
        this.leftAndRightPower = leftAndRightPower
    }

    override fun updateLivePedaling(livePedaling: LivePedaling) {
        this.livePedaling = livePedaling
    }

    // For the two bike types listed, cadence comes from this sensor callback; for any other type,
    // it arrives through notifyStepsData1.
    override fun updateCadence(cadence: Cadence) {
        when (mainController.fendavexBikeType) {
            FendavexBikeType.DI2, FendavexBikeType.NO_INFORMATION -> updateCadenceRelatedItems(cadence.value)
            else -> {
            }
        }
    }

    override fun updateSpeed(speed: Speed, deltaDistance: Double?, deltaTime: Double?) {
        if (!status.isWorking()) {
            return
        }
        when (mainController.fendavexBikeType) {
            FendavexBikeType.DI2, FendavexBikeType.NO_INFORMATION -> {
                val isNoInformation = speed.isCurrentSpeedNoInformation
                speedValue = if (isNoInformation) {
                    null
                } else {
                    // Tenths of km/h, so 253 becomes 25.3. Distance is added only when the speed
                    // is known, and deltaDistance is then kept for the next notification.
                    speed.currentHectorPerHour.toDouble() / 10.toDouble()
                }
                updateSpeedAndIsCycling()

                val deltaDistanceValue = deltaDistance ?: 0.0
                if (!isNoInformation) {
                    this.deltaDistance = deltaDistanceValue
                    updateRideLogDistanceIfCycling(deltaDistanceValue)
                }
            }
            else -> {
            }
        }
    }

    // The order of the cases matters. Leaving AUTO_PAUSED must match the first case so that the
    // cycling judge is not restarted. Entering AUTO_PAUSED adds the whole seconds since the last
    // tick. Any other entry into RECORDING starts the judge.
    private fun onStatusChanged(old: RideLoggerStatus, new: RideLoggerStatus) {
        when {
            old == RideLoggerStatus.AUTO_PAUSED && new == RideLoggerStatus.RECORDING -> {
                setInitialBikeInformationIfNotSet()
            }
            old == RideLoggerStatus.RECORDING && new == RideLoggerStatus.AUTO_PAUSED -> {
                accumulateTravelingTime()
            }
            old != RideLoggerStatus.AUTO_PAUSED && new == RideLoggerStatus.RECORDING -> {
                scheduleStartCyclingJudge()
                setInitialBikeInformationIfNotSet()
            }
            new == RideLoggerStatus.PAUSED || new == RideLoggerStatus.STOPPED -> {
                stopCyclingJudge()
            }
        }
        rideLogStatusCallbackList.forEach { it() }
    }

    // Fills the bike type, addresses and start battery level at most once per ride. It is called
    // on every entry into RECORDING and on every displayed update, because the bike may connect
    // after the ride starts.
    private fun setInitialBikeInformationIfNotSet() {
        if (bikeType == FendavexBikeType.NO_INFORMATION
            && mainController.fendavexBikeType != FendavexBikeType.NO_INFORMATION
        ) {
            bikeType = mainController.fendavexBikeType
        }
        // This is copied only while startBatteryLevel has not been read yet, before it is read
        // below, so later calls keep the last level taken by the ticks.
        if (startBatteryLevel == 255) {
            lastBatteryLevel = startBatteryLevel
        }
        if (firstBikeAddress == null) {

            // Taken together with myBike on the first call, even when no bike is connected yet. In
            // that case the address stays null and is tried again on later calls.
            firstBikeAddress = currentBikeAddress
            mainController.let {
                it.myBike?.let {
                    myBikeId = it.myBikeId
                    myBikeNickname = it.nickname
                }
            }
        }

        // getCurrentBatteryLevel may itself return 255, so the start level is retried on later
        // calls until a real value arrives.
        if (startBatteryLevel == 255) {
            startBatteryLevel = getCurrentBatteryLevel()
        }
    }

    private fun startSpeedTracking() {
        if (!status.isWorking()) {
            return
        }
        disposal = SpeedTracker.locations.subscribe { location ->
            latitude = location.latitude
            longitude = location.longitude
            // The flag is set before the lookup, so at most one start-address request is made per
            // ride.
            if (!isStartAddressFetched) {
                isStartAddressFetched = true
                launch { fetchAddressForLocation(location) }
            }

            // GPS gives the speed and distance only when neither a STEPS bike nor a speed sensor
            // does; runnableLocationManager sets the speed to 0 when no fix comes for 2 s.
            if (mainController.fendavexBikeType != FendavexBikeType.STEPS &&
                !mainController.isSensorConnected(CscSensorType.CscType.SPEED) &&
                !mainController.isSensorConnected(CscSensorType.CscType.MULTIPLE)
            ) {
                handler.removeCallbacks(runnableLocationManager)
                handler.postDelayed(runnableLocationManager, 2000)
                // Location.speed is in m/s, so 5 m/s gives 18 km/h. Without a speed value, the
                // reading becomes null, which the cycling judge counts as below the threshold.
                speedValue = if (location.hasSpeed()) location.speed * 3.6 else null
                updateSpeedAndIsCycling()
                deltaDistance = distance(location)
                updateRideLogDistanceIfCycling(deltaDistance)
            }
            // Updated for every fix, including when another source supplies the speed, so
            // switching back to GPS measures from the latest point.
            previousLocation = location

            // Points are stored, written to the CSV and pushed to listeners only while recording,
            // not while paused or auto-paused.
            if (status.isRecording()) {
                val latLng = LatLng(location.latitude, location.longitude)
                locationHistory.add(latLng)
                rideLogTemporaryWriter.append(createRideLogLocationCsv(latLng))
                rideLogLocationHistoryCallbackList.forEach { it(locationHistory) }
            }
        }
    }

    internal suspend fun fetchAddress(latitude: Double, longitude: Double, isFetchingStartAddress: Boolean) {
        val request = ReverseGeocodeRequest(
            latitude = latitude,
            longitude = longitude
        )
        // The network call runs on the IO dispatcher. The result is handled back on the main
        // thread, where the address fields are written.
        val result: ApiResult<ReverseGeocodeResponse> = withContext(Dispatchers.IO) {
            fetchAddressResult(Ref.ObjectRef<ReverseGeocodeRequest>().apply { element = request })
        }
        if (result.isFailed) {
            DebugLog.d("RideLogger", result.failure.statusCode.toString())
            return
        }

        val response = result.value
        if (response.features.isEmpty()) {
            DebugLog.d("RideLogger", "featuresIsEmpty")
            return
        }

        // Only the first returned feature's place name is kept.
        response.features.first().placeName.let {
            if (isFetchingStartAddress) {
                startAddress = it
            } else {
                endAddress = it
            }
        }
    }

    // A new formatter on every call, because SimpleDateFormat keeps mutable state. It uses a fixed
    // 14-digit, seconds-precision GMT pattern, and createRideLog parses the same text back with
    // it.
    fun makeFileNameDateFormatter(): SimpleDateFormat {
        return SimpleDateFormat("yyyyMMddHHmmss").apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }
    }

    private fun createRideLog(loggedClock: String) {
        val userID = getUserID()
        val imageURL = dummyRideLogImageUrl
        val dateFormatter = makeFileNameDateFormatter()
        // Parses the stop time that stop passed in back to epoch milliseconds, truncated to whole
        // seconds, and stores it as the ride date.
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
            averagedCadence?.toInt(),
            StravaUploadStatus.UPLOAD_AVAILABLE.rawValue,
            FendavexConnectLabUploadStatus.UPLOAD_AVAILABLE.rawValue,
            rideLogOption
        )
        saveLogs()
    }

    // Used battery is start minus last; for example, 80 and 65 give 15. It is null when the level
    // is unknown or the bike changed, and 255 when the level rose during the ride.
    private fun makeOption(): Option {
        val noInformation = lastBatteryLevel == 255

        val bikeTypeValue = if (bikeType == FendavexBikeType.NO_INFORMATION) null else bikeType.value

        // 255 marks a battery level that rose during the ride
        val usedPowerPercentage = if (noInformation || isBikeChanged) {
            null
        } else if (isBatteryLevelInvalid) {
            255
        } else {
            startBatteryLevel - lastBatteryLevel
        }

        // Efficiencies come from the pedaling-monitor messages already recorded, which give a
        // maximum and a mean per side. An empty side gives null for both.
        val pedalingMonitors = messages.filterIsInstance<PedalingMonitorMessage>()
        val leftEfficiencyRaw = pedalingMonitors.filter {
            it.side == PedalingMonitor.FitSide.LEFT.value
        }.map { it.efficiency }
        val rightEfficiencyRaw = pedalingMonitors.filter {
            it.side == PedalingMonitor.FitSide.RIGHT.value
        }.map { it.efficiency }

        val displayFlag = Option.buildDisplayFlag(GraphDisplayFlagInitializer)

        var bikeGenre = bikeGenre
        if (bikeGenre == 255) {
            bikeGenre = null
        }

        val isAssistProfileBothBasic = assistTypeDetector.assistType == FitAssistType
            .ASSIST_PROFILE_BOTH_BASIC

        // The maximum is raised to at least the average; for example, maximum 300 with
        // averagePower 320 gives 320.
        val maxPowerValue = maxPower?.let {
            Math.max(it, averagePower ?: 0)
        }
        return Option(
            usedPowerPercentage,
            bikeTypeValue,
            maxPowerValue,
            averagePower,
            leftEfficiencyRaw.maxOrNull()?.toInt(),
            rightEfficiencyRaw.maxOrNull()?.toInt(),
            leftEfficiencyRaw.takeIf { it.isNotEmpty() }
                ?.average()?.toInt(),
            rightEfficiencyRaw.takeIf { it.isNotEmpty() }
                ?.average()?.toInt(),
            bikeGenre,
            if (isAssistProfileBothBasic) assistProfile1 else null,
            if (isAssistProfileBothBasic) assistProfile2 else null,
            displayFlag
        )
    }

    // Each profile takes the display's current genre only once, the first time it becomes current
    // during the ride.
    private fun onUpdateAssistProfile() {
        currentAssistProfile?.let {
            when (it) {
                ProfileNo.PROFILE_1 -> {
                    if (assistProfile1.bikeGenre == null) {
                        assistProfile1 = assistProfile1.copy(
                            bikeGenre = mainController.displayData.bikeGenre
                        )
                    }
                }
                ProfileNo.PROFILE_2 -> {
                    if (assistProfile2.bikeGenre == null) {
                        assistProfile2 = assistProfile2.copy(
                            bikeGenre = mainController.displayData.bikeGenre
                        )
                    }
                }
                else -> { }
            }
        }
    }

    // The summary JSON is written before the file paths are set below, so the file on disk lacks
    // them. regenerateLogs writes the summary again from the updated object.
    private fun saveLogs() {
        createDir()
        createSummaryJsonFile()

        // Lap, session and activity messages are appended last, so they follow all record messages
        // in the encoded FIT file.
        addMessage(makeLapMessage())
        addMessage(makeSessionMessage())
        addMessage(makeActivityMessage())
        encodeLogs();

        generateGeoJson()

        // The snapshot path is only recorded here; the JPEG itself comes from generateSnapshot.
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
    // Converts km/h to m/s for the current value, and raises the maximum only with non-null
    // readings.
    private fun updateSpeedRelatedItems(speed: Double?) {
        currentSpeedMeterPerSecond = speed?.div(3.6)
        speed?.let {
            maximumSpeedKmPerHour = max(maximumSpeedKmPerHour ?: 0.0, it)
        }
    }

    // With auto-pause on, speed must stay at or above 3 for 2 s before RECORDING is set. Example:
    // 5 km/h at t = 0 only records the time; 5 km/h at t = 2100 ms sets RECORDING. Readings below
    // the threshold, or null, for 2 s set AUTO_PAUSED and clear the exceeding time.
    private fun updateCyclingState(time: Long, speed: Double?) {
        runnableTravelingTime?.let { handler.removeCallbacks(it) }
        if (speed != null && speed >= 0.0) {
            // Auto-pauses if no new value arrives within 2 seconds
            val runnable = UpdateCyclingStateRunnable(time)
            runnableTravelingTime = runnable
            handler.postDelayed(runnable, 2000)
        }

        // With auto-pause off, every reading forces RECORDING, including out of AUTO_PAUSED, and
        // clears the falling time.
        if (!isAutoPauseEnabled()) {
            if (exceedingThresholdTime == null) {
                exceedingThresholdTime = time
            }
            status = RideLoggerStatus.RECORDING
            fallingThresholdTime = null
            return
        }

        if (speed != null && speed >= THRESHOLD_OF_SPEED) {
            val exceedingTime = exceedingThresholdTime
            fallingThresholdTime = null
            if (exceedingTime == null) {
                exceedingThresholdTime = time
                return
            }

            val elapsedTime = time.toDouble() - exceedingTime
            if (elapsedTime >= 2000) {
                if (status.isWorking()) {
                    status = RideLoggerStatus.RECORDING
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
                    exceedingThresholdTime = null
                    status = RideLoggerStatus.AUTO_PAUSED
                }
            }
        }
    }


    // Maxima move only while RECORDING. The cycling judge runs in both RECORDING and AUTO_PAUSED
    // once shouldJudgeCycling is on, and it is the only path out of auto-pause.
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

    // While recording, each call adds at most 1 s. The time since the speed first exceeded the
    // threshold is reduced by the 2 s qualifying window when auto-pause judging is on. Example:
    // exceeded 10 s ago gives 8, so 1.0 is added; exceeded 2.5 s ago gives 0.5.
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
                    travelingTime = travelingTime + min(fromExceeded, 1.0)
                }
            }
            RideLoggerStatus.AUTO_PAUSED -> {
                lastLoggingTime?.let {
                    // Long division drops the milliseconds; for example, 1500 ms since the last
                    // tick adds 1 s and 600 ms adds 0.
                    val elapsed = (elapsedRealtime() - it) / 1000
                    lastLoggingTime = null
                    travelingTime = travelingTime + max(elapsed, 0L)
                }
            }
        }
    }

    internal fun updateRideLogDistanceIfCycling(deltaDistance: Double) {
        if (status.isRecording()) {
            rideLogDistance = rideLogDistance + deltaDistance
        }
    }

    // Distance in metres to the previous fix; it is 0 for the first fix or after the watchdog has
    // cleared the previous fix.
    internal fun distance(currentLocation: Location): Double =
            previousLocation?.distanceTo(currentLocation)?.toDouble() ?: 0.0


    private fun calculateAveragedSpeed() {
        averagedSpeedKmPerHour = if (travelingTime != 0.0 && maximumSpeedKmPerHour != null) {
            // Metres × 3.6 / seconds gives km/h, rounded to two decimals and capped at the
            // maximum. Example: 5000 m in 1000 s gives 18.0, which becomes 17.5 if the maximum is
            // 17.5.
            min(round((rideLogDistance * 3.6) / travelingTime * 100) / 100, maximumSpeedKmPerHour ?: 0.0)
        } else {
            null
        }
    }


    private fun updateMaximumPower(power: Int) {
        maxPower = maxPower?.let {
            max(it, power)
        } ?: power
    }

    // Each present part of a reading updates its own sum, count and maximum, so one side can have
    // readings while the other has none.
    private fun updateMaximumAndAverageLeftAndRightPower(leftAndRightPower: LeftAndRightPower) {
        leftAndRightPower.rightBalance?.let {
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

    // Once the flag is set, it stays set for the rest of the ride.
    private fun compareWithLastBatteryLevel(currentBatteryLevel: Int) {
        if (!isBatteryLevelInvalid) {
            isBatteryLevelInvalid = currentBatteryLevel > lastBatteryLevel
        }
    }


    private fun generateGeoJson() {
        val file = File(RideLogger.savingDir, "longitude_latitude_$logSuffix.json")
        val coordinates = locationHistoryArray
            .asSequence()
            .filter(RideLoggerGenerateGeoJsonCoordinatesFilter)
            .map(RideLoggerGenerateGeoJsonCoordinatesLineString)
            .toList()
        val geoJsonString = gson.toJson(LocationHistory("MultiLineString", coordinates))
        file.writeText(geoJsonString)
    }

    // GeoJSON positions are ordered longitude first, then latitude.
    fun generateLineString(locationHistory: List<LatLng>): List<List<Double>> {
        return locationHistory
            .map { listOf(it.longitude, it.latitude) }
    }

    // mkdir creates only the last level under filesDir. It returns false, which is ignored here,
    // when the directory already exists.
    private fun createDir(): File {
        val dir = File(application.filesDir, "ride_logs_$logSuffix")
        dir.mkdir()
        RideLogger.savingDir = dir
        return dir
    }

    // Deletes the whole current directory, including any snapshot. It then rewrites the three
    // files from the in-memory summary and messages without adding new lap or session messages.
    fun regenerateLogs() {
        RideLogger.savingDir?.deleteRecursively()
        val dir = File(application.filesDir, "ride_logs_$logSuffix")
        RideLogger.savingDir = dir
        dir.mkdir()
        createSummaryJsonFile()
        encodeLogs()
        generateGeoJson()
    }

    private fun encodeLogs() {
        val encoder = FitFileEncoder("2.0.1")
        // The file-id timestamp is the moment of encoding, so regenerateLogs gives the file a
        // later creation time.
        encoder.encode(File(RideLogger.savingDir, "ride_logs_detail_$logSuffix.fit"), makeFileIdMessage(), messages)
    }

    // Only these three files are checked; a missing snapshot does not make the log count as
    // unsaved.
    fun checkLogSaved(): Boolean {
        val files = listOf(
            "ride_logs_summary_$logSuffix.json",
            "ride_logs_detail_$logSuffix.fit",
            "longitude_latitude_$logSuffix.json"
        )
        val dir = RideLogger.savingDir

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
        // File.length() returns 0 for a file that does not exist, so missing files add nothing to
        // the sum.
        val sizes = files.map { File(RideLogger.savingDir, it).length() }
        val sum = sizes.sum()

        // Without a saving directory, the free space of the app's files directory is used
        val ancestor = RideLogger.savingDir ?: application.filesDir
        return sum < ancestor.freeSpace
    }

    suspend fun generateSnapshot(
        savingDir: File? = null,
        locationHistoryArray: List<List<LatLng>>,
        fileName: String
    ) {
        // Falls back to the ride's directory, or creates it, so a snapshot can be made before the
        // logs are saved.
        val ancestor = savingDir ?: RideLogger.savingDir ?: createDir()
        snapshotter.generateSnapshotWithRetry(ancestor, locationHistoryArray, fileName)
    }

    private fun addDeviceInfoMessages() {
        addWirelessDeviceInfoMessage()
        addSpeedAndCadenceSensorDeviceInformationMessages()
        addPowerMeterDeviceInfoMessage()
    }

    // Gear events are markers without extra fields in the call; GearChangeFitEvent fills the
    // message.
    private fun addGearChangeEventMessage(event: FitEvent) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = event.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                f = GearChangeFitEvent
            )
        )
    }

    private fun addAssistModeChangeEventMessage(assistMode: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                f = AssistModeChangeEvent(assistMode)
            )
        )
    }

    private fun addAdjustLevelChangeEventMessage() {
        // −128 is the no-information value for an adjust level and becomes null.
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
                f = AdjustLevelChangeEvent(fdStructuredAdjustLevel, rdStructuredAdjustLevel)
            )
        )
    }

    private fun addIntervalForMultiShiftingChangeEventMessage(intervalForMultiShifting: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                f = IntervalForMultiShiftingChangeEvent(intervalForMultiShifting)
            )
        )
    }

    private fun addShiftingAdviceChangeEventMessage(shiftingAdvice: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                f = ShiftingAdviceChangeEvent(shiftingAdvice)
            )
        )
    }

    private fun addShiftingModeChangeEventMessage(shiftingMode: Short) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                f = ShiftingModeChangeEvent(shiftingMode)
            )
        )
    }

    private fun addWirelessUnitBatteryLevelChangeEventMessage(batteryLevel: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                f = RideLoggerWirelessBatteryEventLambda(batteryLevel)
            )
        )
    }

    private fun addErrorEventMessage(errorCodeInt: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                f = ErrorEvent(errorCodeInt)
            )
        )
    }

    // No profile event is written for a null or NO_INFORMATION profile.
    private fun addAssistProfileEvent() {
        val profile = currentAssistProfile
        if(profile == null || profile == StepsAssistProfileName.ProfileNo.NO_INFORMATION) {
            return
        }

        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                f = AssistProfileEvent(profile)
            )
        )
    }

    private fun addNominalCapacityChangeEventMessage(nominalCapacity: Int) {
        addMessage(
            FitEventMessage.builder(
                timestamp = getTimestamp(),
                event = FitEvent.USER_MARKER.rawValue,
                eventType = FitEventType.MARKER.rawValue,
                f = NominalCapacityChangeEvent(nominalCapacity)
            )
        )
    }

    private fun makeFileIdMessage(): FileIdMessage {
        return FileIdMessage(
            FitFileType.ACTIVITY,
            FitManufacturer.FENDAVEX,
            FIT_PRODUCT,
            getTimestamp()
        )
    }

    // Tick order: the speed update runs first and may change the status through the cycling judge.
    // Traveling time is accumulated before the split updates, which rely on the deltas since the
    // last tick. Battery, averages, power and the record message follow, and the tick time is
    // stored last for the auto-pause time credit.
    private fun createRideLogDetailIfRecording() {
        updateSpeedAndIsCycling()
        if(!status.isRecording()) {
            lastLoggingTime = null
            return
        }

        accumulateTravelingTime()
        updateDistanceOfGearsAndAssistModes()
        updateTimeOfGearsAndAssistModes()

        // Battery is compared only when both the start level and the current level are known, so a
        // drop-out reading of 255 never overwrites lastBatteryLevel.
        if (startBatteryLevel != 255 && getCurrentBatteryLevel() != 255) {
            compareWithLastBatteryLevel(getCurrentBatteryLevel())
            lastBatteryLevel = getCurrentBatteryLevel()
        }
        if (!status.isRecording()) {
            return
        }
        // Both addresses must be known and differ, so a temporarily disconnected bike does not
        // count as a change.
        if (firstBikeAddress != null
            && currentBikeAddress != null
            && firstBikeAddress != currentBikeAddress
        ) {
            isBikeChanged = true
        }

        if (getCurrentBatteryLevel() != 255 && !isBikeChanged && !isBatteryLevelInvalid) {
            setRecordedBatteryLevel(getCurrentBatteryLevel())
        }

        calculateAveragedSpeed()
        calculateAveragedCadence(cadence)
        val maximumSpeedDoubleWhileRecording = RideLogger.maximumSpeedKmPerHour
        val averagedSpeedDoubleWhileRecording = RideLogger.averagedSpeedKmPerHour
        val maximumCadenceLongWhileRecording = RideLogger.maximumCadence
        val averagedCadenceLongWhileRecording: Long? = averagedCadence
        // Speeds are stored ×10; for example, 25.3 km/h becomes 253.0. Any missing value becomes
        // −1.
        val rideLogAverageMaximum = AverageMaximum(
            maxHectorPerHour = maximumSpeedDoubleWhileRecording?.times(10) ?: -1.0,
            averageHectorPerHour = averagedSpeedDoubleWhileRecording?.times(10) ?: -1.0,
            maxCadence = maximumCadenceLongWhileRecording ?: -1,
            averageCadence = averagedCadenceLongWhileRecording ?: -1,
            isRideLogAverageMaximum = true,
        )

        setRideLogAverageMaximum(rideLogAverageMaximum)
        RideLogger.power?.let { updateMaximumPower(it) }
        RideLogger.leftAndRightPower?.let { updateMaximumAndAverageLeftAndRightPower(it) }
        // A maximum below the current average is reported to listeners as null.
        val maxInstantaneousPower = RideLogger.maxPower?.let { if (it >= (averagePower ?: 0)) it else null }
        val rideLogAverageMaximumPower = AverageMaximumPower(
            averagePower = averagePower,
            maxPower = maxInstantaneousPower,
            currentPower = RideLogger.power
        )
        setRideLogAverageMaximumPower(rideLogAverageMaximumPower)
        for (callback in rideLogAverageMaximumPowerCallbackList) {
            callback(RideLogger.rideLogAverageMaximumPower)
        }

        addRideLogDetailToHistories()
        addPedalingMonitorMessageIfNeeded(livePedaling)
        lastLoggingTime = SystemClock.elapsedRealtime()
    }

    private fun addRideLogDetailToHistories() {
        addMessage(makeRecordMessage())
        // A snapshot of all totals is written with each record message so restore can continue
        // from the last tick.
        rideLogTemporaryWriter.addCumulativeData(makeCumulativeData())
    }

    private fun makeRecordMessage(): RecordMessage {
        return RecordMessage.builder(
            timestamp = getTimestamp(),
            f = RecordMessageInitializer
        )
    }

    private fun makeActivityMessage(): ActivityMessage {
        // Activity with one session, carrying both the FIT timestamp and the local timestamp.
        return ActivityMessage(
            getTimestamp(),
            getLocalTimestamp(),
            1,
            FitActivity.MANUAL
        )
    }

    private fun makeSessionMessage(): SessionMessage {
        val timestamp = getTimestamp()
        // The difference of two FIT timestamps gives whole seconds from start to now, pauses
        // included.
        val totalElapsedTime = timestamp - startTime
        return SessionMessage.builder(
            timestamp = timestamp,
            startTime = startTime,
            totalElapsedTime = totalElapsedTime,
            sport = FitSport.CYCLING.rawValue,
            init = MakeSessionMessageAction
        )
    }

    private fun makeLapMessage(): LapMessage {
        return LapMessage.builder(
            timestamp = getTimestamp(),
            event = FitEvent.LAP.rawValue,
            eventType = FitEventType.STOP.rawValue,
            f = LapMessageInitializer
        )
    }

    private fun addWirelessDeviceInfoMessage() {
        // Battery status is derived from the controller's current level, and a genre of 255 is
        // written as null.
        val batteryStatus = FitBatteryStatus.fromBatteryLevel(getCurrentBatteryLevel().toShort())
        var genre: Short? = mainController.fendavexBikeController.bikeGenre.toShort()

        if (mainController.fendavexBikeController.bikeGenre == 255) {
            genre = null
        }

        addMessage(DeviceInfoMessage.builder(getTimestamp(), RideLoggerWirelessDeviceInfoLambda(batteryStatus, genre)))
    }

    private fun addSpeedAndCadenceSensorDeviceInformationMessages() {
        addMessage(mainController.cscDevices.map { device ->
            DeviceInfoMessage.builder(getTimestamp(), SpeedAndCadenceSensorDeviceInfo(device))
        })
    }

    private fun addPowerMeterDeviceInfoMessage() {
        addMessage(mainController.getCPDevices().map { device ->
            DeviceInfoMessage.builder(getTimestamp(), PowerMeterDeviceInfo(device))
        })
    }

    // Seconds since the FIT epoch (1989-12-31T00:00:00Z)
    private fun getTimestamp(): Long {
        // Integer division drops the milliseconds, so two calls within one second return the same
        // timestamp.
        return (Date().time - FitDateTime.OFFSET) / 1000
    }

    private fun getLocalTimestamp(): Long {
        // rawOffset leaves out daylight saving time; for example, a zone at UTC+9 adds 32400 s.
        val offset = TimeZone.getDefault().rawOffset / 1000
        return getTimestamp() + offset
    }

    // Teeth for the current front position, resolved from the chainring pattern and the reported
    // maximum; null without gear data or a pattern.
    internal val FDTeethCount: Short? get() {
        val gearsData = di2GearsData ?: return null
        val teeth = chainringPattern?.getCurrentTeeth(
                gearsData.fdGearPosition,
                gearsData.fdMaximumGearPosition)
        return teeth?.toShort()
    }

    internal val RDTeethCount: Short? get() {
        val gearsData = di2GearsData ?: return null
        val teeth = sprocketPattern?.getCurrentTeeth(
                gearsData.rdGearPosition,
                gearsData.rdMaximumGearPosition)
        return teeth?.toShort()
    }

    // The pattern from gear data wins. Otherwise the saved bike with the connected address is
    // used, but only when its chainring count equals the acquired FD maximum position.
    private val chainringPattern: ChainringPattern? get() {
        val gearsData = di2GearsData
        val chainringPattern = gearsData?.chainringPattern
        if (chainringPattern != null && chainringPattern != ChainringPattern.NO_INFORMATION) {
            return chainringPattern
        }

        val address = mainController.connectedFendavexBike?.address ?: return null
        val localBike: LocalBike? = ETubeRideApplication.instance.bikeRepository.getLocalBikes()
                .find { it.address == address }
        return if (localBike != null && fdMaximumGearPosition.value == localBike.frontChainringsPattern.pattern.size) {
            localBike.frontChainringsPattern
        } else {
            null
        }
    }

    private val sprocketPattern: SprocketPattern? get() {
        val gearsData = di2GearsData
        val sprocketPattern = gearsData?.sprocketPattern
        if (sprocketPattern != null && sprocketPattern != SprocketPattern.NO_INFORMATION) {
            return sprocketPattern
        }

        val address = mainController.connectedFendavexBike?.address ?: return null
        val localBike: LocalBike? = ETubeRideApplication.instance.bikeRepository.getLocalBikes()
                .find { it.address == address }
        // The saved sprocket pattern is used only when its size equals the RD maximum position, so
        // a stale pattern for another drivetrain is ignored.
        return if (localBike != null && rdMaximumGearPosition.value == localBike.sproketsPattern.pattern.size) {
            localBike.sproketsPattern
        } else {
            null
        }
    }

    private fun addPedalingMonitorMessageIfNeeded(livePedaling: LivePedaling?) {
        val time = getTimestamp()

        // The elvis operator binds tighter than >, so this reads (efficiency ?: 0) > 0. A side
        // whose normal and tangent vectors are all zero is skipped.
        if (livePedaling?.right?.efficiency ?: 0 > 0) {
            val pm = livePedaling?.right ?: return
            if (!pm.normalVector.all { it == 0f } || !pm.tangentVector.all { it == 0f }) {
                addMessage(toFitMessage(pm, time, PedalingMonitor.FitSide.RIGHT))
            }
        }

        // Same test for the left side: positive efficiency and at least one non-zero vector entry.
        if (livePedaling?.left?.efficiency ?: 0 > 0) {
            val pm = livePedaling?.left ?: return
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

    // start followed by pause leaves the logger PAUSED with fresh temporary files. The restored
    // messages, locations and cumulative snapshot are then written to those files and loaded into
    // the fields. Every field added to makeCumulativeData needs a matching line here.
    fun restore(result: RideLogRestorer.RestoreResult) {

        rideLogTemporaryWriter.deleteFiles()
        this.start()
        this.pause()

        locationHistoryArray = result.locationsList.toMutableList()
        messages = result.messages.toMutableList()
        // Written to the writer again, since the temporary files were deleted at the top of
        // restore.
        rideLogTemporaryWriter.addMessages(messages)
        rideLogTemporaryWriter.addCumulativeData(result.cumulativeData)
        // Each restored point is tagged with the index of its segment, the same index that
        // pauseCount gives live points.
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
        // Marked as fetched so that the restored start address is not replaced by a new lookup.
        isStartAddressFetched = true
        travelingTime = cumulativeData.travelingTime
        rideLogDistance = cumulativeData.rideLogDistance
        // The restored per-gear and per-assist-mode totals already hold this distance and time.
        previousPeriodDistance = rideLogDistance
        previousPeriodTime = travelingTime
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

    // Tags the point with the current segment index, pauseCount.
    internal fun createRideLogLocationCsv(latLng: LatLng): RideLogLocationCsv {
        return RideLogLocationCsv(pauseCount, latLng.latitude, latLng.longitude)
    }

    // The argument order must match the RideLogCumulativeData constructor, and restore reads each
    // of these values back.
    private fun makeCumulativeData(): RideLogCumulativeData {

        return RideLogCumulativeData(
            myBikeId,
            myBikeNickname,
            startBatteryLevel,
            firstBikeAddress,
            lastBatteryLevel,
            isBikeChanged,
            isBatteryLevelInvalid,
            countOfCadence,
            sumCadence,
            startAddress,
            travelingTime,
            rideLogDistance,
            maximumSpeedKmPerHour,
            averagedSpeedKmPerHour,
            maximumCadence,
            fdGearPosition,
            rdGearPosition,
            countOfGearChange,
            countOfErrors,
            rideLogAverageMaximum,
            startTime,
            frontGearShiftCount,
            rearGearShiftCount,
            fdMaximumGearPosition,
            rdMaximumGearPosition,
            distanceOfFDGears,
            timeOfFDGears,
            distanceOfRDGears,
            timeOfRDGears,
            distanceOfRDGearsWithFDLow,
            timeOfRDGearsWithFDLow,
            distanceOfRDGearsWithFDTop,
            timeOfRDGearsWithFDTop,
            distanceOfAssistModes,
            timeOfAssistModes,
            balanceRightPowerSum,
            balancePowerSum,
            getPowerCount(),
            maxPower,
            leftPowerSum,
            leftPowerCount,
            leftMaximumPower,
            rightPowerSum,
            rightPowerCount,
            rightMaximumPower,
            assistTypeDetector,
            distanceOfProfile1AssistModes,
            timeOfProfile1AssistModes,
            distanceOfProfile2AssistModes,
            timeOfProfile2AssistModes,
            bikeGenre,
            isDetectedAssistProfile1,
            isDetectedAssistProfile2,
            assistProfile1,
            assistProfile2
        )
    }

    // Returns null without a summary or when the call throws. A missing FIT or location file still
    // sends its part, with an empty name and an empty body, and the snapshot part is sent only
    // when the file exists.
    suspend fun uploadLogsToEtubeDB(file: LocalRideLogFile) : RegisterRideLogResponse? {

        val summary = file.summary ?: return null

        val name: String = file.fitFile?.name ?: ""
        val fitFileRequestBody: RequestBody = file.fitFile?.let { RequestBody.create(MediaType.parse("multipart/form-data"), it) }
            ?: RequestBody.create(MultipartBody.FORM, "")
        val fitFilePart = MultipartBody.Part.createFormData("fitFile", name, fitFileRequestBody)

        val longitudeLatitudeFileName: String = file.longitudeLatitudeFile?.name ?: ""
        val longitudeLatitudeRequestBody: RequestBody = file.longitudeLatitudeFile?.let { RequestBody.create(MediaType.parse("multipart/form-data"), it) }
            ?: RequestBody.create(MultipartBody.FORM, "")
        val rideLongitudeLatitudeTextFilePart =
            MultipartBody.Part.createFormData("rideLongitudeLatitudeTextFile", longitudeLatitudeFileName, longitudeLatitudeRequestBody)

        val snappedMapImage = file.snapShotFile?.let {
            val requestPart: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), it)
            MultipartBody.Part.createFormData("v2MapImage",
                it.name, requestPart)
        }

        val bikeID: RequestBody? =
            summary.myBikeID?.toInt()?.let { RequestBody.create(MediaType.parse("multipart/form-data"), String.format("%d", it)) }

        val fitFileName:RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), name)

        val rideDate: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
            String.format("%d", summary.rideUnixTime))

        val firstAddress: RequestBody? = summary.startAddress?.let {
            RequestBody.create(MediaType.parse("multipart/form-data"),
                it
            )
        }

        val lastAddress: RequestBody? = summary.endAddress?.let {
            RequestBody.create(MediaType.parse("multipart/form-data"),
                it
            )
        }

        // Locale.ROOT keeps '.' as the decimal separator in floating-point fields, whatever the
        // device locale.
        val rideTime:RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
        String.format(Locale.ROOT, "%f", summary.rideTime))

        val rideDistance:RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
            String.format(Locale.ROOT, "%f", summary.rideDistance))

        val averageCadence:RequestBody? = summary.averageCadence?.toInt()?.let {
            RequestBody.create(MediaType.parse("multipart/form-data"),
            String.format("%d", it))
        }

        val maxCadence:RequestBody? = summary.maxCadence?.toInt()?.let { RequestBody.create(MediaType.parse("multipart/form-data"), String.format("%d", it)) }

        val averageSpeed: RequestBody? = summary.averageSpeed?.let {
            RequestBody.create(MediaType.parse("multipart/form-data"), String.format(Locale.ROOT, "%f", it))
        }

        val maxSpeed: RequestBody? = summary.maxSpeed?.let {
            RequestBody.create(MediaType.parse("multipart/form-data"), String.format(Locale.ROOT, "%f", it))
        }

        val optionJson: RequestBody? = summary.option?.let {
            val json = gson.toJson(it)
            RequestBody.create(MediaType.parse("multipart/form-data"), json)
        }

        // A new Retrofit instance and service are built on every upload.
        val retrofit = Retrofit.Builder()
            .baseUrl(BaseURLType.E_TUBE_DB.baseURL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val service: RideLogService = retrofit.create(RideLogService::class.java)

        // Without a stored access key, the header is "Bearer " followed by nothing.
        val authHeader = "Bearer " + (ETubeRideApplication.instance.userRepository.user?.accessKey ?: "")

        return try {
            service.registerRideLog(
                authHeader,
                fitFilePart,
                rideLongitudeLatitudeTextFilePart,
                snappedMapImage,
                bikeID,
                fitFileName,
                rideDate,
                firstAddress,
                lastAddress,
                rideTime,
                rideDistance,
                averageCadence,
                maxCadence,
                averageSpeed,
                maxSpeed,
                optionJson
            )
        } catch (ex: Exception) {
            null
        }
    }

    // Returns true only for the SUCCESS result; every other task result maps to false.
    suspend fun uploadLogToStrava(summary: RideLogSummary) : Boolean {
        val stravaUploadTask  = stravaUploadTask
        val result = stravaUploadTask.run(summary)

        return if (result != StravaUploadTask.TaskResult.SUCCESS) {
            false
        } else {
            true
        }
    }

    // Metres to kilometres; for example, 12345 m becomes 12.345 km in the summary.
    private fun convertMeter2Km(meterDistance: Double): Double {
        return meterDistance / 1000
    }
}
