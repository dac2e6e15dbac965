/*
 * Turns GPS fixes into speed statistics in hectometres per hour and republishes every fix to Rx
 * subscribers. setUp must run first. The first subscriber to locations starts GPS updates and the
 * last dispose stops them. Each fix is checked with isSpeedAvailable and, if rejected, replaced by
 * a copy without speed. The fix then updates running totals, current, average and maximum speed,
 * and feeds a debounce state machine that reports shouldCalculateAverageMaximum to the
 * ParentController. The public onUpdateIsCycling runs a parallel state machine for lastIsCycling.
 * Both state machines share lock with java.util.Timer tasks running on their own threads.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import com.fendavex.etuberidemobile.droid.phone.util.DebugLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.round

@SuppressLint("MissingPermission")
object SpeedTracker {
    private const val TAG = "SpeedTracker"

    /**
     * Limit for horizontal accuracy in metres; a fix must be strictly below it for its speed to be
     * used.
     */
    private const val MAXIMUM_ACCURACY = 40

    /**
     * Speed accuracy limit, applied only on API 26+ and non-Huawei devices.
     */
    private const val MAXIMUM_SPEED_ACCURACY_METERS_PER_SECOND = 4F

    /**
     * Time in seconds that speed must stay above a threshold before a running state is reported.
     * It is also the delay of the watchdog timers that declare a stop when samples with speed stop
     * arriving.
     */
    private const val START_SECONDS = 2.0

    /**
     * Seconds that must pass after the first slow sample before a stop is declared.
     */
    private const val STOP_SECONDS = 2.0

    /**
     * Threshold compared with the speed passed to onUpdateIsCycling.
     */
    private const val MIN_SPEED = 6.0

    /**
     * Threshold in km/h, because the listener passes m/s multiplied by 3.6 to
     * updateCalculateAverageMaximum.
     */
    private const val THRESHOLD_FOR_CALCULATE_AVERAGE_MAX = 3.0

    /**
     * Throws UninitializedPropertyAccessException if setUp has not run.
     */
    val isGpsEnabled get() = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    private var parentController: ParentController? = null

    /**
     * Last accepted fix, or null before the first one; distance and elapsed time are measured from
     * it.
     */
    var previousLocation: Location? = null
    /**
     * Metres and milliseconds summed since the first counted fix; nothing in this object resets
     * them.
     */
    private var totalDistance = 0.0
    private var totalMilliSeconds = 0.0
    private val isHuaweiDevice: Boolean = Build.MANUFACTURER.equals("HUAWEI",
        ignoreCase = true)

    private var listener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            DebugLog.d(TAG, "speed: ${location.speed}")

            // A rejected fix is copied with only position, time and accuracy, so hasSpeed() is
            // false and speed reads 0 downstream.
            val speedAvailableLocation = if (location.isSpeedAvailable) {
                location
            } else {
                Location(location.provider).apply {
                    latitude = location.latitude
                    longitude = location.longitude
                    time = location.time

                    if (location.hasAccuracy()) {
                        accuracy = location.accuracy
                    }
                }
            }

            // Uses the raw fix's speed, so the first fix counts only if it reports motion; after
            // that every fix counts.
            if (location.speed > 0 || previousLocation != null) {
                updateTotalSeconds(speedAvailableLocation)
                updateCurrentSpeed(speedAvailableLocation)
                updateAveragedSpeed()
                updateMaximumSpeed()
            }

            // Stored only after the updates so their deltas measure from the previous fix.
            previousLocation = speedAvailableLocation

            // m/s to km/h, e.g. 5 m/s gives 18.0; null for rejected fixes makes the
            // average/maximum state machine treat the sample as having no speed.
            val currentSpeed = if (speedAvailableLocation.hasSpeed()) {
                speedAvailableLocation.speed.toDouble() * 3.6
            } else {
                null
            }
            updateCalculateAverageMaximum(speedAvailableLocation.time, currentSpeed)

            locationsSubject.onNext(speedAvailableLocation)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        // Enable and disable both fire the same callbacks, which run on the main looper while lock
        // is held.
        override fun onProviderEnabled(provider: String) {
            DebugLog.d(TAG, "onProviderEnabled")
            synchronized(lock) {
                gpsEnabledCallbackList.forEach { it() }
            }
        }

        override fun onProviderDisabled(provider: String) {
            DebugLog.d(TAG, "onProviderDisabled")
            synchronized(lock) {
                gpsEnabledCallbackList.forEach { it() }
            }
        }
    }

    /**
     * All three are in hm/h (1 hm/h = 0.1 km/h); -1 means not yet computed.
     */
    var averageHectoMeterPerHour = -1
    var maxHectoMeterPerHour = -1
    var currentHectoMeterPerHour = -1

    private val lock = Object()
    private lateinit var locationManager: LocationManager
    private lateinit var application: Application

    /**
     * Count of live subscriptions to locations, guarded by lock.
     */
    private var numOfObserver: Int = 0

    private var lastRunningDate: Date? = null
    private var stopDecisionDisposable: Disposable? = null
    private var lastStopDate: Date? = null
    private var timer: Timer? = null

    private var lastCalculateAverageMaximumDate: Date? = null
    private var lastStopCalculateAverageMaximumDate: Date? = null
    private var stopCalculateAverageMaximumTimer: Timer? = null
    private var calculateAverageMaximumTimer: Timer? = null
    /**
     * Every assignment is pushed to the parent with RunningSource.GPS, even when the value is
     * unchanged.
     */
    private var lastIsCycling = false
        set(newValue) {
            field = newValue
            parentController?.setRunning(newValue, RunningSource.GPS)
        }
    private var shouldCalculateAverageMaximum = false
        set(newValue) {
            field = newValue
            parentController?.setShouldCalculateAverageMax(newValue, RunningSource.GPS)
        }

    /**
     * Must run before locations or isGpsEnabled, otherwise the lateinit fields throw.
     */
    fun setUp(application: Application,
              locationManager: LocationManager,
              parentController: ParentController) {
        SpeedTracker.application = application
        SpeedTracker.locationManager = locationManager
        SpeedTracker.parentController = parentController
    }

    /**
     * Each get wraps the same subject, so every subscription counts once toward numOfObserver;
     * PublishSubject replays no earlier fix.
     */
    val locations: Observable<Location>
        get() = locationsSubject.doOnSubscribe {
            startIfNeeded()
        }.doOnDispose {
            stopIfNeeded()
        }

    private fun startIfNeeded() {
        synchronized(lock) {
            numOfObserver += 1

            if (numOfObserver == 1) {
                startTracking()
            }
        }
    }

    private fun stopIfNeeded() {
        synchronized(lock) {
            numOfObserver -= 1

            if (numOfObserver == 0) {
                stopTracking()
            }
        }
    }

    /**
     * Without fine location permission nothing is requested, yet the subscriber count still rises.
     * Updates come at most every 500 ms or 1 m, delivered on the main thread.
     */
    private fun startTracking() {
        if (application.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                500,
                1F,
                listener,
                Looper.getMainLooper())
        }
    }

    private fun stopTracking() {
        locationManager.removeUpdates(listener)
    }

    /**
     * Debounces cycling state. A sample with speed of 0 or more rearms a 2 s watchdog that
     * declares a stop if no further such sample arrives. A fast sample must follow an earlier fast
     * sample by at least 2 s to set cycling. Example: fast samples at 0 s, 1 s and 2 s. At 0 s the
     * start date is recorded. At 1 s the diff is 1000 ms, so cycling stays false and a reset of
     * the start date is scheduled. At 2 s that reset is disposed and the 2000 ms diff sets cycling
     * true.
     */
    fun onUpdateIsCycling(time: Long, speed: Double?): Unit = synchronized(lock) {
        val currentDate = Calendar.getInstance().also {
            it.timeInMillis = time
        }.time

        // check stop
        if (speed == null || speed < 0) {
        } else {
            timer?.cancel()

            val newTimer = Timer()
            val timerTask = object : TimerTask() {
                override fun run() {
                    synchronized(lock) {
                        newTimer.cancel()
                        // Only the most recently scheduled timer may change state; replaced timers
                        // exit here.
                        if (timer !== newTimer) return
                        lastRunningDate = null
                        lastStopDate = currentDate
                        lastIsCycling = false
                    }
                }
            }

            timer = newTimer.also {
                it.schedule(timerTask, START_SECONDS.toMilliseconds())
            }
        }

        // check running
        if (speed == null || speed < MIN_SPEED) {
            lastStopDate?.let {
                val diff = currentDate.time - it.time
                if (diff >= STOP_SECONDS.toMilliseconds()) {
                    lastRunningDate = null
                    lastIsCycling = false
                }
            } ?: run {
                lastStopDate = currentDate
                return
            }
        } else {
            stopDecisionDisposable?.dispose()
            lastRunningDate?.let {
                val diff = currentDate.time - it.time
                if (diff >= START_SECONDS.toMilliseconds()) {
                    lastStopDate = null
                    lastIsCycling = true
                } else {
                    // If no further fast sample arrives within 2 s, the start date is cleared on
                    // the main thread, so the 2 s run must begin again.
                    stopDecisionDisposable = Observable.just(Unit)
                        .delay(START_SECONDS.toMilliseconds(), TimeUnit.MILLISECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                            onNext = {
                                lastRunningDate = null
                            }
                        )
                    lastIsCycling = false
                }
            } ?: run {
                lastRunningDate = currentDate
            }
        }
    }

    /**
     * Same debounce as onUpdateIsCycling, applied to km/h speed with a 3 km/h threshold and
     * driving shouldCalculateAverageMaximum. Here both the watchdog and the delayed reset use
     * Timer tasks under lock.
     */
    private fun updateCalculateAverageMaximum(time: Long, speed: Double?): Unit = synchronized(lock) {
        val currentDate = Calendar.getInstance().also {
            it.timeInMillis = time
        }.time

        // check stop
        if (speed == null || speed < 0) {
        } else {
            calculateAverageMaximumTimer?.cancel()

            val newTimer = Timer()
            val timerTask = object : TimerTask() {
                override fun run() {
                    synchronized(lock) {
                        newTimer.cancel()
                        if (calculateAverageMaximumTimer !== newTimer) return
                        lastCalculateAverageMaximumDate = null
                        lastStopCalculateAverageMaximumDate = currentDate
                        shouldCalculateAverageMaximum = false
                    }
                }
            }

            calculateAverageMaximumTimer = newTimer.also {
                it.schedule(timerTask, START_SECONDS.toMilliseconds())
            }
        }

        // check running
        if (speed == null || speed < THRESHOLD_FOR_CALCULATE_AVERAGE_MAX) {
            lastStopCalculateAverageMaximumDate?.let {
                val diff = currentDate.time - it.time
                if (diff >= STOP_SECONDS.toMilliseconds()) {
                    lastCalculateAverageMaximumDate = null
                    shouldCalculateAverageMaximum = false
                }
            } ?: run {
                lastStopCalculateAverageMaximumDate = currentDate
                return
            }
        } else {
            // A fast sample cancels any pending reset so the recorded start date survives.
            stopCalculateAverageMaximumTimer?.cancel()
            lastCalculateAverageMaximumDate?.let {
                val diff = currentDate.time - it.time
                if (diff >= START_SECONDS.toMilliseconds()) {
                    lastStopCalculateAverageMaximumDate = null
                    shouldCalculateAverageMaximum = true
                } else {
                    val newStopTimer = Timer()
                    stopCalculateAverageMaximumTimer = newStopTimer
                    newStopTimer.schedule(object : TimerTask() {
                        override fun run() {
                            synchronized(lock) {
                                newStopTimer.cancel()
                                if (stopCalculateAverageMaximumTimer !== newStopTimer) return
                                lastCalculateAverageMaximumDate = null
                            }
                        }
                    }, START_SECONDS.toMilliseconds())

                    shouldCalculateAverageMaximum = false
                }
            } ?: run {
                lastCalculateAverageMaximumDate = currentDate
            }
        }
    }

    private fun updateCurrentSpeed(location: Location) {
        // change m/s to hm/h
        val multiplier = 3600 / 100
        val rawValue = location.speed * multiplier
        currentHectoMeterPerHour = round(rawValue).toInt()
    }

    private fun updateTotalSeconds(location: Location) {
        // Runs before previousLocation is replaced, so the first counted fix adds 0 m and 0 ms.
        totalDistance += distance(location)

        previousLocation?.let {
            totalMilliSeconds += location.time - it.time
        }
    }

    private fun updateAveragedSpeed() {
        // change m/s to hm/h
        val multiplier = 3600 / 100
        // Metres × 36000 / milliseconds gives hm/h, e.g. 1000 m over 120000 ms gives 300. On the
        // first counted fix the result is 0 / 0 = NaN, which toInt turns into 0.
        val rawValue = totalDistance * (multiplier * 1000) / totalMilliSeconds
        averageHectoMeterPerHour = round(rawValue).toInt()
    }

    private fun distance(currentLocation: Location): Double {
        return previousLocation?.distanceTo(currentLocation)?.toDouble() ?: 0.0
    }

    private fun updateMaximumSpeed() {
        // Starts from -1, so the first counted fix always sets it.
        maxHectoMeterPerHour = max(maxHectoMeterPerHour, currentHectoMeterPerHour)
    }

    /**
     * remove matches by equality, so callers must pass the same lambda instance they added.
     */
    private val gpsEnabledCallbackList = mutableListOf<() -> Unit>()

    fun addGpsEnabledCallbackList(callback: () -> Unit) {
        synchronized(lock) {
            gpsEnabledCallbackList.add(callback)
        }
    }

    fun removeGpsEnabledCallbackList(callback: () -> Unit) {
        synchronized(lock) {
            gpsEnabledCallbackList.remove(callback)
        }
    }

    private val locationsSubject = PublishSubject.create<Location>()

    private fun Double.toMilliseconds(): Long = (this * 1000).toLong()

    /**
     * Accepts the speed only if the fix has speed and horizontal accuracy below 40 m. On API 26+
     * non-Huawei devices the fix also needs a speed accuracy below 4 m/s. A fix without accuracy
     * is rejected.
     */
    val Location.isSpeedAvailable: Boolean get() {
        if (!hasSpeed()) {
            return false
        }

        if (hasAccuracy()) {
            val isAccuracyAvailable = accuracy < MAXIMUM_ACCURACY

            // Speed accuracy is not checked on Huawei devices.
            if (!isHuaweiDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!hasSpeedAccuracy()) {
                    return false
                }
                val isSpeedAccuracyAvailable =
                    speedAccuracyMetersPerSecond < MAXIMUM_SPEED_ACCURACY_METERS_PER_SECOND
                return isAccuracyAvailable && isSpeedAccuracyAvailable
            }

            return isAccuracyAvailable
        }

        return false
    }
}
