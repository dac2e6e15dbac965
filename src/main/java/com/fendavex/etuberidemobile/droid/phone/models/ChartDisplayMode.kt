/*
 * Selects whether a chart is laid out by distance or by time.
 */
package com.fendavex.etuberidemobile.droid.phone.models

enum class ChartDisplayMode {
    DISTANCE, TIME
}
