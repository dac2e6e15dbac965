package com.fendavex.etuberidemobile.droid.phone.models

import android.content.Intent
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.LocationService
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation1Data
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.ble.models.StepsAssistProfileName
import com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore.RideLogTemporaryWriter
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitEvent
import com.fendavex.etuberidemobile.droid.phone.ridefit.models.FitMessage
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Date
import kotlinx.coroutines.CoroutineScope

object RideLogger : CoroutineScope, MainControllerCallback {
    lateinit var application: ETubeRideApplication

    lateinit var rideLogTemporaryWriter: RideLogTemporaryWriter

    private var savingDir: File? = null

    /** 走行ログメッセージ */
    private var messages = mutableListOf<FitMessage>()

    private var stepsInformationData1: StepsTravelingInformation1Data? = null
    private var currentAssistProfile: StepsAssistProfileName.ProfileNo? = StepsAssistProfileName.ProfileNo.NO_INFORMATION

    private var disposal: Disposable? = null
    private var pauseCount = 0

    /** 計測中(一時停止を含む)を判別するフラグ */
    private var status = RideLoggerStatus.STOPPED

    /** ride log files名に付加するサフィックス */
    private var logSuffix: String? = null

    /** 現在のGPS座標 */
    var latitude: Double? = null
        private set
    var longitude: Double? = null
        private set

    /** 平均速度(km/h) */
    var averagedSpeedKmPerHour: Double? = null

    /** 現在の走行状態を判別するフラグ */
    var shouldJudgeCycling = false

    var startTime: Long = 0

    /** 出発地点の住所 */
    private var startAddress: String? = null

    /** 出発地点の住所の取得したかどうかを判定するフラグ */
    var isStartAddressFetched = false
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
        private set

    /** minTimeが経過して、minDistanceを満たさなかった時間 */
    var fallingThresholdTime: Long? = null
        private set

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
    var countOfGearChange: Long = 0xFFFFFFFF

    var assistMode: Int? = null

    /** AssistanceLevel */
    var assistanceLevel: Int? = null

    /** エラー個数 */
    var countOfErrors: Long = 0

    /** 次のエラーを追加するかどうか */
    private var shouldAddNextError = true

    /** 開始時のバッテリー残量 */
    var startBatteryLevel = 0xFF
    var firstBikeAddress: String? = null

    /** 最後のbattery残量(%) */
    var lastBatteryLevel = 0xFF
    var isBikeChanged = false

    var myBikeId: Int? = null
    var myBikeNickname: String? = null

    var isMaintenanceAlertOccurred: Boolean? = null
    var maintenanceAlertDate: String? = null

    var previousLocation: Location? = null

    /**
     * 出発時から現在位置までの移動距離(m)
     */
    var rideLogDistance: Double = 0.0
        private set

    /**
     * 一つ前のレコードから現在位置までの移動距離(m)
     */
    private var deltaDistance: Double = 0.0

    /** 区間の始まり */
    var previousPeriodDistance: Double = 0.0

    /** 区間の始まり */
    var previousPeriodTime: Double = 0.0

    var locationHistoryArray = mutableListOf<List<LatLng>>()
    var locationHistory = mutableListOf<LatLng>()

    private var lastLoggingTime: Long? = null

    var frontGearShiftCount = 0
    var rearGearShiftCount = 0

    private var fdAdjustLevel: Int? = null
    private var rdAdjustLevel: Int? = null

    /** left/right power balance , Instant (当車体の計算値)  */
    var leftAndRightPower: LeftAndRightPower? = null

    var handler = Handler(Looper.getMainLooper())
    private var runnableTravelingTime: Runnable? = null

// region Power

    var power: Int? = null
    var maxPower: Int? = null
        private set
    private var balanceRightPowerSum: Long = 0
    private var balancePowerSum: Long = 0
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
    var livePedaling: LivePedaling? = null
    var bikeGenre: Int? = null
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
	lateinit var timeOfRDGearsWithFDLow: MutableList<Double> // 変速ギヤ別の時間の和の配列

	// FDTop用の配列
	lateinit var distanceOfRDGearsWithFDTop: MutableList<Double> // 変速ギヤ別の距離の和の配列
	lateinit var timeOfRDGearsWithFDTop: MutableList<Double> // 変速ギヤ別の時間の和の配列

	lateinit var rideLogLocationHistoryCallbackList: List<(List<LatLng>) -> Unit>

	private lateinit var rideLogAverageMaximumPowerCallbackList: List<(AverageMaximumPower) -> Unit>

	lateinit var assistTypeDetector: FitAssistTypeDetector

	lateinit var distanceOfAssistModes: MutableList<Double>
	lateinit var timeOfAssistModes: MutableList<Double>
	lateinit var distanceOfProfile1AssistModes: MutableList<Double>
	lateinit var timeOfProfile1AssistModes: MutableList<Double>
	lateinit var distanceOfProfile2AssistModes: MutableList<Double>
	lateinit var timeOfProfile2AssistModes: MutableList<Double>

	/**
	 * 記録を中断する
	 * @return 中断が成功したか. すでに中断の場合はtrue.
	 */
	suspend fun stop(shouldSaveLog: Boolean = false): Boolean {

		// Calling stop on a logger that is already stopped is a no-op and counts as success, so
		// callers may call it more than once.
		if (status == RideLoggerStatus.STOPPED) {
			return true
		}

		// Temporary files are deleted on both the save and the discard paths, because this stop
		// ends the recording either way.
		rideLogTemporaryWriter.deleteFiles()
		handler.removeCallbacks(runnableCreateRideLogDetailIfRecording)

		disposal?.also {
			it.dispose()
		}

		stopService()

		// The current segment is appended before being replaced, so the last stretch of track
		// stays in locationHistoryArray for the saved log.
		locationHistoryArray.add(locationHistory)
		locationHistory = mutableListOf()

		val now = makeFileNameDateFormatter().format(Date())

		// ログIDに現在日時を組み込む
		logSuffix = "${getUserID()}_${myBikeId}_${now}"

		// When discarding, the saving directory and all accumulated values are dropped, and the
		// call still returns true.
		if (!shouldSaveLog) {
			status = RideLoggerStatus.STOPPED
			savingDir?.deleteRecursively()

			initializeVariables()

			return true
		}

		// The address is fetched only when both coordinates are known.
		latitude?.let { latitude ->
			longitude?.let { longitude ->
				fetchAddress(latitude, longitude, false)
			}
		}

		// The status is set to STOPPED before createRideLog runs, so a failure there returns false
		// but still leaves the logger stopped.
		status = RideLoggerStatus.STOPPED
		try {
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

		status = RideLoggerStatus.STOPPED
		// null here is read as NO_INFORMATION by updateDistanceOfGearsAndAssistModes.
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
		travelingTime = 0.0
		rideLogDistance = 0.0
		currentSpeedMeterPerSecond = null
		maximumSpeedKmPerHour = null
		averagedSpeedKmPerHour = null
		cadence = null
		maximumCadence = null
		fdGearPosition = 255
		rdGearPosition = 255
        countOfGearChange = 0xffffffff
		assistMode = null
		countOfErrors = 0
		startBatteryLevel = 0xff
		firstBikeAddress = null
		lastBatteryLevel = 0xff
		isBikeChanged = false
		shiftingMode = ShiftingMode.UNKNOWN.rawValue
		isMaintenanceAlertOccurred = null
		maintenanceAlertDate = null

		rideLogAverageMaximum = AverageMaximum.RIDE_LOG_AVERAGE_MAXIMUM_UNKNOWN

		locationHistoryArray = mutableListOf()
		locationHistory = mutableListOf()
		// Listeners receive the new empty history, so any drawn track is cleared.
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
		// Listeners are given the reset power values, which are null after the lines above.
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

    private fun updateCadenceRelatedItems(currentCadence: Int?) {
        // 0xFF marks an invalid cadence, and it is shown as null.
        cadence = if (currentCadence == null || currentCadence == 0xFF) null else currentCadence.toLong()

        if (status.isRecording) {
            // 0xFFは無効値のため最大値の更新に使わない
            maximumCadence = when {
                // While recording, a null reading clears the maximum, but 0xFF keeps the previous
                // maximum.
                currentCadence == null -> null
                currentCadence == 0xFF -> maximumCadence
                else -> Math.max(maximumCadence ?: 0L, currentCadence.toLong())
            }
        }
    }

    private fun calculateAveragedCadence(currentCadence: Long?) {

        // A zero reading is counted only once, while the count is still 0. The first positive
        // reading after that joins this count instead of adding a new one. Example: readings 0, 0,
        // 80, 90 give count 1, then 1, then sum 80 with count 1, then sum 170 with count 2, for an
        // average of 85.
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

        // -128 marks an invalid assistance level.
        assistanceLevel = if (assistanceLevelValue == null || assistanceLevelValue == (-128)) null else assistanceLevelValue
    }

    private fun updateFDGearRelatedItems(fdGearPosition: Int) {

        if (this.fdGearPosition == fdGearPosition) {
            return
        }

        // The event and frontGearShiftCount also record moves to or from 255. countOfGearChange
        // only counts changes between two known positions.
        addGearChangeEventMessage(FitEvent.FRONT_GEAR_CHANGE)

        ++frontGearShiftCount

        if (this.fdGearPosition != 255 && fdGearPosition != 255) {
            countUpGearChange()
        }
        this.fdGearPosition = fdGearPosition
    }

    private fun updateRDGearRelatedItems(rdGearPosition: Int) {

        if (this.rdGearPosition == rdGearPosition) {
            return
        }

        // The event and rearGearShiftCount also record moves to or from 255. countOfGearChange
        // only counts changes between two known positions.
        addGearChangeEventMessage(FitEvent.REAR_GEAR_CHANGE)

        ++rearGearShiftCount

        if (this.rdGearPosition != 255 && rdGearPosition != 255) {
            countUpGearChange()
        }
        this.rdGearPosition = rdGearPosition
    }

    private fun countUpGearChange() {

        // 0xFFFFFFFF means no change has been counted yet. The first counted change replaces it
        // with 0, and only later changes increment it.
        if (countOfGearChange == 0xFFFFFFFF) {
            countOfGearChange = 0
        } else {
            countOfGearChange++
        }
    }

    private fun updateAssistMode(assistModeValue: Int?) {

        // 0xFF marks an invalid assist mode.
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

		// v is the distance covered since the last call that reached the end of this method.
		var v = rideLogDistance - previousPeriodDistance

		// FDギヤ別距離
		if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
			fdMaximumGearPosition.value == 2) {

			// Gear positions are 1-based and 255 means unknown, so only known positions are used,
			// shifted by one to form list indexes.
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

				// The split between FD Low and FD Top is made only when the FD has exactly two
				// positions. Position 1 counts as Low.
				if (fdMaximumGearPosition.state == RideLogMaximumGearPosition.State.ACQUIRED &&
					fdMaximumGearPosition.value == 2) {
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

			assistTypeDetector.detect(mainController.fendavexBikeType, currentAssistProfile)
			// Returning here skips the update of previousPeriodDistance. The skipped distance is
			// then added at the next call that gets past this check.
			if (assistTypeDetector.state == FitAssistTypeDetector.State.INVALID) {
				// アシストタイプを特定できない場合は見送る
				return
			}

			// null is handled the same way as NO_INFORMATION.
			val profileNo = (currentAssistProfile ?: StepsAssistProfileName.ProfileNo.NO_INFORMATION)

			when (profileNo) {
				StepsAssistProfileName.ProfileNo.PROFILE_1 -> {

					// 各アシストモード(AssistProfile1)のカウントアップ
					distanceOfProfile1AssistModes[assistMode] += v

				}
				StepsAssistProfileName.ProfileNo.PROFILE_2 -> {

					// 各アシストモード(AssistProfile2)のカウントアップ
					distanceOfProfile2AssistModes[assistMode] += v
				}
				// Distance with no known profile goes only to the profile-less assist mode totals.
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
			// Index 0 holds the distance ridden with no assist mode detected.
			distanceOfAssistModes[0] += v
		}

		previousPeriodDistance = rideLogDistance

	}

}
