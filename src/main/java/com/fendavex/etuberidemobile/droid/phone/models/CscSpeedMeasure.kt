/*
 * Turns successive speed sensor readings into a current speed, a running maximum, distance and
 * time totals for the average, and two on/off states with hold times. updateSpeed is the single
 * entry point. It adds the reading to a window of about two seconds and takes the current speed
 * across that window. It then adds the step since the previous reading to the totals and advances
 * both state machines. updateSpeed, reset and the average getter share one lock, and the private
 * helpers run only inside it.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.ble.models.CscMeasurement
import java.util.ArrayDeque

class CscSpeedMeasure {
    // マルチスレッドでの処理を考慮する
    private val lock = Object()

    /**
     * Speeds are in hectometres per hour, so 60 is 6 km/h and 30 is 3 km/h; the time threshold is
     * summed milliseconds between updates.
     */
    companion object {
        // 1 時間あたりのメートルをヘクトメートルで表現する。
        private const val DRIVING_THRESHOLD_HECTOR_METERS_PER_HOUR: Int = 60

        // この速度 (ヘクトメートル毎時) を下回ると平均・最高速度の算出を止める
        private const val THRESHOLD_FOR_CALCULATE_AVERAGE_MAX: Int = 30

        // ミリ秒で表現される時間を元に走行中かを判断する
        private const val DRIVING_THRESHOLD_MILLI_SECONDS: Int = 2000
    }

    // 直近のイベントからペダリング状態かどうかを判定する。
    var isCycling: Boolean = false
        private set

    // 現在の速度
    // 最後に受け取ったイベントを元に取得できる
    var currentHectoMeterPerHour: Int = 0
        private set

    // 最高速度
    var maxHectoMeterPerHour: Int = 0
        private set

    /**
     * Metres per second times 36 gives hectometres per hour: 100 m over 10 s is 10 m/s, so 360 (36
     * km/h). With nothing accumulated the division gives NaN, which toInt turns into 0.
     */
    val averageHectoMeterPerHour: Int
        get() {
            synchronized(lock) {
                println("totalDistanceMeters: $totalDistanceMeters, totalSeconds: $totalSeconds")
                return (totalDistanceMeters * 36 / totalSeconds).toInt()
            }
        }

    // 前回のイベントの情報
    private var beforeSpeed: CscMeasurement.Speed? = null
    /**
     * Phone time of the previous processed update; 0 means none yet, so both state machines skip
     * their first call.
     */
    private var beforeEventTime: Long = 0

    /**
     * Newest reading at the head, oldest at the tail.
     */
    private val beforeSpeeds = ArrayDeque<CscMeasurement.Speed>()

    // 総合距離
    private var totalDistanceMeters = 0.0
    private var totalSeconds = 0.0

    // 直近のイベントの差分時間
    var deltaTime = 0.0
    // 直近のイベントの差分距離
    var deltaDistance = 0.0
    // 走行開始後からペダリングをしていた時間
    private var cyclingStartTime: Long = 0
    // 走行停止後『ペダリングをやめて』から経過した時間
    private var cyclingStoppedTime: Long = 0

    // 一定速度を越えてから計算する
    private var averageMaxCalculateStartTime: Long = 0
    // 速度が閾値を下回ってから計算をやめるまでの猶予時間
    private var averageMaxCalculateStoppedTime: Long = 0

    /**
     * Only the sample history is cleared, so the next step adds nothing to the totals; totals,
     * maximum and state flags keep their values.
     */
    fun reset() {
        synchronized(lock) {
            beforeSpeed = null
            beforeSpeeds.clear()
        }
    }

    private fun updateBeforeSpeeds(newSpeed: CscMeasurement.Speed) {
        beforeSpeeds.push(newSpeed)

        fun firstSystemEventTime() = beforeSpeeds.peekFirst()?.systemEventTime ?: System.currentTimeMillis()

        // Trims the tail while the oldest reading is 2000 ms or more older than the newest by
        // systemEventTime, keeping the window under two seconds.
        while (beforeSpeeds.isNotEmpty() && firstSystemEventTime() - beforeSpeeds.peekLast().systemEventTime >= 2000) {
            beforeSpeeds.removeLast()
        }

        beforeSpeeds.push(newSpeed)
    }

    private fun calculateSpeedHectorPerHour(wheelCircumferenceMeters: Double): Int {
        val firstSpeed = beforeSpeeds.peekFirst()
        val lastSpeed = beforeSpeeds.peekLast()
        return firstSpeed.calcHectoMeterPerHours(lastSpeed, wheelCircumferenceMeters)
    }

    private fun updateMaxSpeedIfNeeded() {
        if (currentHectoMeterPerHour > maxHectoMeterPerHour) {
            maxHectoMeterPerHour = currentHectoMeterPerHour
        }
    }

    private fun updateDistanceAndSeconds(
        currentSpeed: CscMeasurement.Speed,
        wheelCircumferenceMeters: Double
    ) {
        // Nothing to diff against yet, so the deltas are zeroed and the totals left alone.
        if (beforeSpeed == null) {
            deltaDistance = 0.0
            deltaTime = 0.0
            return
        }

        deltaDistance = currentSpeed.durationDistanceMeters(beforeSpeed!!, wheelCircumferenceMeters)
        deltaTime = currentSpeed.durationSeconds(beforeSpeed!!)
        val seconds = deltaTime

        totalDistanceMeters += deltaDistance
        totalSeconds += seconds
    }

    var shouldCalculateAverageMax: Boolean = false
        private set

    /**
     * Gaps between updates are summed while speed stays at or above 60, and isCycling turns on at
     * 2000 ms; gaps below 60 turn it off the same way. With updates every 1000 ms at 80 it turns
     * on at the second counted update. An update on the other side of the threshold restarts the
     * opposing count.
     */
    private fun updateIsCycling(currentEventTime: Long) {
        val lastEventTime = beforeEventTime
        if (lastEventTime == 0L) {
            return
        }
        if (isCycling) {
            if (currentHectoMeterPerHour < DRIVING_THRESHOLD_HECTOR_METERS_PER_HOUR) {
                cyclingStartTime = 0
                cyclingStoppedTime += currentEventTime - lastEventTime
                if (cyclingStoppedTime >= DRIVING_THRESHOLD_MILLI_SECONDS) {
                    isCycling = false
                }
            } else {
                cyclingStoppedTime = 0
            }
        } else {
            if (currentHectoMeterPerHour >= DRIVING_THRESHOLD_HECTOR_METERS_PER_HOUR) {
                cyclingStartTime += currentEventTime - lastEventTime
                if (cyclingStartTime >= DRIVING_THRESHOLD_MILLI_SECONDS) {
                    isCycling = true
                }
                cyclingStoppedTime = 0
            } else {
                cyclingStartTime = 0
            }
        }
    }

    /**
     * Starts like isCycling at 60 but stops only after 2000 ms below 30, so speeds between 30 and
     * 60 keep the current state.
     */
    private fun updateCalculateAverageMaximum(currentEventTime: Long) {
        val lastEventTime = beforeEventTime
        if (lastEventTime == 0L) {
            return
        }
        if (shouldCalculateAverageMax) {
            if (currentHectoMeterPerHour < THRESHOLD_FOR_CALCULATE_AVERAGE_MAX) {
                averageMaxCalculateStartTime = 0
                averageMaxCalculateStoppedTime += (currentEventTime - lastEventTime)
                if (averageMaxCalculateStoppedTime >= DRIVING_THRESHOLD_MILLI_SECONDS) {
                    shouldCalculateAverageMax = false
                }
            } else {
                averageMaxCalculateStoppedTime = 0
            }
        } else {
            if (currentHectoMeterPerHour >= DRIVING_THRESHOLD_HECTOR_METERS_PER_HOUR) {
                averageMaxCalculateStartTime += (currentEventTime - lastEventTime)
                if (averageMaxCalculateStartTime >= DRIVING_THRESHOLD_MILLI_SECONDS) {
                    shouldCalculateAverageMax = true
                }
                averageMaxCalculateStoppedTime = 0
            } else {
                averageMaxCalculateStartTime = 0
            }
        }
    }

    fun updateSpeed(cscSpeed: CscMeasurement.Speed, wheelCircumferenceMeters: Double) {
        synchronized(lock) {
            updateBeforeSpeeds(cscSpeed)

            if (beforeSpeeds.size <= 1) {
                return
            }

            currentHectoMeterPerHour = calculateSpeedHectorPerHour(wheelCircumferenceMeters)
            updateMaxSpeedIfNeeded()
            updateDistanceAndSeconds(cscSpeed, wheelCircumferenceMeters)

            // Hold times use the phone clock at processing time, not the sensor's event times.
            val currentEventTime = System.currentTimeMillis()

            updateIsCycling(currentEventTime)
            updateCalculateAverageMaximum(currentEventTime)

            // Stored last because the helpers above read the previous values.
            beforeEventTime = currentEventTime
            beforeSpeed = cscSpeed
        }
    }
}
