/*
 * X-axis renderer for MPAndroidChart that shows labels and grid lines at a fixed array of distance
 * points instead of values computed from the axis range.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class DistanceGridXAxisRenderer(
    viewPortHandler: ViewPortHandler,
    private val xAxis: XAxis,
    trans: Transformer,
    private val distanceGridPoints: FloatArray
) : XAxisRenderer(viewPortHandler, xAxis, trans) {
    /**
     * The min and max are ignored; the same array, assigned by reference, serves as plain and
     * centered entries, and computeSize then measures label sizes for them.
     */
    override fun computeAxisValues(min: Float, max: Float) {
        xAxis.mEntries = distanceGridPoints;
        xAxis.mCenteredEntries = distanceGridPoints;
        xAxis.mEntryCount = distanceGridPoints.size
        computeSize()
    }
}
