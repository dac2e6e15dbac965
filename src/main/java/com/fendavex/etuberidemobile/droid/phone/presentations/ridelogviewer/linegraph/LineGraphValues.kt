/*
 * Holds a single x/y point of a graph as two floats.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph

data class LineGraphValues (
    val xAxisValue: Float,
    val yAxisValue: Float
)
