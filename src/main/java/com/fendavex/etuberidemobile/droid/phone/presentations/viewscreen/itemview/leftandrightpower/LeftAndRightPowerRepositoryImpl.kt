/*
 * Keeps that state in memory. updateRightRatios records each window's ratio under the current time
 * and trims every map to entries within HOLDING_RATIO_LIMIT_TIME of it, and the height lists keep
 * one previous value per dot for each side.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType.LocationType.INTEGRATED
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType.LocationType.LEFT
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType.LocationType.RIGHT

class LeftAndRightPowerRepositoryImpl : LeftAndRightPowerRepository {

    companion object {
        private const val HOLDING_RATIO_LIMIT_TIME: Long = 30000
    }

    override var customizeScreenDisplayedTime: Long? = null

    /**
     * One map per averaging window, keyed by time. updateRightRatios reads averageRightRatios at
     * the same indexes, so it needs at least four entries.
     */
    override val allRightRatios: List<MutableMap<Long, Double?>> =
        listOf(
            mutableMapOf(),
            mutableMapOf(),
            mutableMapOf(),
            mutableMapOf()
        )

    override val leftOldHeightList = MutableList(ForceVector.DOT_SIZE) { 0f }

    override val rightOldHeightList = MutableList(ForceVector.DOT_SIZE) { 0f }

    override var oldHistogramHeights: MutableList<Float> = mutableListOf()

    override var activatedHistogramList: List<Boolean> = MutableList(PedalingBalanceHistogram.HISTOGRAM_BAR_SIZE) { false }

    override fun updateRightRatios(averageRightRatios: List<Double?>, currentTime: Long) {
        for (i in allRightRatios.indices) {
            // A repeated currentTime overwrites the earlier value, and null ratios are stored too.
            allRightRatios[i][currentTime] = averageRightRatios[i]
            deleteRatios(allRightRatios[i], currentTime)
        }
    }

    // Keeps only the ratios recorded within the holding limit time.
    private fun deleteRatios(ratios: MutableMap<Long, Double?>, currentTime: Long) {
        // For example, with currentTime 100000, keys from 70000 up are kept and 69999 is dropped.
        // Keys later than currentTime give a negative difference and are kept.
        val keys = ratios.keys.toList()
        val targetKeysList = keys.filter {
            currentTime - it <= HOLDING_RATIO_LIMIT_TIME
        }
        val targetMap = ratios.filter {
            it.key in targetKeysList
        }

        // The map is refilled in place rather than replaced, so the instance held in
        // allRightRatios stays the same.
        ratios.clear()
        ratios.putAll(targetMap)
    }

    override fun updateOldHeightList(
        locationType: CPSensorType.LocationType,
        index: Int,
        height: Float,
    ) {
        // INTEGRATED has no list and is ignored, and getOldHeight answers 0f for it.
        when (locationType) {
            LEFT -> leftOldHeightList[index] = height
            RIGHT -> rightOldHeightList[index] = height
            else -> {}
        }
    }

    override fun getOldHeight(
        locationType: CPSensorType.LocationType,
        index: Int
    ): Float {
        return when (locationType) {
            LEFT -> leftOldHeightList[index]
            RIGHT -> rightOldHeightList[index]
            INTEGRATED -> 0f
        }
    }
}
