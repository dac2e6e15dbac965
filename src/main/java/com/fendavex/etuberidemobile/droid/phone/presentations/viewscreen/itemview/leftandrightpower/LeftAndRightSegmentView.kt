/*
 * These are the callbacks the left/right power presenter uses to hand averaged powers, right
 * ratios, force vectors and the chosen averaging window to its display.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds

interface LeftAndRightSegmentView {
     fun setAverages(
        averageLeftPowers: List<Int?>,
        averageRightPowers: List<Int?>,
        averageRightRatios: List<Double?>,
        averageLeftVectors: ForceVector,
        averageRightVectors: ForceVector
    )

     fun updateMovingAverageSecondsText(seconds: MovingAverageSeconds)
}
