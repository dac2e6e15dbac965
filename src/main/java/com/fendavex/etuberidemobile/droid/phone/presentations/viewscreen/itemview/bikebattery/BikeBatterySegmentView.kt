/*
 * Shows a battery segment whose image level follows the battery level in the display data, and
 * whose image alpha pulses while forced eco is on. setUpView chooses the drawable once the base
 * setup has run. Each updateDisplayData call sets the image level and switches the blink flag.
 * updateAnimationValue applies the animation value as alpha only while that flag is set. Clearing
 * the flag puts the image back to full opacity.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.bikebattery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewBikeBatterySegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

class BikeBatterySegmentView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : SegmentView(context, attrs) {

  override val binding =
    ViewBikeBatterySegmentBinding.inflate(LayoutInflater.from(context), this, true)

  private var isBlinking = false

  // region Lifecycle

  override fun setUpView(
    setting: SegmentElementSetting,
    tag: String,
    segmentViewType: SegmentViewType,
    listener: SegmentItemListener,
    isViewScreen: Boolean
  ) {
    // setUpLayout reads itemViewType and segmentViewType, so it runs only after the base setup.
    super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
    setUpLayout()
  }

  override fun updateDisplayData(displayData: DisplayData) {
    super.updateDisplayData(displayData)
    // The battery level goes straight to the drawable's level, so the drawable itself decides what
    // to draw for each value.
    binding.imageBattery.setImageLevel(displayData.batteryLevel)
    updateIsBlinking(displayData.isForcedEco)
  }

  override fun updateAnimationValue(value: Float) {
    // When not blinking, frames are ignored, so alpha stays at the 1 set when blinking stopped.
    if (isBlinking) {
      binding.imageBattery.alpha = value
    }
  }

  // endregion

  // region Private methods

  @DrawableRes
  private fun getBatteryImageResource(): Int? {
    // SMALL and MEDIUM use the map drawable only when the segment type is MAP. BIG and OVER share
    // the big drawable, and a null type gives no resource.
    return when (itemViewType) {
      null -> {
        null
      }
      ItemViewType.SMALL, ItemViewType.MEDIUM -> {
        if (segmentViewType == SegmentViewType.MAP) R.drawable.ic_segment_battery_map
        else R.drawable.ic_segment_battery
      }
      ItemViewType.BIG, ItemViewType.OVER -> {
        R.drawable.ic_segment_battery_big
      }
    }
  }

  private fun setUpLayout() {
    // Without an item view type the drawable is left unchanged.
    itemViewType ?: return
    getBatteryImageResource()?.also { imageRes ->
      binding.imageBattery.setImageDrawable(
        ContextCompat.getDrawable(
          context,
          imageRes
        )
      )
    }
  }

  private fun updateIsBlinking(isForcedEco: Boolean) {
    // Only state changes act, so repeated calls with the same flag do nothing. Turning forced eco
    // on only sets the flag. Turning it off also resets alpha to 1, so the image is not left at
    // the last frame's partial value.
    when {
      !isBlinking && isForcedEco -> {
        isBlinking = true
      }
      isBlinking && !isForcedEco -> {
        isBlinking = false
        binding.imageBattery.alpha = 1f
      }
    }
  }

  // endregion
}
