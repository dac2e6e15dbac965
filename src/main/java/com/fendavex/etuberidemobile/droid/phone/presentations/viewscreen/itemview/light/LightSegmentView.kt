/*
 * Shows a light's on or off state in a segment. Each data update first runs the base segment
 * update. It then picks the on or off string resource and hands that text to the base class's
 * value text.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.light

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewLightSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

@SuppressLint("ViewConstructor")
class LightSegmentView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : SegmentView(context, attrs) {
	override val binding = ViewLightSegmentBinding.inflate(LayoutInflater.from(context), this, true)

	/**
	 * データを更新する
	 * @param displayData データ
	 */
	override fun updateDisplayData(displayData: DisplayData) {
		super.updateDisplayData(displayData)
		// isLightOn is a non-null Boolean, so exactly one of the two strings is always shown and
		// there is no no-information case.
		val textId: Int = if (displayData.isLightOn) {
			R.string.item_light_on
		} else {
			R.string.item_light_off
		}
		updateValueText(resources.getText(textId))
	}
}
