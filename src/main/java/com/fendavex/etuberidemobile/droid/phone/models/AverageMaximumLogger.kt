/*
 * Keeps running maximum and average values for speed and cadence while the app is used without a
 * login, and pushes them to registered observers. Speed arrives from one of three sources: a
 * connected speed sensor through MainControllerCallback, STEPS data through the two
 * notifyStepsData methods, or location fixes when neither is connected. Distance and time gaps
 * from every source add into shared foreground totals, and the average speed is derived from those
 * totals. A timer posts a cadence sample to the main thread once a second. Calls must follow the
 * order setUp, then start, then stop, which unregisters and cancels the timers.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.location.Location

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation1Data
import com.fendavex.etuberidemobile.droid.phone.ble.StepsTravelingInformation2Data
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.FendavexBikeType
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog

import io.reactivex.disposables.Disposable

import java.util.Timer
import java.util.TimerTask

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Coroutines run on the main dispatcher under a SupervisorJob, so one failing launch does not
 * cancel the others.
 */
object AverageMaximumLogger : CoroutineScope, MainControllerCallback {

    private val mainController = ETubeRideApplication.instance.mainController

    private val job = SupervisorJob()
    private val mainDispatcher = Dispatchers.Main
    override val coroutineContext: CoroutineContext = mainDispatcher + job

    /**
     * Period in ms of the cadence sampling tick started in start().
     */
    private val averageMaximumCadenceInterval = 1000L
    private val TAG = "AverageMaximumLogger"
    /**
     * Time without location updates after which the speed is reset
     * in ms
     */
    private val thresholdOfInterval = 2000L

    private val observers = mutableListOf<Observer>();
    /**
     * Observers are matched by identity. A new observer gets the current values at once, so it
     * does not wait for the next change.
     */
    fun addObserver(observer: Observer): Unit = synchronized(this) {
        if (observers.indexOfFirst { it === observer } >= 0) {
            DebugLog.i(TAG, "すでに登録されているObserverです")
            return
        }
        observers.add(observer)
        observer.updateAverageMaximum(averageMaximum)
    }
    fun removeObserver(observer: Observer): Unit = synchronized(this) {
        val index = observers.indexOfFirst { it === observer }
        if (index < 0) {
            DebugLog.i(TAG, "登録されていないObserverです")
            return
        }
        observers.removeAt(index)
    }

    /**
     * Null means no value yet. foregroundAverageMaximum reports each null as -1.
     */
    private var maximumCadence: Long? = null
    private var averagedCadence: Long? = null
    private var maximumSpeedKmPerHour: Double? = null
    private var averagedSpeedKmPerHour: Double? = null

    private var timerForLocationManager: Timer? = null

    private var disposal: Disposable? = null

    private var previousLocation: Location? = null
    /**
     * フォアグラウンドでの距離
     */
    private var foregroundDistance = 0.0
    /**
     * フォアグラウンドでの時間
     * s
     */
    private var foregroundTime = 0.0
    private var sumCadence = 0L
    private var countOfCadence = 0L
    private var timer: Timer? = null
    private var cadence: Long? = null

    /**
     * While it holds this value, there is no baseline. The next STEPS distance event only records
     * its reading and time.
     */
    private var stepsCumulativeDistance: Long = 0xFFFFFFFF
    private var lastStepsEventTime: Long = 0

    private val shouldCalculateAverageMax
        get() = ETubeRideApplication.instance.mainController.shouldCalculateAverageMax

    private val isLoggedIn
        get() = ETubeRideApplication.instance.userRepository.isLoggedIn

    /**
     * The when has no else branch, so adding a bike type forces a decision here.
     */
    private val isStepsConnected
        get() = mainController.displayData.bikeType.let {
            when (it) {
                FendavexBikeType.STEPS -> true
                FendavexBikeType.DI2, FendavexBikeType.NO_INFORMATION -> false
            }
        }

    private val isSpeedSensorConnected
        get() = mainController.isSensorConnected(CscSensorType.CscType.MULTIPLE) || mainController.isSensorConnected(CscSensorType.CscType.SPEED)


    /**
     * A logged-in user sees the ride log's values. Otherwise the user sees the values kept here.
     */
    val averageMaximum: AverageMaximum
        get() = if (isLoggedIn) {
            RideLogger.rideLogAverageMaximum
        } else {
            foregroundAverageMaximum
        }

    /**
     * The callback registration and the timer both feed updates, so stop() must undo both.
     */
    fun start() {
        mainController.registerCallback(this)
        timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
               launch { calculateAveragedCadence() }
            }
        }
        // A delay of 0 takes the first cadence sample right away.
        timer?.scheduleAtFixedRate(timerTask, 0, averageMaximumCadenceInterval)

        startSpeedTracking()
        updateAverageMaximum()
    }

    fun stop() {
        mainController.unregisterCallback(this)
        disposal?.dispose()
        timer?.cancel()
        timerForLocationManager?.cancel()
        // The cancelled task would have cleared this; the first fix after start() begins a new
        // segment instead of spanning the time stopped.
        previousLocation = null
    }

    /**
     * The observer list is copied before iterating, so an observer can remove itself inside its
     * callback.
     */
    fun setUp() {
        RideLogger.addRideLogAverageMaximumCallback {
            observers.toList().forEach{ observer: Observer ->
                observer.updateAverageMaximum(it)
            }
        }
    }

    /**
     * Distance is in metres and time in seconds. Their ratio is the average speed used by
     * calculateAveragedSpeed.
     */
    internal fun updateForegroundDistanceIfCycling(deltaDistance: Double, deltaTime: Double) {
        // 走行中以外は考慮しない
        if (!shouldCalculateAverageMax) {
            return
        }

        // フォアグラウンドで走行距離を更新
        foregroundDistance += deltaDistance
        foregroundTime += deltaTime
    }

    private fun startSpeedTracking() {
        // Location fixes count only when no speed sensor and no STEPS unit is connected, so the
        // same ride is never counted twice.
        disposal = SpeedTracker.locations
                .filter { !isSpeedSensorConnected && !isStepsConnected }
                .subscribe {
                    try {
                        // Each fix restarts a watchdog. If no fix arrives within
                        // thresholdOfInterval, the speed drops to 0 and the next fix begins a new
                        // segment.
                        timerForLocationManager?.cancel()
                        val timerTask = object : TimerTask() {
                            override fun run() {
                                launch {
                                    previousLocation = null
                                    updateSpeedRelatedItems(0.0)
                                }
                            }
                        }
                        Timer().apply { timerForLocationManager = this }.schedule(timerTask, thresholdOfInterval)

                        val previous = previousLocation
                        if (previous != null) {
                            // For example, two fixes 50 m and 5 s apart add 50.0 to the distance
                            // and 5.0 to the time.
                            updateForegroundDistanceIfCycling(previous.distanceTo(it).toDouble(), (it.time - previous.time) / 1000.0)
                        }
                        // The fix speed is in m/s. For example, 5 m/s × 3.6 gives 18 km/h.
                        updateSpeedRelatedItems(it.speed * 3.6)
                    } finally {
                        // This runs in finally, so a failing update still moves the baseline to
                        // this fix.
                        previousLocation = it
                    }
                }
    }

    override fun updateSpeed(speed: Speed, deltaDistance: Double?, deltaTime: Double?) {
        // ステップス使用時にはステップス側でアプリの未接続時の平均最高値を計算する
        if (isStepsConnected) return

        val speedInKmHour = if (speed.isCurrentSpeedNoInformation) {
            0.0
        } else {
            // The raw value is in tenths, so 253 becomes 25.3 km/h.
            speed.currentHectorPerHour.toDouble() / 10
        }
        // The distance and time of a no-information sample are not added, so that gap does not
        // lower the average.
        if (!speed.isCurrentSpeedNoInformation) {
            updateForegroundDistanceIfCycling(deltaDistance ?: 0.0, deltaTime ?: 0.0)
        }

        updateSpeedRelatedItems(speedInKmHour)
    }

    internal fun updateSpeedRelatedItems(value: Double) {
        // Outside cycling the values are not changed. The null check only sets them to 0 the first
        // time, so observers see 0 instead of -1.
        if (shouldCalculateAverageMax) {
            maximumSpeedKmPerHour = max(maximumSpeedKmPerHour ?: 0.0, value)
            averagedSpeedKmPerHour = calculateAveragedSpeed()
        } else if (maximumSpeedKmPerHour == null && averagedSpeedKmPerHour == null) {
            maximumSpeedKmPerHour = 0.0
            averagedSpeedKmPerHour = 0.0
        }
        updateAverageMaximum()
    }

    override fun updateCadence(value: Cadence) {
        // ステップス使用時にはステップス側でアプリの未接続時の平均最高値を計算する
        if (isStepsConnected) return

        if (!value.isNoInformation) {
            updateCadenceRelatedItems(value.value)
        }
    }

    private fun updateCadenceRelatedItems(value: Int?) {
        // A value of 255 is treated the same as no value. It clears the sample, so the timer tick
        // skips it.
        if (value != null && value != 255) {
            cadence = value.toLong()
            maximumCadence = max(maximumCadence ?: 0L, value.toLong())
            updateAverageMaximum()
        } else {
            cadence = null
        }
    }

    /**
     * Runs once a second on the main thread, posted by the Timer. Only non-zero ticks are averaged, with integer
     * division, e.g. ticks of 80 and 91 give 171 / 2 = 85.
     */
    internal fun calculateAveragedCadence() {
        val cadence = this.cadence ?: return
        // A zero sample is left out of the sum and the count, so stops do not drag the average
        // down. It only sets the first reported value to 0.
        if (cadence.toLong() == 0L) {
            if (averagedCadence == null) {
                averagedCadence = 0L
                updateAverageMaximum()
            }
            return
        }
        sumCadence += cadence
        averagedCadence = sumCadence / ++countOfCadence
        updateAverageMaximum()
    }

    /**
     * @return km/h
     */
    private fun calculateAveragedSpeed(): Double {
        // This guards against division by zero before any distance or time has accumulated.
        if (foregroundDistance == 0.0 || foregroundTime == 0.0) {
            return 0.0
        }
        // m/s -> km/h
        val averagedSpeedKmPerHour = foregroundDistance * 3.6 / foregroundTime
        // For example, 1000 m in 180 s gives 20.0 km/h. The result is rounded to two decimals and
        // capped at the maximum, so the average never exceeds the peak.
        return min(Math.rint(averagedSpeedKmPerHour * 100.0) / 100.0, maximumSpeedKmPerHour ?: 0.0)
    }

    private fun updateAverageMaximum() {
        if (isLoggedIn) {
            return
        }
        observers.toList().forEach {
            it.updateAverageMaximum(foregroundAverageMaximum)
        }
    }

    /**
     * Speeds are reported in tenths, so 25.3 km/h becomes 253.0. Each missing value becomes -1.
     */
    private val foregroundAverageMaximum: AverageMaximum
        get() = AverageMaximum(
                maximumSpeedKmPerHour?.times(10) ?: -1.0,
                averagedSpeedKmPerHour?.times(10) ?: -1.0,
                maximumCadence ?: -1L,
                averagedCadence ?: -1L,
                false
        )

    @JvmStatic
    fun notifyStepsDataSpeed(data: StepsTravelingInformation1Data) {
        // STEPS data is ignored while the app is in the background.
        if (!ETubeRideApplication.instance.isForeground) {
            return
        }

        // This raw value is treated as zero speed. Any other value is in tenths of km/h.
        val speedInKmHour = if (data.currentSpeed == -0x8000) {
            0.0
        } else {
            data.currentSpeed.toDouble() / 10
        }
        updateSpeedRelatedItems(speedInKmHour)

        updateCadenceRelatedItems(data.cadence)
    }

    @JvmStatic
    fun notifyStepsDataDistance(data: StepsTravelingInformation2Data?) {
        if (!ETubeRideApplication.instance.isForeground) {
            return
        }

        val currentTimeMillis = System.currentTimeMillis()
        // A null event clears the baseline. The first event after a clear only records its reading
        // and time.
        if (data == null || stepsCumulativeDistance == 0xFFFFFFFF)  {
            stepsCumulativeDistance = data?.cumulativeDistance ?: 0xFFFFFFFF
            lastStepsEventTime = currentTimeMillis
            return
        }

        if (stepsCumulativeDistance == 0xFFFFFFFF || data.cumulativeDistance == 0xFFFFFFFF) {
            return
        }

        // For example, readings of 1200 and then 1250 add 50 to the distance. A zero change
        // returns without moving lastStepsEventTime, so the next change's time covers the whole
        // gap.
        val deltaDistance = data.cumulativeDistance - stepsCumulativeDistance
        if (deltaDistance == 0L) {
            return
        }

        // The time comes from the phone clock in ms and is converted to seconds.
        val deltaTime = (currentTimeMillis - lastStepsEventTime) / 1000.0
        updateForegroundDistanceIfCycling(
            deltaDistance.toDouble(), deltaTime
        )

        stepsCumulativeDistance = data.cumulativeDistance
        lastStepsEventTime = currentTimeMillis
    }

    interface Observer {
        fun updateAverageMaximum(averageMaximum: AverageMaximum)
    }
}
