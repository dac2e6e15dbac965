/*
 * Turns a cumulative distance number into display text with the formatter and passes it back to
 * the view it was built with; it keeps no state of its own.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.cumulativedistance

import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ElementValueFormatter

class CumulativeDistanceSegmentPresenter(
  private val view: CumulativeDistanceSegmentView,
  private val valueFormatter: ElementValueFormatter
) {

  // region Lifecycle

  fun onUpdateDisplayData(cumulativeDistance: Long) {
    view.updateCumulativeDistanceValue(valueFormatter.formatCumulativeDistance(cumulativeDistance))
  }

  // endregion
}
