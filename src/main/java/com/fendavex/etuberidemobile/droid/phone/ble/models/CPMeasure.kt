/*
 * Keeps the latest cycling power readings from left, right or integrated power sensors and turns
 * them into total power, a left/right split, cadence and rolling ten-second histories for display.
 * Two entry points feed it: updatePower takes a raw power measurement, and updateLivePedaling
 * takes per-pedal monitors. Both store the newest split in leftAndRightPower and then push it into
 * the power and balance histories. Each history-changing helper holds the shared lock while it
 * adds new entries and drops entries older than HOLDING_LIMIT_TIME. When a pedal monitor reports
 * it has stopped, that side's history is cleared and restarted from a single zero or blank entry.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

import com.fendavex.etuberidemobile.droid.phone.models.CPPowerMeasure
import com.fendavex.etuberidemobile.droid.phone.models.LeftAndRightPower
import com.fendavex.etuberidemobile.droid.phone.models.LivePedaling
import com.fendavex.etuberidemobile.droid.phone.models.PedalingMonitor
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.ForceVector
import java.util.Date

class CPMeasure {
    companion object {
        /**
         * Seconds without a pedal power balance value before an integrated sensor's left/right
         * split is reset to zero.
         */
        private const val NOTIFY_EMPTY_INTERVAL = 3.0
        /**
         * Age in milliseconds beyond which power samples, balance ratios, pedal monitors and force
         * vectors are dropped from their histories.
         */
        private const val HOLDING_LIMIT_TIME = 10 * 1000L // 10 secs
    }

    val power = CPPowerMeasure() // Aggregate power values for left and right

    var leftAndRightPower: LeftAndRightPower? = null
        private set

    // Recent left and right power samples
    val leftPowers: MutableList<CPMeasurement.Power> by lazy { ArrayList() }
    val rightPowers: MutableList<CPMeasurement.Power> by lazy { ArrayList() }
    val rightBalanceRatios: MutableList<CPMeasurement.RightBalance> by lazy { ArrayList() }


    var cadence: CscMeasurement.Cadence? = null
        private set
    /**
     * Null until an integrated sensor first reports a balance, and null again once the zero split
     * has been published.
     */
    private var lastPedalPowerBalanceDetectedTime: Long? = null // measured with System.currentTimeMillis()


    var livePedaling: LivePedaling? = null
        private set

    /**
     * Guards the history lists while they are appended to and pruned.
     */
    private val lock = Object()

    // Power for left and right
    var leftPower: Int? = null
        private set
    var rightPower: Int? = null
        private set


    /**
     * True once at least 3000 ms have passed since the last balance value; for example, a last
     * detection at 1000 and a current time of 4000 gives 3000, which is not below 3000, so it
     * returns true.
     */
    private val needsToNotifyEmptyLeftAndRightPower : Boolean get() {
        val lastDetectedTime = lastPedalPowerBalanceDetectedTime ?: return false
        val currentTime = System.currentTimeMillis()
        return (!(currentTime - lastDetectedTime < NOTIFY_EMPTY_INTERVAL * 1000))
    }


    /**
     * For a one-sided sensor, the total is this side's reading plus the other side's value passed
     * in, or 0 if there is none. For example, a left reading of 120 with rightPower 100 records a
     * total of 220. An integrated sensor's reading is already the total.
     */
    fun updatePower(measurement: CPMeasurement, feature: CPFeature, locationType: CPSensorType.LocationType, leftPower: Int?, rightPower: Int?) {
        when (locationType) {
            CPSensorType.LocationType.LEFT -> {
                power.updatePower(CPMeasurement.Power(measurement.power + (rightPower ?: 0)))
                this.leftPower = measurement.power
                leftAndRightPower = LeftAndRightPower.newInstance(this.leftPower, rightPower)
            }
            CPSensorType.LocationType.RIGHT -> {
                power.updatePower(CPMeasurement.Power(measurement.power + (leftPower ?: 0)))
                this.rightPower = measurement.power
                leftAndRightPower = LeftAndRightPower.newInstance(leftPower, this.rightPower)
            }
            CPSensorType.LocationType.INTEGRATED -> {
                if (feature.isPedalPowerBalanceSupported) {
                    val pedalPowerBalance = measurement.pedalPowerBalance
                    if (pedalPowerBalance != null) {
                        leftAndRightPower = LeftAndRightPower.newInstance(measurement.power, pedalPowerBalance)
                        lastPedalPowerBalanceDetectedTime = System.currentTimeMillis()
                    } else if (needsToNotifyEmptyLeftAndRightPower) {
                        // Clearing the timestamp makes the zero split publish once, and it stays
                        // in place until a balance value appears again.
                        lastPedalPowerBalanceDetectedTime = null
                        leftAndRightPower = LeftAndRightPower.newInstance(0, 0)
                    }
                } else {
                    leftAndRightPower = LeftAndRightPower.newInstance(measurement.power, pedalPowerBalance = null)
                }
                power.updatePower(CPMeasurement.Power(measurement.power))
            }
            else -> { }
        }

        // 左右パワーの残存時間に合わせたスタックの集計
        if (leftAndRightPower != null) {
            // Runs only once some split exists, so a sensor type that falls into the empty branch
            // before any split has been set leaves every history untouched.
            updatePowers(locationType, leftAndRightPower!!)
            updateRatios(leftAndRightPower!!)
        }
        // Cadence is taken from every measurement, even when no split was produced.
        cadence = measurement.cadence
    }

    /**
     * Both sides are skipped if either value is null for an integrated sensor. A one-sided sensor
     * only touches its own list. A stopped monitor replaces that side's history with a single zero
     * sample, so charts drop to zero straight away instead of fading out over ten seconds.
     */
    private fun updatePowers(locationType: CPSensorType.LocationType, leftAndRightPower: LeftAndRightPower) {
        synchronized(lock) {
            val currentTime = System.currentTimeMillis()

            when (locationType) {
                CPSensorType.LocationType.LEFT -> {

                    val leftPowerValue = leftAndRightPower.leftPower ?: return

                    if (leftPedalingMonitor?.isStopped == true) {
                        leftPowers.clear()
                        leftPowers.add(CPMeasurement.Power.fromPower(0, currentTime))
                    } else {
                        leftPowers.add(CPMeasurement.Power.fromPower(leftPowerValue, currentTime))
                    }
                    deleteOldPower(leftPowers, currentTime)
                }
                CPSensorType.LocationType.RIGHT -> {
                    val rightPowerValue = leftAndRightPower.rightPower ?: return

                    if (rightPedalingMonitor?.isStopped == true) {
                        rightPowers.clear()
                        rightPowers.add(CPMeasurement.Power.fromPower(0, currentTime))
                    } else {
                        rightPowers.add(CPMeasurement.Power.fromPower(rightPowerValue, currentTime))
                    }
                    deleteOldPower(rightPowers, currentTime)
                }
                CPSensorType.LocationType.INTEGRATED -> {
                    val leftPowerValue = leftAndRightPower.leftPower ?: return
                    val rightPowerValue = leftAndRightPower.rightPower ?: return

                    if (leftPedalingMonitor?.isStopped == true) {
                        leftPowers.clear()
                        leftPowers.add(CPMeasurement.Power.fromPower(0, currentTime))
                    } else {
                        leftPowers.add(CPMeasurement.Power.fromPower(leftPowerValue, currentTime))
                    }
                    if (rightPedalingMonitor?.isStopped == true) {
                        rightPowers.clear()
                        rightPowers.add(CPMeasurement.Power.fromPower(0, currentTime))
                    } else {
                        rightPowers.add(CPMeasurement.Power.fromPower(rightPowerValue, currentTime))
                    }
                    deleteOldPower(leftPowers, currentTime)
                    deleteOldPower(rightPowers, currentTime)
                }
                else -> { }
            }
        }
    }

    /**
     * Also drops samples stamped later than now, which keeps entries out of the list if the system
     * clock moves backwards.
     */
    private fun deleteOldPower(powerList: MutableList<CPMeasurement.Power>, currentTime: Long) {
        powerList.removeAll {
            ((currentTime - it.systemEventTime) > HOLDING_LIMIT_TIME || it.systemEventTime > (currentTime))
        }
    }

    /**
     * Any missing side empties the ratio history. A zero total with a stopped pedal also empties
     * it, so a stopped rider shows no balance. Otherwise the right-side balance, when present, is
     * appended and pruned by age.
     */
    private fun updateRatios(leftAndRightPower: LeftAndRightPower) {
        synchronized(lock) {
            val currentTime = System.currentTimeMillis()

            val leftPowerValue = leftAndRightPower.leftPower ?: run {
                rightBalanceRatios.clear()
                null
            } ?: return
            val rightPowerValue = leftAndRightPower.rightPower ?: run {
                rightBalanceRatios.clear()
                null
            } ?: return


            if (leftPowerValue + rightPowerValue == 0) {
                if (leftPedalingMonitor?.isStopped == true) {
                    rightBalanceRatios.clear()
                    return
                }
                if (rightPedalingMonitor?.isStopped == true) {
                    rightBalanceRatios.clear()
                    return
                }
            }

            leftAndRightPower.rightBalance?.let { rightBalanceRatios.add(it) }
            deleteOldRatio(rightBalanceRatios, currentTime)
        }
    }

    /**
     * Prunes only by age; entries stamped in the future are kept.
     */
    private fun deleteOldRatio(rightBalanceRatios: MutableList<CPMeasurement.RightBalance>, currentTime: Long) {
        rightBalanceRatios.removeAll {
            ((currentTime - it.systemEventTime) > HOLDING_LIMIT_TIME)
        }
    }


    // region LivePedaling
    var leftPedalingMonitor: PedalingMonitor? = null
        private set
    var rightPedalingMonitor: PedalingMonitor? = null
        private set
    var sumPower = 0
        private set
    var powerCount = 0
        private set
    var maximumPower = 0
        private set

    val leftPedalingMonitors: MutableList<PedalingMonitor> by lazy { ArrayList() }
    val rightPedalingMonitors: MutableList<PedalingMonitor> by lazy { ArrayList() }


    /**
     * The monitors are stored before the histories are updated, because updatePowers, updateRatios
     * and updatePedalingMonitors read the stopped state and values from these fields. When both
     * monitors are null, power and the split are still updated, but livePedaling, the monitor
     * histories, the force vectors and cadence keep their previous values.
     */
    fun updateLivePedaling(
            leftPedalingMonitor: PedalingMonitor?,
            rightPedalingMonitor: PedalingMonitor?,
            sumPower: Int,
            powerCount: Int,
            maximumPower: Int,
            locationType: CPSensorType.LocationType
    ) {
        this.leftPedalingMonitor = leftPedalingMonitor
        leftPower = leftPedalingMonitor?.power

        this.rightPedalingMonitor = rightPedalingMonitor
        rightPower = rightPedalingMonitor?.power

        // パワーの計算
        val activePower: Int = (leftPower ?: 0) + (rightPower ?: 0)
        power.updatePower(CPMeasurement.Power(activePower))
        val leftAndRight = LeftAndRightPower.newInstance(leftPower, rightPower)
        leftAndRightPower = leftAndRight
        updatePowers(locationType, leftAndRight)
        updateRatios(leftAndRight)

        if (leftPedalingMonitor == null && rightPedalingMonitor == null) {
            return
        }

        updateLivePedaling(activePower, sumPower, powerCount, maximumPower)

        updatePedalingMonitors(locationType)
        cadence = makeCadenceFromPedalingMonitor()
    }

    /**
     * The caller supplies the previous totals, and this reading is added to them. For example,
     * sumPower 300 with powerCount 2 and a power of 200 gives a sum of 500 and a count of 3, so
     * the integer average is 166.
     */
    private fun updateLivePedaling(power: Int, sumPower: Int, powerCount: Int, maximumPower: Int) {
        this.sumPower = sumPower + power
        this.powerCount = powerCount + 1
        this.maximumPower = Math.max(power, maximumPower)

        val currentTime = System.currentTimeMillis()

        livePedaling = LivePedaling(
                leftPedalingMonitor,
                rightPedalingMonitor,
                (this.sumPower / this.powerCount),
                this.maximumPower,
                currentTime
        )
        // Force vectors are recorded only on this path, because raw measurements carry no pedal
        // monitors.
        updateVectors(leftPedalingMonitor, rightPedalingMonitor)
    }


    /**
     * This follows the same pattern as updatePowers: a stopped monitor resets its side's list to
     * one blank monitor stamped with the current time, and otherwise the monitor is appended. An
     * integrated sensor needs both monitors, or nothing changes.
     */
    private fun updatePedalingMonitors(locationType: CPSensorType.LocationType) {
        synchronized(lock) {

            val currentTime = System.currentTimeMillis()
            val blankPedalingMonitor = PedalingMonitor.empty
            blankPedalingMonitor.createdDate = Date(currentTime)

            when (locationType) {
                CPSensorType.LocationType.LEFT -> {
                    val leftMonitor = leftPedalingMonitor ?: return
                    if (leftMonitor.isStopped) {
                        leftPedalingMonitors.clear()
                        leftPedalingMonitors.add(blankPedalingMonitor)
                    } else {
                        leftPedalingMonitors.add(leftMonitor)
                    }
                    deleteOldPedalingMonitor(leftPedalingMonitors, currentTime)
                }
                CPSensorType.LocationType.RIGHT -> {
                    val rightMonitor = rightPedalingMonitor ?: return

                    if (rightMonitor.isStopped) {
                        rightPedalingMonitors.clear()
                        rightPedalingMonitors.add(blankPedalingMonitor)
                    } else {
                        rightPedalingMonitors.add(rightMonitor)
                    }

                    deleteOldPedalingMonitor(rightPedalingMonitors, currentTime)
                }
                CPSensorType.LocationType.INTEGRATED -> {
                    val leftMonitor = leftPedalingMonitor ?: return
                    val rightMonitor = rightPedalingMonitor ?: return

                    if (leftMonitor.isStopped) {
                        leftPedalingMonitors.clear()
                        leftPedalingMonitors.add(blankPedalingMonitor)
                    } else {
                        leftPedalingMonitors.add(leftMonitor)
                    }

                    if (rightMonitor.isStopped) {
                        rightPedalingMonitors.clear()
                        rightPedalingMonitors.add(blankPedalingMonitor)
                    } else {
                        rightPedalingMonitors.add(rightMonitor)
                    }

                    deleteOldPedalingMonitor(leftPedalingMonitors, currentTime)
                    deleteOldPedalingMonitor(rightPedalingMonitors, currentTime)
                }
                else -> { }
            }
        }
    }

    /**
     * Uses each monitor's createdDate as its timestamp, and drops both expired and future-dated
     * entries.
     */
    private fun deleteOldPedalingMonitor(pedalingMonitors: MutableList<PedalingMonitor>, currentTime: Long) {
        pedalingMonitors.removeAll {
            val pedalingTime = it.createdDate.time
            ((currentTime - pedalingTime) > HOLDING_LIMIT_TIME || pedalingTime > (currentTime))
        }
    }

    /**
     * With both monitors present, the cadence comes from the more recently created one, and a tie
     * goes to the right monitor. The result is capped at 254, so a cadence of 300 is reported as
     * 254. Returns null when neither monitor exists.
     */
    private fun makeCadenceFromPedalingMonitor(): CscMeasurement.Cadence? {
        val leftMonitor = leftPedalingMonitor
        val rightMonitor = rightPedalingMonitor

        if (leftMonitor != null || rightMonitor != null) {
            val cadence = when {
                leftMonitor != null && rightMonitor != null -> {
                    val leftCreatedDate = leftMonitor.createdDate
                    val rightCreatedDate = rightMonitor.createdDate
                    if (leftCreatedDate > rightCreatedDate) {
                        leftMonitor.cadence
                    } else {
                        rightMonitor.cadence
                    }
                }
                leftMonitor != null -> {
                    leftMonitor.cadence
                }
                rightMonitor != null -> {
                    rightMonitor.cadence
                }
                else -> {
                    0
                }
            }
            val updatedCadence = if (cadence >= 255) 254 else cadence
            return CscMeasurement.Cadence(updatedCadence.toInt(), 0)
        }
        return null
    }


    // endregion LivePedaling

    // region Vector
    val leftForceVectors: MutableList<ForceVector> by lazy { ArrayList() }
    val rightForceVectors: MutableList<ForceVector> by lazy { ArrayList() }

    /**
     * Each present monitor adds one vector stamped with the current time. Both lists are pruned
     * even when their monitor is absent, so an idle side empties itself after ten seconds.
     */
    private fun updateVectors(leftPedalingMonitor: PedalingMonitor?, rightPedalingMonitor: PedalingMonitor?) {
        synchronized(lock) {
            val currentTime = System.currentTimeMillis()

            if (leftPedalingMonitor != null) {
                leftForceVectors.add(ForceVector(currentTime, leftPedalingMonitor.normalVector, leftPedalingMonitor.tangentVector))
            }
            deleteOldVectors(leftForceVectors, currentTime)

            if (rightPedalingMonitor != null) {
                rightForceVectors.add(ForceVector(currentTime, rightPedalingMonitor.normalVector, rightPedalingMonitor.tangentVector))
            }
            deleteOldVectors(rightForceVectors, currentTime)
        }
    }

    /**
     * Keeps entries at most 10000 ms old, so a vector exactly ten seconds old survives.
     * Future-stamped entries give a negative difference and are kept. The list is rebuilt in
     * place, so holders of the same list instance see the result.
     */
    private fun deleteOldVectors(vectors: MutableList<ForceVector>, currentTime: Long) {
        val resultList = vectors.filter {
            ((currentTime - it.eventTime) <= HOLDING_LIMIT_TIME)
        }
        vectors.clear()
        vectors.addAll(resultList)
    }

    // endregion Vector
}
