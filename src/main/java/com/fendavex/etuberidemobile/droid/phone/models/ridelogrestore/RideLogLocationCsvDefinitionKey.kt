/*
 * Names the three CSV headers the location decoder reads and finds a key by exact, case-sensitive
 * match on its header string.
 */
package com.fendavex.etuberidemobile.droid.phone.models.ridelogrestore

internal enum class RideLogLocationCsvDefinitionKey(val key: String) {
    PAUSE_COUNT("pauseCount"),
    LATITUDE("latitude"),
    LONGITUDE("longitude"),
    ;

    companion object {

        /**
         * 該当なしはnullを返却
         */
        fun fromKey(key: String): RideLogLocationCsvDefinitionKey? {
            return values().find { it.key == key }
        }
    }
}
