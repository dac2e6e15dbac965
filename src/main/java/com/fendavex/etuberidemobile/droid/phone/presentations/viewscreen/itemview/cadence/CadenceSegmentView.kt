/*
 * Shows cadence with an RPM unit label that is always visible. Each cadence update runs the base
 * handling, then formats the value and its no-information flag through the shared formatter and
 * writes the result as the value text.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.cadence

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.databinding.ViewCadenceSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.Cadence
import com.fendavex.etuberidemobile.droid.phone.models.MeasureEnum
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

class CadenceSegmentView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : SegmentView(context, attrs) {

  override val binding = ViewCadenceSegmentBinding.inflate(LayoutInflater.from(context), this, true)

  override val isUnitTextVisibility: Boolean
    get() = true

  override fun getUnitText(): String =
    MeasureEnum.RPM.getMeasureString(context)

  override fun updateCadenceData(cadence: Cadence) {
    super.updateCadenceData(cadence)
    // The formatted result is turned into a plain String, which replaces the value text;
    // isNoInformation is passed along so the formatter can handle missing data.
    updateValueText(
      valueFormatter.formatCadence(cadence.value, cadence.isNoInformation, false).toString()
    )
  }
}
