/*
 * Contract for an activity that can be asked to show a ride-log detail.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations

interface RideLogListViewableActivity {
    fun showRideLogDetail()
}
