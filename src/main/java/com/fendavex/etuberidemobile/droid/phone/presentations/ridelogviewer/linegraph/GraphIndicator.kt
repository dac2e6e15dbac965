/*
 * Custom view that draws one circle dot per page of a ViewPager2 whose adapter is a
 * LineGraphPagerAdapter and marks the current page's dot as checked. setViewPager must be called
 * first; it reads the page count, builds or trims the dot list and registers a page callback.
 * setPosition then switches dot states and invalidates them. onMeasure and onLayout size and
 * centre the dots using the first dot's intrinsic size, so all dots are treated as the same size.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.fendavex.etuberidemobile.droid.phone.R
import kotlin.math.max

class GraphIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var viewPager: ViewPager2? = null
    private var numOfViews = 0
    private var position = 0
    private val drawables = ArrayList<Drawable>()

    /**
     * Null when no pager is set or its adapter is not a LineGraphPagerAdapter; the page count then
     * reads as 0 and no dots are shown.
     */
    private val adapter: LineGraphPagerAdapter?
        get() {
            with(viewPager?.adapter as? LineGraphPagerAdapter) {
               return this
            }
        }

    /**
     * Page count is read only here, so later changes to the adapter's item count are not picked up
     * unless this is called again; each call also registers another callback.
     */
    fun setViewPager(viewPager2: ViewPager2) {
        this.viewPager = viewPager2
        position = viewPager2.currentItem
        setUpNumOfViews()
        this.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                setPosition(position)
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no dots the view falls back to default measurement.
        if (numOfViews == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val d = drawables[0]
        // Fits n dots with n-1 gaps one dot wide: 3 dots of 10px need 50px plus horizontal
        // padding.
        val minWidth = max(
            suggestedMinimumWidth, paddingLeft + paddingRight +
                    d.intrinsicWidth * (2 * numOfViews - 1)
        )
        val minHeight = max(
            suggestedMinimumHeight, paddingTop + paddingBottom +
                    d.intrinsicHeight
        )
        setMeasuredDimension(
            resolveSizeAndState(minWidth, widthMeasureSpec, 0),
            resolveSizeAndState(minHeight, heightMeasureSpec, 0)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (numOfViews == 0) {
            return
        }
        val width = measuredWidth - paddingRight - paddingLeft
        val height = measuredHeight - paddingBottom - paddingTop
        val len = numOfViews
        val diameter = drawables[0]
        // Centre-to-centre spacing is two dot widths. With inner width 100, 3 dots of 10px and no
        // padding, margin is 20 and start is 30, so centres sit at 30, 50 and 70 and the left
        // edges at 25, 45 and 65.
        val margin = diameter.intrinsicWidth * 2
        val start =
            paddingLeft + width / 2f - ((len - 1) * margin / 2f)
        val halfH: Int = paddingTop + height / 2
        val top0: Int = halfH - (diameter.intrinsicHeight / 2)
        val bottom: Int = halfH + (diameter.intrinsicHeight / 2)
        var i: Int = 0
        for (drawable in drawables) {
            val l = start + i * margin - drawable.intrinsicWidth / 2f
            val r = l + drawable.intrinsicWidth
            drawable.setBounds(l.toInt(), top0, r.toInt(), bottom)
            i += 1
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (d in drawables) {
            d.draw(canvas)
        }
    }

    /**
     * Claiming the dots lets invalidateDrawable in setPosition trigger a redraw of this view.
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        return super.verifyDrawable(who) || drawables.contains(who)
    }

    private fun setUpNumOfViews() {
        val num = adapter?.itemCount ?: 0
        if (num == numOfViews) {
            return
        }
        while (numOfViews < num) {
            // mutate gives each dot its own state, so setting one dot's state does not change dots
            // that share the same resource.
            val d = ContextCompat.getDrawable(context, R.drawable.ic_circle)?.mutate()

            if (d != null) {
                drawables.add(d)
                // Sets the initial checked dot as dots are created; the setPosition call below
                // returns early when the current item equals position.
                if (numOfViews == position) {
                    d.setState(ON_STATE)
                }
            }
            numOfViews++
        }
        while (numOfViews > num) {
            numOfViews--
            drawables.removeAt(numOfViews)
        }
        setPosition(viewPager?.currentItem ?: 0)
        requestLayout()
    }

    private fun setPosition(newValue: Int) {
        // Indexes beyond the dot count and the already-selected index are ignored.
        if (newValue >= numOfViews) return
        if (newValue == position) return
        position = newValue
        var i = 0
        for (d in drawables) {
            d.setState(if (i == newValue) ON_STATE else OFF_STATE)
            invalidateDrawable(d)
            i += 1
        }
    }

    companion object {
        /**
         * The checked state marks the selected dot; the empty set clears it on the others.
         */
        private val ON_STATE = intArrayOf(android.R.attr.state_checked)
        private val OFF_STATE = intArrayOf()
    }
}
