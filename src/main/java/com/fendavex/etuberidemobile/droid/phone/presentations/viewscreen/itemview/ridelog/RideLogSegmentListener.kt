/*
 * Callback through which the ride-log presenter asks its view to run animations.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.ridelog

interface RideLogSegmentListener {
    fun startAnimations()
}
