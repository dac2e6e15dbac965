/*
 * Adapts location callbacks into work posted to a Handler, so that a LocationUpdateRunnable
 * applies each update later.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import android.os.Handler

internal class LocationTrackingListener(val presenter: MapPresenter) : (android.location.Location) -> Unit {
    override fun invoke(location: android.location.Location) {
        // Handler() binds to the calling thread's Looper, so the callback must arrive on a thread
        // that has one.
        Handler().post(LocationUpdateRunnable(this, location))
    }
}
