/*
 * Builds four parallel histograms of right-side pedaling ratios for a view. onSetUpViews must run
 * first: it stores the screen mode, creates 41 bin edges with zeroed counts and counts the initial
 * ratios. updateCounts pushes new averages to the repository, then zeroes each series and recounts
 * every stored ratio. The view reads the results through heightRatios and isCountZero.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication

class PedalingBalanceHistogramPresenter(val view: PedalingBalanceHistogram) {

    companion object {
        private const val MINIMUM_NUMBER = 0.5
        private const val MAXIMUM_NUMBER = 99.5
    }
    private val repository = ETubeRideApplication.instance.leftAndRightPowerRepository
    /**
     * Lower bin edges in percent: 0.5, then 3.5 rising by 4 to 39.5, by 1 to 60.5 and by 4 to
     * 96.5.
     */
    private val ranges = mutableListOf<Double>()
    private val allCounts = mutableListOf<MutableList<Double>>(mutableListOf(), mutableListOf(), mutableListOf(), mutableListOf())
    private val allMaxCounts = mutableListOf(0.0, 0.0, 0.0, 0.0)
    private var isViewScreen = true

    /**
     * Scales a series so its tallest bin is 1.0, and returns null while that series has no hits.
     */
    fun heightRatios(index: Int): List<Double>? {
        if (allMaxCounts[index] == 0.0) {
            return null
        }
        return allCounts[index].map { it / allMaxCounts[index]}
    }

    fun onSetUpViews(averageRightRatios: List<Double?>, currentIndex: Int, isViewScreen: Boolean) {
        this.isViewScreen = isViewScreen
        // The customize screen stamps the current time here, and updateCounts sends that time to
        // the repository instead of the clock.
        if (isViewScreen) {
            repository.customizeScreenDisplayedTime = null
        } else {
            repository.customizeScreenDisplayedTime = System.currentTimeMillis()
        }
        setUpList(averageRightRatios)
        view.updateViews(averageRightRatios, currentIndex, isViewScreen)
    }

    private fun setUpList(averageRightRatios: List<Double?>) {
        allCounts.forEach {
            it.add(0.0)
        }
        ranges.add(0.5)
        var number = 3.5
        for (i in 1..40) {
            allCounts.forEach {
                it.add(0.0)
            }
            ranges.add(number)
            // Bins 10 to 30 are one point wide around 50%.
            number += if (i > 9 && i < 31) {
                1.0
            } else {
                4.0
            }
        }
        updateCounts(averageRightRatios)
    }

    fun updateCounts(averageRightRatios: List<Double?>) {
        if (allCounts.isEmpty()) {
            return
        }
        var displayedTime: Long
        if (isViewScreen) {
            displayedTime = System.currentTimeMillis()
        } else {
            // On the customize screen nothing is counted until a time is stored.
            displayedTime = repository.customizeScreenDisplayedTime
            ?: return
        }
        repository.updateRightRatios(averageRightRatios, displayedTime)
        for (i in allCounts.indices) {
            setDefaultCounts(i)
            // Null and negative ratios add nothing.
            repository.allRightRatios[i].forEach { (_, ratio) ->
                if (ratio != null) {
                    if (ratio < 0) {
                        return@forEach
                    }
                    updateCount(ratio, i)
                }
            }
        }
    }

    private fun updateCount(rightRatio: Double, index: Int) {
        val counts = allCounts[index]
        // Each hit adds 1.0 to its bin and 0.4 to each neighbour; e.g. 0.52 gives 52, which lies
        // in [51.5, 52.5), so bins 21, 22 and 23 get 0.4, 1.0 and 0.4.
        val number = rightRatio * 100
        when {
            number in MINIMUM_NUMBER..<ranges[1] -> {
                counts[0] = counts[0] + 1.0
                counts[1] = counts[1] + 0.4
                allMaxCounts[index] = counts.maxOrNull() ?: 0.0
            }
            ranges[40] <= number && number <= MAXIMUM_NUMBER -> {
                counts[40] = counts[40] + 1.0
                counts[39] = counts[39] + 0.4
                allMaxCounts[index] = counts.maxOrNull() ?: 0.0
            }
            else -> {
                // Values under 0.5 or over 99.5 match no bin and are dropped.
                for (i in 1..39) {
                    if (number in ranges[i]..<ranges[i + 1]) {
                        counts[i - 1] = counts[i - 1] + 0.4
                        counts[i] = counts[i] + 1.0
                        counts[i + 1] = counts[i + 1] + 0.4
                        allMaxCounts[index] = counts.maxOrNull() ?: 0.0
                        break
                    }
                }
            }
        }
    }

    private fun setDefaultCounts(index: Int) {
        if (allCounts[index].sum() == 0.0) {
            return
        }
        // Keeping the same length keeps bin indexes valid.
        allCounts[index] = allCounts[index].map { 0.0 }.toMutableList()
    }

    fun isCountZero(currentIndex: Int, index: Int): Boolean {
        // The list is empty before onSetUpViews.
        if (allCounts[currentIndex].isEmpty()) {
            return true
        }
        return allCounts[currentIndex][index] == 0.0
    }
}
