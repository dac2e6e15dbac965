/*
 * Delivers one posted location, first to the presenter's view and then to the presenter.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

internal class LocationUpdateRunnable(private val tracker: LocationTrackingListener, private val location: android.location.Location) : Runnable {
    override fun run() {
        tracker.presenter.view.updateLocation(location)
        tracker.presenter.onUpdateLocation(location)
    }
}
