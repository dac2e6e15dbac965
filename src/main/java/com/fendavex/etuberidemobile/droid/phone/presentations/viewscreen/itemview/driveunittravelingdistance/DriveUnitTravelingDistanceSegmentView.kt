/*
 * Shows a drive unit's traveling distance as one segment of the view screen. On each data update,
 * the base class's handling runs first. The distance is then formatted and written as the value
 * text. The unit label next to it comes from the distance measure and is always shown.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.driveunittravelingdistance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.databinding.ViewDriveUnitTravelingDistanceSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

internal class DriveUnitTravelingDistanceSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs) {

    override val binding = ViewDriveUnitTravelingDistanceSegmentBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    override val isUnitTextVisibility
        get() = true

    override fun getUnitText(): String = unit.distanceMeasure.getMeasureString(context)

    override fun updateDisplayData(displayData: DisplayData) {
        super.updateDisplayData(displayData)
        // A null item view type counts as not over, so in that case the formatter receives false.
        val over = itemViewType?.isOver ?: false
        updateValueText(valueFormatter.formatDriveUnitTravelingDistance(displayData.travelingDistance, over))
    }
}
