/*
 * Computes a snapshot of left and right pedal power averages. The secondary constructor asks
 * MainController for each side's average power and the average right balance ratio over the
 * ONE_SECOND, THREE_SECONDS, FIVE_SECONDS and TEN_SECONDS windows. It also has ForceVector build a
 * vector map for each side from the requested window set.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import com.fendavex.etuberidemobile.droid.phone.ble.models.CPMeasurement
import com.fendavex.etuberidemobile.droid.phone.models.MainController
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds.FIVE_SECONDS
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds.ONE_SECOND
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds.TEN_SECONDS
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds.THREE_SECONDS

/**
 * The three lists are positional: indexes 0 to 3 hold the ONE_SECOND, THREE_SECONDS, FIVE_SECONDS
 * and TEN_SECONDS results in that order, so readers must index them the same way, while the vector
 * maps are keyed by window.
 */
data class LeftAndRightPowerAverage(
    val averageLeftPowers: List<Int?>,
    val averageRightPowers: List<Int?>,
    val averageRightRatios: List<Double?>,
    val averageLeftVectors: Map<MovingAverageSeconds, ForceVector>,
    val averageRightVectors: Map<MovingAverageSeconds, ForceVector>,
) {

    /**
     * The power and balance lists default to the controller's current lists, so callers may pass
     * other lists to average. The vectors always come from mainController itself, and
     * averageSeconds affects only them.
     */
    constructor(
        mainController: MainController,
        leftPowerList: List<CPMeasurement.Power> = mainController.leftPowerList,
        rightPowerList: List<CPMeasurement.Power> = mainController.rightPowerList,
        rightBalanceRatios: List<CPMeasurement.RightBalance> = mainController.rightBalanceRatios,
        averageSeconds: Set<MovingAverageSeconds>
    ) : this(
        averageLeftPowers = listOf(
            mainController.getAveragePower(ONE_SECOND.value, leftPowerList),
            mainController.getAveragePower(THREE_SECONDS.value, leftPowerList),
            mainController.getAveragePower(FIVE_SECONDS.value, leftPowerList),
            mainController.getAveragePower(TEN_SECONDS.value, leftPowerList),
        ),
        averageRightPowers = listOf(
            mainController.getAveragePower(ONE_SECOND.value, rightPowerList),
            mainController.getAveragePower(THREE_SECONDS.value, rightPowerList),
            mainController.getAveragePower(FIVE_SECONDS.value, rightPowerList),
            mainController.getAveragePower(TEN_SECONDS.value, rightPowerList),
        ),
        averageRightRatios = listOf(
            mainController.getAverageRightRatio(ONE_SECOND.value, rightBalanceRatios),
            mainController.getAverageRightRatio(THREE_SECONDS.value, rightBalanceRatios),
            mainController.getAverageRightRatio(FIVE_SECONDS.value, rightBalanceRatios),
            mainController.getAverageRightRatio(TEN_SECONDS.value, rightBalanceRatios),
        ),
        averageLeftVectors = ForceVector.fromLeftForceVectors(
            mainController,
            averageSeconds
        ),
        averageRightVectors = ForceVector.fromRightForceVectors(
            mainController,
            averageSeconds
        )
    )
}
