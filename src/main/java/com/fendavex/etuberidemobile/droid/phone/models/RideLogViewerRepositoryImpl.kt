/*
 * Stores a shallow copy of each assigned summary, so later caller edits don't reach it; null stays
 * null.
 */
package com.fendavex.etuberidemobile.droid.phone.models

class RideLogViewerRepositoryImpl : RideLogViewerRepository {
    override var rideLog: RideLogSummary? = null
        set(value) {
            field = value?.copy()
        }
}
