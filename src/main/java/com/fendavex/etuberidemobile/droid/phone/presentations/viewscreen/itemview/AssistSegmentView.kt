/*
 * Shows the current assist mode as a segment tile, with its value text and colors chosen from the
 * inherited assistModeEnum and segmentViewType. setUpView runs the base setup and then writes the
 * mode text. updateDisplayData lets the base class take the new data, then replays setUpView with
 * the stored setting, tag and listener so the text is rebuilt. When the tile is not over a
 * segment, the mode color fills a rounded background. When it is over a segment, the base
 * background is kept and the mode color goes to the value text instead.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewAssistSegmentBinding
import com.fendavex.etuberidemobile.droid.phone.models.AssistModeEnum
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData
import com.fendavex.etuberidemobile.droid.phone.models.SegmentElementSetting
import com.fendavex.etuberidemobile.droid.phone.models.SegmentViewType

class AssistSegmentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SegmentView(context, attrs) {
    override val binding: ViewAssistSegmentBinding =
        ViewAssistSegmentBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setUpView(
        setting: SegmentElementSetting,
        tag: String,
        segmentViewType: SegmentViewType,
        listener: SegmentItemListener,
        isViewScreen: Boolean
    ) {
        super.setUpView(setting, tag, segmentViewType, listener, isViewScreen)
        // Written after super.setUpView so the assist text is the last value text set during
        // setup.
        updateValueText(getAssistModeText())
    }

    override fun updateDisplayData(displayData: DisplayData) {
        super.updateDisplayData(displayData)
        // The refresh runs only when setting, tag and listener are all non-null; if any is null,
        // only the base update happens and the shown text stays as it was.
        segmentElementSetting?.let { setting ->
            tag?.let {
                listener?.let { listener ->
                    setUpView(
                        setting,
                        it,
                        segmentViewType,
                        listener,
                        isViewScreen,
                    )
                }
            }
        }
    }

    /**
     * UNKNOWN shows a plain dash instead of asking the enum for a localized string.
     */
    private fun getAssistModeText(): String {
        return when (assistModeEnum) {
            AssistModeEnum.UNKNOWN -> "-"
            else -> assistModeEnum.getAssistString(context)
        }
    }

    /**
     * Used as an expression with no else branch, so a new AssistModeEnum constant will not compile
     * until it gets a color here. TRAIL and NORM share the normal color, and HIGH and BOOST share
     * the boost color. OFF and UNKNOWN depend on the view type: on MAP both give white_alpha_90,
     * otherwise OFF gives white_alpha_50 and UNKNOWN its own unknown color.
     */
    private fun getAssistModeColor(): Int {
        return when (assistModeEnum) {
            AssistModeEnum.OFF -> {
                when (segmentViewType) {
                    SegmentViewType.MAP -> {
                        resources.getColor(R.color.white_alpha_90, null)
                    }
                    else -> {
                        resources.getColor(R.color.white_alpha_50, null)
                    }
                }
            }
            AssistModeEnum.ECO -> resources.getColor(R.color.assist_eco_item_background_color, null)
            AssistModeEnum.TRAIL,
            AssistModeEnum.NORM -> resources.getColor(R.color.assist_normal_item_background_color, null)
            AssistModeEnum.HIGH,
            AssistModeEnum.BOOST -> resources.getColor(R.color.assist_boost_item_background_color, null)
            AssistModeEnum.WALK -> resources.getColor(R.color.assist_walk_item_background_color, null)
            AssistModeEnum.UNKNOWN -> {
                when (segmentViewType) {
                    SegmentViewType.MAP -> {
                        resources.getColor(R.color.white_alpha_90, null)
                    }
                    else -> {
                        resources.getColor(R.color.assist_unknown_item_background_color, null)
                    }
                }
            }
        }
    }

    /**
     * Over a segment the base background is reused; otherwise each call builds a new rounded
     * rectangle filled with the mode color.
     */
    override fun getBackgroundResource(): Drawable? {
        if (isOverSegment) {
            return super.getBackgroundResource()
        } else {
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius =
                    resources.getDimension(R.dimen.corner_radius_assist_item)
                setColor(getAssistModeColor())
            }
        }
    }

    /**
     * Over a segment the title is a fixed translucent white; otherwise MAP tiles get dark text and
     * other tiles get white.
     */
    override val titleTextColor: Int
        get() = if (isOverSegment) {
            resources.getColor(R.color.white_alpha_80, null)
        } else {
            when (segmentViewType) {
                SegmentViewType.MAP -> resources.getColor(R.color.black_alpha_50, null)
                else -> resources.getColor(R.color.white, null)
            }
        }

    override val valueTextColor: Int
        get() = getAssistModeTextColor()

    /**
     * Over a segment the background comes from the base class, so the mode color moves to the
     * value text. Otherwise MAP tiles use dark text and other tiles use white, which can be read
     * on the mode-colored fill.
     */
    private fun getAssistModeTextColor(): Int {
        return if (isOverSegment) {
            getAssistModeColor()
        } else {
            when (segmentViewType) {
                SegmentViewType.MAP -> resources.getColor(R.color.black_alpha_80, null)
                else -> resources.getColor(R.color.white, null)
            }
        }
    }
}
