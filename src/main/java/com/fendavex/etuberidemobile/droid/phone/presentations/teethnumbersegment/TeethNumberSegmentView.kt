/*
 * Shows the chainring, sprocket and front and rear gear numbers of a bike in one segment cell,
 * with a gear ratio in the unit slot. Incoming bike and display data are handed to
 * TeethNumberSegmentPresenter, which is given this view as its TeethNumberView so it can push
 * texts, tap state and the settings dialog back. Each text target is resolved on every call from
 * itemViewType, which picks the over-size or normal layout variant. Until itemViewType is set, the
 * getters return null and the change methods do nothing.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.teethnumbersegment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewTeethNumberSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.LocalBike
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView
import com.fendavex.etuberidemobile.droid.phone.presentations.teethnumbersetting.TeethNumberSettingDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ItemViewType
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentItemListener
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.SegmentView

class TeethNumberSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SegmentView(context, attrs), TeethNumberView {

    companion object {
        /**
         * Guideline percents used only for the OVER variant; they are symmetric (0.137 + 0.863 =
         * 1), so the content keeps the middle 72.6% of the width.
         */
        private const val LAYOUT_START_OVERSIZE_PERCENT_MARGIN = 0.137f
        private const val LAYOUT_END_OVERSIZE_PERCENT_MARGIN = 0.863f
    }

    override val binding =
        ViewTeethNumberSegmentBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Built during construction with this view as the callback, and with the valueFormatter
     * inherited from SegmentView.
     */
    private val presenter = TeethNumberSegmentPresenter(
        context, this, null, valueFormatter
    )

    /**
     * Always true, because the gear ratio is shown through the unit text.
     */
    override val isUnitTextVisibility: Boolean
        get() = true

    /**
     * Over-size layouts use the "Over" widgets, while BIG, MEDIUM and SMALL share one set; the
     * same mapping is repeated for the other texts and the divider below.
     */
    private val textCsNumberOfPosition: PercentFitTextView?
        get() {
            return when (itemViewType ?: return null) {
                ItemViewType.OVER -> binding.textCsNumberOfPositionOver
                ItemViewType.BIG,
                ItemViewType.MEDIUM,
                ItemViewType.SMALL -> binding.textCsNumberOfPosition
            }
        }

    private val textFdNumberOfPosition: PercentFitTextView?
        get() {
            return when (itemViewType ?: return null) {
                ItemViewType.OVER -> binding.textFdNumberOfGearsOver
                ItemViewType.BIG,
                ItemViewType.MEDIUM,
                ItemViewType.SMALL -> binding.textFdNumberOfGears
                else -> null
            }
        }

    private val textFcNumberOfPosition: PercentFitTextView?
        get() {
            return when (itemViewType ?: return null) {
                ItemViewType.OVER -> binding.textFcNumberOfGearsOver
                ItemViewType.BIG,
                ItemViewType.MEDIUM,
                ItemViewType.SMALL -> binding.textFcNumberOfGears
                else -> null
            }
        }

    private val textRdNumberOfPosition: PercentFitTextView?
        get() {
            return when (itemViewType ?: return null) {
                ItemViewType.OVER -> binding.textRdNumberOfGearsOver
                ItemViewType.BIG,
                ItemViewType.MEDIUM,
                ItemViewType.SMALL -> binding.textRdNumberOfGears
                else -> null
            }
        }

    private val viewCenteringDivider: ImageView?
        get() {
            return when (itemViewType ?: return null) {
                ItemViewType.OVER -> binding.viewCenteringDividerOver
                ItemViewType.BIG,
                ItemViewType.MEDIUM,
                ItemViewType.SMALL -> binding.viewCenteringDivider
                else -> null
            }
        }

    /**
     * The helpers read itemViewType, segmentViewType and isViewScreen from SegmentView, so they
     * run after the super call.
     */
    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean,
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
        setValueColor()
        setUpView()
        setUpButton()
    }

    override fun updateLocalBikeData(localBike: LocalBike?) {
        presenter.updateLocalBike(localBike)
    }

    /**
     * The base class handles the display data first, then the presenter derives the teeth texts
     * from the same data.
     */
    override fun updateDisplayData(displayData: DisplayData) {
        super.updateDisplayData(displayData)
        presenter.updateDisplayData(displayData)
    }

    override fun changeCsText(text: String) {
        textCsNumberOfPosition?.setText(text)
    }

    override fun changeFcText(text: String) {
        textFcNumberOfPosition?.setText(text)
    }

    override fun changeRdGearText(text: String) {
        textRdNumberOfPosition?.setText(text)
    }

    override fun changeFdGearText(text: String) {
        textFdNumberOfPosition?.setText(text)
    }

    /**
     * There is no separate ratio field, so the ratio replaces the unit text set in setUpView.
     */
    override fun changeGearRatioText(text: String) {
        updateUnit(text)
    }

    override fun showSettingDialog(address: String) {
        val fragment = TeethNumberSettingDialogFragment.newInstance(address)
        // The cast throws ClassCastException if the view's context is not an AppCompatActivity.
        // The dialog is shown with an empty tag.
        fragment.show((context as AppCompatActivity).supportFragmentManager, "")
    }

    override fun changeCanTap(canTap: Boolean) {
        updateCanTap(canTap)
    }

    /**
     * All four number texts share valueTextColor. The divider drawable depends on segmentViewType:
     * black for MAP and the default for ITEM. Any other type keeps the drawable from the layout.
     */
    private fun setValueColor() {
        val textColor = valueTextColor
        textCsNumberOfPosition?.setTextColor(textColor)
        textFdNumberOfPosition?.setTextColor(textColor)
        textFcNumberOfPosition?.setTextColor(textColor)
        textRdNumberOfPosition?.setTextColor(textColor)

        when (segmentViewType) {
            SegmentViewType.MAP -> {
                viewCenteringDivider?.setImageResource(R.drawable.shape_rounded_corners_1dp_black)
            }
            SegmentViewType.ITEM -> {
                viewCenteringDivider?.setImageResource(R.drawable.shape_rounded_corners_1dp)
            }
            else -> {}
        }
    }

    private fun setUpButton() {
        // Outside the view screen, no tap listener is attached, so taps never reach the presenter.
        if (!isViewScreen) return

        val vTap = binding.root.findViewById<View>(R.id.view_tap)
        vTap.setOnSingleClickListener {
            presenter.onTapped()
        }
    }

    private fun setUpView() {
        // Shows the no-information placeholder until the presenter sends a gear ratio.
        updateUnit(context.getString(R.string.item_shorter_no_information))

        // Only one of the two layouts is made visible; the other keeps the visibility set in the
        // layout XML.
        when (itemViewType) {
            ItemViewType.OVER -> {
                binding.layoutTeethNumberOver.visibility = View.VISIBLE
            }
            ItemViewType.BIG -> {
                binding.layoutTeethNumber.visibility = View.VISIBLE
            }
            ItemViewType.MEDIUM -> {
                binding.layoutTeethNumber.visibility = View.VISIBLE
            }
            ItemViewType.SMALL -> {
                binding.layoutTeethNumber.visibility = View.VISIBLE
            }
            else -> {}
        }
        // For OVER, the big-layout guidelines are moved inward to the percents defined above.
        if(itemViewType == ItemViewType.OVER) {
            binding.guidelineTeethOfNumberBigStartMargin.setGuidelinePercent(
                LAYOUT_START_OVERSIZE_PERCENT_MARGIN
            )
            binding.guidelineTeethOfNumberBigEndMargin.setGuidelinePercent(
                LAYOUT_END_OVERSIZE_PERCENT_MARGIN
            )
        }
    }

}
