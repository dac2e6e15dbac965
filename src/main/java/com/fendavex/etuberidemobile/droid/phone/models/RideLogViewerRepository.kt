/*
 * Shares one mutable ride log summary, which may be null.
 */
package com.fendavex.etuberidemobile.droid.phone.models

interface RideLogViewerRepository {
    var rideLog: RideLogSummary?
}
