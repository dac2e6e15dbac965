/*
 * Draws a filled pie wedge whose size follows rotationAngle, shaded by a radial gradient from the
 * view's center. Setting rotationAngle redraws the view, so IndicatorViewAnimation can drive it
 * frame by frame through animate. The gradient colors start transparent and change only through
 * updateGradationColor, which does not redraw by itself; new colors appear on the next draw.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation

/**
 * 円グラフスタイルのメーターを表示するViewです
 * @param context Context
 * @param attrs AttributeSet
 */

class InnerIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), IndicatorView {

    override var rotationAngle: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Must hold three colors, one per gradient stop in drawIndicator, because RadialGradient
     * rejects colors and positions of different lengths.
     */
    private var gradationColors = intArrayOf(
        Color.TRANSPARENT,
        Color.TRANSPARENT,
        Color.TRANSPARENT)

    private val halfWidth get() = width / 2f
    private val halfHeight get() = height / 2f

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            // Skipping a zero-sized view also avoids a zero gradient radius.
            if (width != 0 && height != 0) {
                drawIndicator(canvas)
            }
        }
    }

    private fun drawIndicator(canvas: Canvas) {
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

        val positions = floatArrayOf(
            TRANSPARENT_COLOR_POSITION,
            GRADATION_END_COLOR_POSITION,
            GRADATION_START_COLOR_POSITION)

        // Example: a 200 px wide view places the three colors at 0, 85 and 100 px from the center.
        val shader = RadialGradient(
            halfWidth, halfHeight, halfWidth,
            gradationColors, positions, Shader.TileMode.CLAMP)

        val paint = Paint().apply {
            this.shader = shader
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.SQUARE
        }
        // The sweep is negated, so a positive angle runs counterclockwise from the bottom; for
        // example, 90 fills the quarter between the bottom and the right edge.
        canvas.drawArc(rect, START_ANGLE, -rotationAngle, true, paint)
    }

    override fun animate(animation: Animation) {
        startAnimation(animation)
    }

    /**
     * Gradationに使用する色を変更します
     * @param gradationColors 色の配列
     */
    fun updateGradationColor(gradationColors: IntArray) {
        this.gradationColors = gradationColors
    }

    companion object {
        private const val START_ANGLE = 90f
        private const val TRANSPARENT_COLOR_POSITION = 0f
        private const val GRADATION_END_COLOR_POSITION = 0.85f
        private const val GRADATION_START_COLOR_POSITION = 1f
    }
}
