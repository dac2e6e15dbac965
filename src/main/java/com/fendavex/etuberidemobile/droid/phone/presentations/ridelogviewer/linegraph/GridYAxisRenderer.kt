/*
 * Y-axis renderer for MPAndroidChart that places labels and grid lines at a fixed array of values
 * instead of ones computed from the axis range.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class GridYAxisRenderer(
    viewPortHandler: ViewPortHandler,
    private val yAxis: YAxis,
    trans: Transformer,
    private val gridPoints: FloatArray
) : YAxisRenderer(viewPortHandler, yAxis, trans) {

    // override this to show y-axis data with specific grid value
    override fun computeAxisValues(min: Float, max: Float) {
        // The min and max are ignored and the array is assigned by reference; unlike the distance
        // X renderer, computeSize is not called here.
        yAxis.mEntries = gridPoints;
        yAxis.mCenteredEntries = gridPoints;
        yAxis.mEntryCount = gridPoints.size
    }
}
