/*
 * Shows a drive unit's traveling time as one segment of the view screen, using a layout inflated
 * into this view. On each data update, the base class's handling runs first, and then the
 * formatted time becomes the value text.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.driveunittravelingtime

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.databinding.ViewDriveUnitTimeBinding
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

internal class DriveUnitTravelingTimeSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs) {

    override val binding = ViewDriveUnitTimeBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    override fun updateDisplayData(displayData: DisplayData) {
        super.updateDisplayData(displayData)
        updateValueText(getDriveUnitTimeText(displayData.travelingTime))
    }

    /**
     * The formatter also receives the steps-connected flag and the nullable item view type. The
     * same time can therefore produce different text depending on the segment's state.
     */
    private fun getDriveUnitTimeText(travelingTime: Long): CharSequence {
        return valueFormatter.formatTravelingTime(travelingTime, isStepsConnected, itemViewType)
    }
}
