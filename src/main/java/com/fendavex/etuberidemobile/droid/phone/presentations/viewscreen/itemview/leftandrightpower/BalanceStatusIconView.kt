/*
 * Colours the inner and outer circles of a balance marker by PedalingBalanceLevelType, fading from
 * the previous type's colours to the new ones over the given duration. The last type is
 * remembered, so a repeated update with the same type does nothing.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.fendavex.etuberidemobile.droid.phone.databinding.ItemBalanceStatusBinding

/**
 * The round marker on the pedaling balance bar; its two circles take the colours of the balance
 * level.
 */
class BalanceStatusIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding = ItemBalanceStatusBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * This is null until the first update. The first call then fades from the new colours to
     * themselves, which simply applies them.
     */
    private var oldBalanceLevelType: PedalingBalanceLevelType? = null

    fun updateLayout(balanceLevelType: PedalingBalanceLevelType, durationMs: Long) {
        // The previous type is read before the field is overwritten, so the fade starts from the
        // colours now shown.
        val oldType = oldBalanceLevelType ?: balanceLevelType
        if (oldBalanceLevelType == balanceLevelType) return
        oldBalanceLevelType = balanceLevelType
        animateColor(binding.outsideCircle, oldType.getOutSideCircleColorId(), balanceLevelType.getOutSideCircleColorId(), durationMs)
        animateColor(binding.insideCircle, oldType.getInSideCircleColorId(), balanceLevelType.getInSideCircleColorId(), durationMs)
    }

    private fun animateColor(view: View, oldColorId: Int, currentColorId: Int, durationMs: Long) {
        // ArgbEvaluator blends each colour channel separately, so the in-between frames show a
        // gradual fade between the two resolved colours.
        ValueAnimator.ofObject(ArgbEvaluator(), context.getColor(oldColorId), context.getColor(currentColorId)).apply {
            duration = durationMs
            addUpdateListener { animator: ValueAnimator ->
                view.setBackgroundColor(animator.animatedValue as Int)
            }
            start()
        }
    }
}
