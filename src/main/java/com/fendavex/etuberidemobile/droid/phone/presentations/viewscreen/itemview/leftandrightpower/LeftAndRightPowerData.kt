/*
 * Pairs the averaged power snapshot with force vector data as one value.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

data class LeftAndRightPowerData(
    val leftAndRightPowerAverage: LeftAndRightPowerAverage,
    val forceVectorData: ForceVectorData
)
