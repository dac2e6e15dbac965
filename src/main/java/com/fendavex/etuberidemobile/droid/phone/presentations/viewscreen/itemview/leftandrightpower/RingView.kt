/*
 * Draws a full circle outline in a translucent white resource colour, sized to fill the view.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.fendavex.etuberidemobile.droid.phone.R

class RingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    companion object {
        private const val STROKE_WIDTH = 2.5f
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn without a canvas.
        canvas?.let { drawArc(it) }
    }

    private fun drawArc(canvas: Canvas) {
        val resources = resources
        // strokeWidthはdpで指定してpxに変換する
        val strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            STROKE_WIDTH,
            resources.displayMetrics,
        )
        // The stroke is centred on the oval's edge, so insetting by half of it keeps the line
        // inside the view bounds; e.g. a 2.5 dp stroke at density 2 is 5 px, so the oval runs from
        // 2.5 px to the width minus 2.5 px.
        val rect = strokeWidth / 2.0f
        val rectF = RectF(rect, rect, width.toFloat() - rect, height.toFloat() - rect)
        val paint = Paint()
        paint.run {
            isAntiAlias = true
            style = Paint.Style.STROKE
            setStrokeWidth(strokeWidth)
            color = resources.getColor(R.color.white_alpha_25)
        }
        canvas.drawArc(rectF, 0f, 360f, false, paint)
    }
}
