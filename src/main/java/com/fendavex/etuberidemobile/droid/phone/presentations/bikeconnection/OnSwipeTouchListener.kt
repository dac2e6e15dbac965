package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Reports a horizontal swipe over the view. Events are not consumed, so the view still gets its
 * clicks.
 */
open class OnSwipeTouchListener : View.OnTouchListener {

    companion object {
        /**
         * The horizontal distance, in dp, a swipe must cover.
         */
        private const val SWIPE_DISTANCE_DP = 50
    }

    private var downX = 0f
    private var downY = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val distanceX = event.x - downX
                val distanceY = event.y - downY
                val swipeDistance = SWIPE_DISTANCE_DP * view.resources.displayMetrics.density
                if (abs(distanceX) > swipeDistance && abs(distanceX) > abs(distanceY)) {
                    if (distanceX < 0) onSwipeLeft() else onSwipeRight()
                }
            }
        }
        return false
    }

    open fun onSwipeLeft() {}

    open fun onSwipeRight() {}
}
