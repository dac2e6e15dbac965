/*
 * Holds the settings for one segment view element: the element itself and its two averaging modes.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemElement

/**
 * Segment View Element Setting data class
 */
data class SegmentElementSetting(var itemElement: ItemElement, var movingAverageSeconds: MovingAverageSeconds, var averageMaximumValueMode: AverageMaximumValueMode) {
    /**
     * Fills both averaging settings with their DEFAULT values, so only the element has to be
     * given.
     */
    constructor(itemElement: ItemElement):this(itemElement, MovingAverageSeconds.DEFAULT, AverageMaximumValueMode.DEFAULT)
}
