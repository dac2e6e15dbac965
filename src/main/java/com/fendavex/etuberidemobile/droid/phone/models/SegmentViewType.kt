package com.fendavex.etuberidemobile.droid.phone.models

/**
 * Which kind of view a segment shows.
 */
enum class SegmentViewType {
    /**
     * Item view
     */
    ITEM,
    /**
     * Map view
     */
    MAP
}
