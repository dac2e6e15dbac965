/*
 * Results of starting ride logging, including one combined GPS-and-capacity failure.
 */
package com.fendavex.etuberidemobile.droid.phone.models

enum class RideLogStartValidationResult {
    STARTED,
    NOT_LOGGED_IN,
    NOT_ENABLED_GPS,
    CAPACITY_LACK,
    NOT_ENABLED_GPS_AND_CAPACITY_LACK
}
