/*
 * Shows one RideLogBasicInformationItem as an icon, a title and a value, inflating and attaching
 * its own layout binding. BIKE items use a separate value text with an underline and an optional
 * click handler. All other types use the plain value text. setUpView sets the visibility of all
 * three value views on every call, with INVISIBLE keeping their space, so a reused view carries no
 * state over. For bikes, the text size is reset before the new name is set, and the underline is
 * sized after layout by a one-shot listener.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.widget.TextViewCompat
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewBasicInformationBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.addRipple
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.RideLogBasicInformationType

class BasicInformationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var binding = ViewBasicInformationBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    // get frame layout params default width
    private val underLineDefaultWidth: Int
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            5f,
            resources.displayMetrics
        ).toInt()

    // get frame layout params default margin start
    private val underLineDefaultMarginStart: Int
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            resources.displayMetrics
        ).toInt()

    fun setUpView(item: RideLogBasicInformationItem) {
        binding.imageItemIcon.setImageResource(item.type.iconResID)
        binding.textItemTitle.text = context.getString(item.type.titleResID)
        if (item.type == RideLogBasicInformationType.BIKE) {
            // Runs before the text is set, so auto-sizing starts again from 16sp rather than from
            // a size shrunk to fit an earlier, longer name.
            resetTextItemValueForBikeTextSize()
            binding.textItemValueForBike.text = item.value
            binding.textItemValueForBike.visibility = View.VISIBLE
            binding.viewUnderLine.visibility = View.VISIBLE
            binding.textItemValue.visibility = View.INVISIBLE
            updateBikeViews()
        } else {
            binding.textItemValue.text = item.value
            binding.textItemValueForBike.visibility = View.INVISIBLE
            binding.viewUnderLine.visibility = View.INVISIBLE
            binding.textItemValue.visibility = View.VISIBLE
        }
    }

    fun setBikeNameViewClickListener(listener: () -> Unit) {
        // If a listener is already attached, it returns early, so the first listener stays and the
        // ripple is not added twice; a later listener passed here is ignored.
        if (binding.textItemValueForBike.hasOnClickListeners()) return
        binding.textItemValueForBike.addRipple()
        binding.textItemValueForBike.setOnSingleClickListener { listener() }
    }

    private fun resetTextItemValueForBikeTextSize() {
        // Auto-sizing is turned off first, because TextView ignores a textSize set while
        // auto-sizing is on; it is turned back on after the size is set.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            binding.textItemValueForBike,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
        )
        binding.textItemValueForBike.textSize = 16f
        binding.textItemValueForBike.text = null
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            binding.textItemValueForBike,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
    }

    private fun updateBikeViews() {
        // Widths are known only after layout, so the sizing waits for a global layout pass.
        binding.frameItemValueForBike.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Caps the name at the frame's width so that long names wrap or shrink instead of
                // overflowing.
                binding.textItemValueForBike.maxWidth = binding.frameItemValueForBike.width
                // The underline spans the text plus 5dp: a 200px text at density 2.0 gives 210px,
                // with a 16px start margin.
                binding.viewUnderLine.layoutParams = FrameLayout.LayoutParams(
                    underLineDefaultWidth + binding.textItemValueForBike.width,
                    binding.viewUnderLine.height,
                    Gravity.BOTTOM
                ).apply {
                    marginStart = underLineDefaultMarginStart
                }
                // The listener removes itself so it runs once per setUpView call instead of on
                // every later layout.
                binding.frameItemValueForBike.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
}
