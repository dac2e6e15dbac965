/*
 * A status bar view that shows a CommonDisplayData snapshot: the assist-mode icon and text, the
 * warning and maintenance buttons, and a battery icon. setCommonDisplayData fills in this content,
 * and updateMoving toggles the moving icon on its own. updateViews switches between map-view
 * colours (light background, black text, dark icons) and default colours (white text, gray icons).
 * Taps on the warning and maintenance buttons go to whichever OnItemClickListener is registered.
 * Calls made through setIndicatorViewPager and updateViews are passed on to the page indicator.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.CommonDisplayViewBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.CommonDisplayData

class CommonDisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    companion object {
        /**
         * Converts 49dp to whole pixels for the screen density, truncating the result with toInt;
         * for example, at density 3.0 this gives 147 px.
         */
        fun getHeightPixel(resources: Resources) = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            49f,
            resources.displayMetrics
        ).toInt()
    }

    private val binding: CommonDisplayViewBinding

    /**
     * Stays null until setOnItemClickListener is called, and the safe calls in init drop any taps
     * made before then.
     */
    private var onItemClickListener: OnItemClickListener? = null

    init {
        // Passing true for attachToParent adds the inflated layout directly as children of this
        // ConstraintLayout.
        binding = CommonDisplayViewBinding.inflate(LayoutInflater.from(context), this, true)

        binding.imageButtonMaintenance.setOnSingleClickListener {
            onItemClickListener?.onMaintenanceClick()
        }
        binding.imageButtonWarning.setOnSingleClickListener {
            onItemClickListener?.onWarningClick()
        }
    }

    fun setCommonDisplayData(data: CommonDisplayData) {
        data.assistMode.run {
            binding.imageAssistMode.setImageResource(assistModeBarImage)
            binding.textAssistMode.text = getAssistString(context)
        }

        // INVISIBLE, rather than GONE, keeps the button's layout space reserved whether or not an
        // alert is present.
        binding.imageButtonWarning.visibility = when (data.hasWarningAlert()) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }

        binding.imageButtonMaintenance.visibility = when (data.hasMaintenanceAlert()) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }

        // The level is applied whatever the connection state, and only visibility depends on
        // isBluetoothLeConnected, so the last level is already in place when the icon reappears.
        binding.imageBattery.setImageLevel(data.batteryLevel)
        binding.imageBattery.visibility = when (data.isBluetoothLeConnected) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
    }

    fun updateMoving(isRunning: Boolean) {
        binding.imageMoving.visibility = when (isRunning) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    fun setIndicatorViewPager(pager: ViewPager2, isViewScreen: Boolean) {
        binding.indicator.setViewPager(pager, isViewScreen)
    }

    /**
     * Only colours and drawables change here. Visibility set by setCommonDisplayData and
     * updateMoving is left as it was.
     */
    fun updateViews(isMapViewDisplayed: Boolean) {
        when (isMapViewDisplayed) {
            true -> {
                setBackgroundResource(R.color.common_display_view_bar_dark_white)
                binding.imageBattery.setImageResource(R.drawable.battery_indicator_map)
                binding.textAssistMode.setTextColor(Color.BLACK)
                binding.indicator.onUpdateIndicatorView(isMapViewDisplayed)
                binding.imageButtonMaintenance.setImageResource(R.drawable.ic_maintenance_dark_icon)
                binding.imageButtonWarning.setImageResource(R.drawable.ic_alert_dark)
                binding.imageMoving.setImageResource(R.drawable.ic_moving_dark_icon)
            }
            false -> {
                setBackgroundResource(R.color.common_display_view_bar)
                binding.imageBattery.setImageResource(R.drawable.battery_indicator)
                binding.textAssistMode.setTextColor(Color.WHITE)
                binding.indicator.onUpdateIndicatorView(isMapViewDisplayed)
                binding.imageButtonMaintenance.setImageResource(R.drawable.ic_maintenance_gray_icon)
                binding.imageButtonWarning.setImageResource(R.drawable.ic_alert_gray)
                binding.imageMoving.setImageResource(R.drawable.ic_moving_gray_icon)
            }
        }
    }

    interface OnItemClickListener {
        fun onMaintenanceClick()

        fun onWarningClick()
    }
}
