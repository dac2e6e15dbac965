/*
 * Callback contract an item view uses to report taps by slot tag and start or pause presses. It
 * also uses it to ask for dialogs and to pass changed averaging settings for a segment element.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import com.fendavex.etuberidemobile.droid.phone.models.AverageMaximumValueMode
import com.fendavex.etuberidemobile.droid.phone.models.MovingAverageSeconds
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting

interface SegmentItemListener {
    fun onSingleTapUp(tag: String)
    fun onClickStartOrPause()
    fun showRideLogStopDialog()
    fun showRunningAlertDialog()
    /**
     * Passes the affected element together with its new seconds value, so the listener can store
     * the change.
     */
    fun onMovingAverageSecondSingleTapUp(
        segmentElementSetting: SegmentElementSetting,
        updatedMovingAverageSeconds: MovingAverageSeconds
    )

    fun onUpdateAverageMaximumValueMode(
        segmentElementSetting: SegmentElementSetting,
        updatedValueMode: AverageMaximumValueMode
    )
}
