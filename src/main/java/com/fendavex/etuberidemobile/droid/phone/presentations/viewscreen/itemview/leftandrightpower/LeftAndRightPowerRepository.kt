/*
 * Holds state kept across updates of the left/right power display: a time-keyed right ratio
 * history per averaging window, each side's last bar heights and histogram activation flags.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import com.fendavex.etuberidemobile.droid.phone.ble.models.CPSensorType

interface LeftAndRightPowerRepository {
    val allRightRatios: List<MutableMap<Long, Double?>>
    var oldHistogramHeights: MutableList<Float>
    /**
     * averageRightRatios must follow the same window order as allRightRatios.
     */
    fun updateRightRatios(averageRightRatios: List<Double?>, currentTime: Long)
    fun updateOldHeightList(locationType: CPSensorType.LocationType, index: Int, height: Float)

    var customizeScreenDisplayedTime: Long?
    fun getOldHeight(locationType: CPSensorType.LocationType, index: Int): Float
    var activatedHistogramList: List<Boolean>
    val leftOldHeightList: List<Float>
    val rightOldHeightList: List<Float>
}
