package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.indicator

/**
 * What the inner indicator of an oversize segment's gauge shows.
 */
enum class IndicatorItem {
    ASSIST_POWER,
    CADENCE,
    POWER
}
