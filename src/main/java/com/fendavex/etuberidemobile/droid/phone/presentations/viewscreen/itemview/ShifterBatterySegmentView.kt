/*
 * Shows up to four wireless shifters in one segment, each slot with its direction text and icon
 * and either a battery image or a no-information text. updateDisplayData drops switches without a
 * direction, sorts the rest and walks them by index, so the n-th sorted switch fills the n-th slot
 * of the parallel binding lists. Battery images at LOW are gathered in a set whose alpha
 * updateAnimationValue drives. In the small item type with more than two switches only one pair
 * shows at a time; a button pages between pairs, and isSecondPairShown carries the current page
 * across updates.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.ble.models.WirelessSwitch
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewShifterBatterySegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType

class ShifterBatterySegmentView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : SegmentView(context, attrs) {
  /**
   * Inflated with attachToParent true, so the layout becomes this view's child at construction.
   */
  override val binding = ViewShifterBatterySegmentBinding.inflate(LayoutInflater.from(context), this, true)

  /**
   * Holds only the battery images of slots now at LOW; setBatteryLevelToViews adds and removes
   * entries so a slot that leaves LOW stops following the animation alpha.
   */
  private val viewBatteryLowImageView = mutableSetOf<ImageView>()

  /**
   * True when the third slot was visible just before the latest update, meaning the small item was
   * showing its second pair.
   */
  private var isSecondPairShown = false

  override fun setUpView(
    setting: SegmentElementSetting,
    tag: String,
    segmentViewType: SegmentViewType,
    listener: SegmentItemListener,
    isViewScreen: Boolean
  ) {
    // The base call runs first so the setting and types it receives are in place before colors and
    // drawables are read from them.
    super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
    setUpTextsColor()
    setUpView()
  }

  /**
   * These slot lists are parallel: index n of each belongs to the same slot, and each getter
   * builds a fresh list from the binding on every access.
   */
  private val viewShifters: List<FrameLayout>
    get() = listOf(binding.shifter1, binding.shifter2, binding.shifter3, binding.shifter4)

  private val viewShifterImages: List<ImageView>
    get() = listOf(binding.imageShifter1, binding.imageShifter2, binding.imageShifter3, binding.imageShifter4)

  private val viewBatteryImages: List<ImageView>
    get() = listOf(
      binding.imageShifterBattery1,
      binding.imageShifterBattery2,
      binding.imageShifterBattery3,
      binding.imageShifterBattery4
    )

  private val textShifters: List<TextView>
    get() = listOf(binding.textShifter1, binding.textShifter2, binding.textShifter3, binding.textShifter4)

  private val viewBatteryTextsNoInformation: List<TextView>
    get() = listOf(
      binding.textShifterBatteryNoInformation1,
      binding.textShifterBatteryNoInformation2,
      binding.textShifterBatteryNoInformation3,
      binding.textShifterBatteryNoInformation4
    )

  private val batteryImageResourceId: Int
    get() = when (segmentViewType) {
      SegmentViewType.ITEM -> R.drawable.battery_shifter_icon
      SegmentViewType.MAP -> R.drawable.battery_shifter_icon_map
    }

  override fun updateDisplayData(displayData: DisplayData) {
    super.updateDisplayData(displayData)
    // sorted() uses the natural order of WirelessSwitch, so slots follow that order, not arrival
    // order. Example: three switches, one with NO_INFORMATION, fill two slots.
    val sortedShifters = displayData.wirelessSwitches.filter { it.direction != WirelessSwitch.SwitchDirection.NO_INFORMATION }.sorted()
    changeBatteryViewAndShifterImage(sortedShifters)
  }

  override fun updateAnimationValue(value: Float) {
    // Only images in the LOW set change alpha; all other battery images keep theirs.
    viewBatteryLowImageView.forEach { it.alpha = value }
  }

  private fun changeBatteryViewAndShifterImage(sortedShifters: List<WirelessSwitch>) {
    // Hide every slot first so slots left from an earlier update with more switches do not stay
    // visible. The current page of the small item is kept so that paging survives the update.
    isSecondPairShown = binding.shifter3.visibility == View.VISIBLE
    viewShifters.forEach { it.visibility = View.GONE }
    if (sortedShifters.isNotEmpty()) {
      showBatteryNoInformationText(isVisible = false)
      sortedShifters.forEachIndexed { index, wirelessSwitch ->
        changeDirectionTextView(wirelessSwitch.direction)?.let { textShifters[index].setText(it) }
        setDirectionImage(wirelessSwitch.direction)?.let { viewShifterImages[index].setImageResource(it) }
        setBatteryLevelToViews(wirelessSwitch, index)
        // Runs once per filled slot with the total count, so the small-item branch can decide
        // paging for each index.
        showShifters(sortedShifters.size, index)
      }
    } else {
      // No switch with a direction: the slots stay hidden from the step above, the value text
      // reports no information and the paging button is hidden.
      showBatteryNoInformationText(isVisible = true)
      changeImageOperationPossible(false)
      binding.buttonShifter.visibility = View.GONE
    }
  }

  private fun showShifters(connectionShiftersCount: Int, index: Int) {
    // Item types other than SMALL show every filled slot, with no paging.
    if (itemViewType != ItemViewType.SMALL) {
      viewShifters[index].visibility = View.VISIBLE
    } else {
      if (connectionShiftersCount <= 2) {
        viewShifters[index].visibility = View.VISIBLE
        changeImageOperationPossible(false)
        binding.buttonShifter.visibility = View.GONE
      } else {
        // Called once per index; each call installs the same click listener again with the same
        // count.
        activateSmallButton(connectionShiftersCount)
        val shifter3Visible = isSecondPairShown
        // Shows the pair matching the page kept from before the update. Example: four switches
        // with isSecondPairShown false show indices 0 and 1 and hide 2 and 3; true gives the
        // reverse. With three switches and true, only index 2 shows.
        viewShifters[index].visibility = if ((index >= 2) == shifter3Visible) View.VISIBLE else View.GONE
      }
    }
  }

  /**
   * index must be below four, the size of each slot list.
   */
  private fun setBatteryLevelToViews(wirelessSwitch: WirelessSwitch, index: Int) {
    when (wirelessSwitch.batteryLevel) {
      WirelessSwitch.BatteryLevel.UNKNOWN -> {
        viewBatteryTextsNoInformation[index].visibility = View.VISIBLE
        viewBatteryImages[index].visibility = View.GONE
        // Removing here keeps a slot that was LOW earlier from still taking the animation alpha.
        viewBatteryLowImageView.remove(viewBatteryImages[index])
      }

      WirelessSwitch.BatteryLevel.LOW -> {
        viewBatteryTextsNoInformation[index].visibility = View.GONE
        viewBatteryImages[index].visibility = View.VISIBLE
        // The image level here is BATTERY_INFORMATION_LOW, 1; the HIGH branch uses 2.
        viewBatteryImages[index].setImageLevel(changeBatteryLevelToInt(wirelessSwitch.batteryLevel))
        viewBatteryLowImageView.add(viewBatteryImages[index])
      }

      WirelessSwitch.BatteryLevel.HIGH -> {
        viewBatteryTextsNoInformation[index].visibility = View.GONE
        viewBatteryImages[index].visibility = View.VISIBLE
        viewBatteryImages[index].setImageLevel(changeBatteryLevelToInt(wirelessSwitch.batteryLevel))
        viewBatteryLowImageView.remove(viewBatteryImages[index])
      }
    }
  }

  /**
   * UNKNOWN never reaches setImageLevel in this class, because that branch hides the image
   * instead.
   */
  private fun changeBatteryLevelToInt(batteryLevel: WirelessSwitch.BatteryLevel): Int = when (batteryLevel) {
    WirelessSwitch.BatteryLevel.UNKNOWN -> BATTERY_INFORMATION_UNKNOWN
    WirelessSwitch.BatteryLevel.LOW -> BATTERY_INFORMATION_LOW
    WirelessSwitch.BatteryLevel.HIGH -> BATTERY_INFORMATION_HIGH
  }

  // The small item shows the first two shifters or the remaining ones; the button toggles between them.
  private fun activateSmallButton(connectionCount: Int) {
    changeImageOperationPossible(true)
    // Outside the view screen the button gets no listener and its visibility is left as it was.
    if (!isViewScreen) return
    binding.buttonShifter.visibility = View.VISIBLE
    binding.buttonShifter.setOnClickListener {
      if (connectionCount == 3) {
        // shifter2 being visible means the first pair is on screen, so a click hides slots 1 and 2
        // and shows slot 3; otherwise the first pair comes back.
        val visibility = binding.shifter2.visibility == View.VISIBLE
        binding.shifter1.visibility = if (visibility) View.GONE else View.VISIBLE
        binding.shifter2.visibility = if (visibility) View.GONE else View.VISIBLE
        binding.shifter3.visibility = if (visibility) View.VISIBLE else View.GONE
      } else if (connectionCount == 4) {
        // Same toggle as the three-switch case, with slot 4 moving together with slot 3.
        val visibility = binding.shifter2.visibility == View.VISIBLE
        binding.shifter1.visibility = if (visibility) View.GONE else View.VISIBLE
        binding.shifter2.visibility = if (visibility) View.GONE else View.VISIBLE
        binding.shifter3.visibility = if (visibility) View.VISIBLE else View.GONE
        binding.shifter4.visibility = if (visibility) View.VISIBLE else View.GONE
      }
    }
  }

  /**
   * The MAP type uses the inversion icons. NO_INFORMATION yields null, and the caller's ?.let then
   * leaves the image unchanged.
   */
  private fun setDirectionImage(direction: WirelessSwitch.SwitchDirection): Int? = when (segmentViewType) {
    SegmentViewType.ITEM -> {
      when (direction) {
        WirelessSwitch.SwitchDirection.NO_INFORMATION -> null
        WirelessSwitch.SwitchDirection.LEFT -> R.drawable.ic_segment_shifter_left
        WirelessSwitch.SwitchDirection.RIGHT -> R.drawable.ic_segment_shifter_right
      }
    }

    SegmentViewType.MAP -> {
      when (direction) {
        WirelessSwitch.SwitchDirection.NO_INFORMATION -> null
        WirelessSwitch.SwitchDirection.LEFT -> R.drawable.ic_segment_shifter_left_inversion
        WirelessSwitch.SwitchDirection.RIGHT -> R.drawable.ic_segment_shifter_right_inversion
      }
    }
  }

  private fun changeDirectionTextView(shifterDirection: WirelessSwitch.SwitchDirection): Int? = when (shifterDirection) {
    WirelessSwitch.SwitchDirection.NO_INFORMATION -> null
    WirelessSwitch.SwitchDirection.LEFT -> R.string.item_shifter_left
    WirelessSwitch.SwitchDirection.RIGHT -> R.string.item_shifter_right
  }

  private fun setUpView() {
    // Without an item type no drawables are set and the slots keep their layout visibility.
    if (itemViewType == null) return
    // Every battery image gets the drawable for the current segment type, so later setImageLevel
    // calls pick a level within it.
    viewBatteryImages.forEach { it.setImageDrawable(ContextCompat.getDrawable(context, batteryImageResourceId)) }
    viewShifters.forEach { it.visibility = View.GONE }
    showBatteryNoInformationText(isVisible = true)
  }

  /**
   * Hiding the no-information message sets the value text to a single space.
   */
  private fun showBatteryNoInformationText(isVisible: Boolean) =
    if (isVisible)
      updateValueText(resources.getText(R.string.item_shorter_no_information))
    else
      updateValueText(" ")

  private fun setUpTextsColor() {
    // Direction texts and no-information texts take valueTextColor from the base class.
    textShifters.forEach { it.setTextColor(valueTextColor) }
    viewBatteryTextsNoInformation.forEach { it.setTextColor(valueTextColor) }
  }

  companion object {
    /**
     * Image levels handed to setImageLevel on the battery drawables.
     */
    const val BATTERY_INFORMATION_UNKNOWN = 0
    const val BATTERY_INFORMATION_LOW = 1
    const val BATTERY_INFORMATION_HIGH = 2
  }
}
