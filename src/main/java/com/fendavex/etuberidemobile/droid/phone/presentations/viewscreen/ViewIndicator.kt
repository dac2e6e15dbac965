/*
 * Draws a row of page markers for a ViewPager2 and shows the marker of the current page in the
 * checked state. setViewPager must be called first: it reads the page count from the pager's
 * ViewScreenPagerAdapter, builds one mutated drawable per page, and registers listeners that keep
 * the checked marker in step with page selection and re-attachment. onMeasure and onLayout size
 * the row from the first drawable and centre the markers two drawable widths apart, and onDraw
 * paints them. Each marker is a circle or a rectangle, with an inverted variant while the map view
 * is shown.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber

class ViewIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    companion object {
        /**
         * Drawables that react to state_checked take on their selected look with ON_STATE, and the
         * empty OFF_STATE clears it.
         */
        private val ON_STATE = intArrayOf(android.R.attr.state_checked)
        private val OFF_STATE = intArrayOf()
    }

    private var numOfViews = 0
    private val drawables = mutableListOf<Drawable>()
    /**
     * Index of the checked marker, after the adapter's getActualPosition mapping (setViewPager
     * seeds it with the raw currentItem).
     */
    private var position: Int = 0
    private var viewPager: ViewPager2? = null
    private var isViewScreen: Boolean = false
    private var isVisibleRideLogDrawable: Boolean = false
    private var isMapViewDisplayed: Boolean = false

    // 表示が反転するのでこの関数で切り替え
    private fun getCircleDrawableID(): Int {
        return if (isMapViewDisplayed) {
            R.drawable.ic_circle_inversion
        } else {
            R.drawable.ic_circle
        }
    }

    private fun getRectangleDrawableID(): Int {
        return if (isMapViewDisplayed) {
            R.drawable.ic_rectangle_inversion
        } else {
            R.drawable.ic_rectangle
        }
    }

    /**
     * Null when no pager is bound or its adapter is another type, and callers then fall back to a
     * count or position of 0.
     */
    private val adapter: ViewScreenPagerAdapter?
        get() = viewPager?.adapter as? ViewScreenPagerAdapter

    fun setViewPager(
        viewPager2: ViewPager2,
        isViewScreen: Boolean,
    ) {
        this.isViewScreen = isViewScreen
        this.isVisibleRideLogDrawable = isViewScreen && ETubeRideApplication.instance.countryRepository.canLoginGigya
        this.viewPager = viewPager2
        this.position = viewPager2.currentItem
        updateNumOfViews()

        // On re-attachment the adapter count may differ, so the markers are rebuilt before the
        // current page is re-checked.
        this.viewPager?.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                updateNumOfViews()
                this@ViewIndicator.viewPager?.let { setPosition(it.currentItem) }
            }

            override fun onViewDetachedFromWindow(v: View) {}
        }
        )
        this.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                setPosition(position)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * The width fits n markers plus n-1 gaps, each one marker wide: with n=3 and a 10px marker the
     * row needs 50px plus padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (numOfViews == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val drawable = drawables[0]

        val desiredWidth = (paddingLeft + drawable.intrinsicWidth * (2 * numOfViews - 1) + paddingRight).coerceAtLeast(suggestedMinimumWidth)
        val desiredHeight = (paddingTop + drawable.intrinsicHeight + paddingBottom).coerceAtLeast(suggestedMinimumHeight)
        setMeasuredDimension(
            resolveSizeAndState(desiredWidth, widthMeasureSpec, 0),
            resolveSizeAndState(desiredHeight, heightMeasureSpec, 0)
        )
    }

    /**
     * startPointX is the centre of the first marker, and centres step by twice the marker width.
     * Example: 50px available, no padding, 10px markers, n=3: the spacing is 20, the start is
     * 25-20=5, so the markers span 0-10, 20-30 and 40-50.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (numOfViews == 0) {
            return
        }
        val availableWidth = measuredWidth - paddingRight - paddingLeft
        val availableHeight = measuredHeight - paddingBottom - paddingTop
        val drawable = drawables[0]
        val spacingBetweenDrawables = drawable.intrinsicWidth * 2
        val startPointX = (paddingLeft + availableWidth / 2.0f - spacingBetweenDrawables.toFloat() * (numOfViews - 1) / 2.0f)
        val top = paddingTop + availableHeight / 2 - drawable.intrinsicHeight / 2
        val bottom = paddingTop + availableHeight / 2 + drawable.intrinsicHeight / 2
        for ((i, drawable) in drawables.withIndex()) {
            val left = startPointX + i * spacingBetweenDrawables - drawable.intrinsicWidth / 2.0f
            drawable.setBounds(left.toInt(), top, (left + drawable.intrinsicWidth).toInt(), bottom)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (drawable in drawables) {
            drawable.draw(canvas)
        }
    }

    /**
     * Without this, invalidateDrawable on the markers would not count them as this view's
     * drawables and would not trigger a redraw.
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        return super.verifyDrawable(who) || drawables.contains(who)
    }

    /**
     * Grows or shrinks the marker list to the adapter's getActualCount, then re-checks the current
     * page and relayouts so the new drawables get bounds. An unchanged count returns before any of
     * this.
     */
    private fun updateNumOfViews() {
        val numOfViews = adapter?.getActualCount() ?: 0
        if (numOfViews == this.numOfViews) {
            return
        }
        while (this.numOfViews < numOfViews) {
            // mutate() keeps state changes on one marker from spreading to others loaded from the
            // same resource.
            val drawable = ContextCompat.getDrawable(context, getIndicatorDrawableID(drawables.size))?.mutate()
            if (drawable != null) {
                drawables.add(drawable)
                // setPosition returns early when the position is unchanged, so a new marker at the
                // current slot has to be checked here.
                if (this.numOfViews == position) {
                    drawable.state = ON_STATE
                }
            }
            this.numOfViews++
        }
        while (this.numOfViews > numOfViews) {
            this.numOfViews--
            drawables.removeAt(this.numOfViews)
        }
        setPosition(viewPager?.currentItem ?: 0)
        requestLayout()
    }

    /**
     * Maps a pager position to a marker index through the adapter. It ignores indexes past the
     * last marker and positions that are already current, and otherwise checks only that marker.
     */
    private fun setPosition(position: Int) {
        val actualPosition = adapter?.getActualPosition(position) ?: 0
        if (actualPosition >= numOfViews) {
            return
        }
        if (actualPosition == this.position) {
            return
        }
        this.position = actualPosition
        for ((i, drawable) in drawables.withIndex()) {
            drawable.state = if (i == actualPosition) ON_STATE else OFF_STATE
            invalidateDrawable(drawable)
        }
    }

    /**
     * Swaps the marker at currentItem for a freshly loaded one in the checked state; currentItem
     * indexes drawables directly, so it must be below their count. The new drawable has no bounds
     * until the requested layout runs.
     */
    fun onUpdateSelectItemViews(currentItem: Int) {
        val drawableId = getIndicatorDrawableID(currentItem)
        ContextCompat.getDrawable(context, drawableId)?.mutate()?.let {
            it.state = ON_STATE
            drawables[currentItem] = it
            requestLayout()
        }
    }

    /**
     * Reloads every marker for the new map-view flag and re-checks the one at position.
     * Replacements start without bounds, so requestLayout is needed before they draw.
     */
    fun onUpdateIndicatorView(isMapViewDisplayed: Boolean) {
        this.isMapViewDisplayed = isMapViewDisplayed
        for ((i, drawable) in drawables.withIndex()) {
            ContextCompat.getDrawable(context, getIndicatorDrawableID(i))?.mutate()?.let {
                drawables[i] = it
                if (i == position) {
                    it.state = ON_STATE
                }
            }
        }
        requestLayout()
    }

    /**
     * The view screen always uses circles. Elsewhere the map page is a circle, and other pages are
     * circles when they are in selectViews and rectangles otherwise.
     */
    private fun getIndicatorDrawableID(position: Int): Int {
        if (isViewScreen) {
                return getCircleDrawableID()
        }

        val selectViews = ETubeRideApplication.instance.viewSettingsRepository.selectViews
        val pageNumber = adapter?.getCurrentViewNumber(position)

        return if (pageNumber != ViewNumber.MAP.pageNumber) {
            // マップビュー以外
            if (selectViews.contains(pageNumber)) {
                // 選択されている場合
                getCircleDrawableID()
            } else {
                getRectangleDrawableID()
            }
        } else {
            getCircleDrawableID()
        }
    }
}
