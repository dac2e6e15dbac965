/*
 * Shows the cumulative distance with a unit label taken from the current unit setting's distance
 * measure. Display updates go to a presenter, which formats the number and calls
 * updateCumulativeDistanceValue back to write the value text.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.cumulativedistance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.databinding.ViewCumulativeDistanceSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

class CumulativeDistanceSegmentView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : SegmentView(context, attrs) {

  override val binding =
    ViewCumulativeDistanceSegmentBinding.inflate(LayoutInflater.from(context), this, true)

  override val isUnitTextVisibility: Boolean
    get() = true

  override fun getUnitText(): String =
    unit.distanceMeasure.getMeasureString(context)

  /**
   * Created on first use, so valueFormatter is read at that point rather than during construction.
   */
  private val presenter by lazy {
    CumulativeDistanceSegmentPresenter(this, valueFormatter)
  }

  override fun updateDisplayData(displayData: DisplayData) {
    super.updateDisplayData(displayData)
    presenter.onUpdateDisplayData(displayData.cumulativeDistance)
  }

  /**
   * Called back by the presenter; takes text that has already been formatted.
   */
  fun updateCumulativeDistanceValue(cumulativeDistance: CharSequence) {
    updateValueText(cumulativeDistance)
  }
}
