/*
 * Draws a translucent arc outline whose length follows rotationAngle. Setting the angle redraws
 * the view, so IndicatorViewAnimation can animate it through animate. Unlike the inner view, it
 * sweeps clockwise and reads its stroke width and color from resources on every draw.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation

import com.fendavex.etuberidemobile.droid.phone.R

class OuterIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), IndicatorView {

    override var rotationAngle: Float = 0.0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            if (width != 0 && height != 0) {
                drawIndicator(canvas)
            }
        }
    }

    private fun drawIndicator(canvas: Canvas) {
        val strokeWidth = resources.getDimension(R.dimen.indicator_stroke_width)
        // The bounds are inset by half the stroke because the stroke is centered on the path,
        // which keeps it inside the view; for example, a 4 px stroke gives a 2 px inset.
        val offset = strokeWidth / 2
        val rect = RectF(offset, offset, width - offset, height - offset)
        val paint = Paint().apply {
            color = context.getColor(R.color.white_alpha_25)
            style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth
        }
        // Starting at the bottom, a positive sweep runs clockwise toward the left, and useCenter
        // false draws only the rim.
        canvas.drawArc(rect, START_ANGLE, rotationAngle, false, paint)
    }

    override fun animate(animation: Animation) {
        startAnimation(animation)
    }

    companion object {
        private const val START_ANGLE = 90f
    }
}
