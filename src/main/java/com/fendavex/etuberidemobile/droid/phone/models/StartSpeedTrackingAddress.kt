package com.fendavex.etuberidemobile.droid.phone.models

import android.location.Location

/**
 * Passes a location's latitude and longitude to RideLogger.fetchAddress with its third argument
 * set to true.
 */
internal suspend fun fetchAddressForLocation(location: Location) {
    RideLogger.fetchAddress(location.latitude, location.longitude, true)
}
