/*
 * Kinds of rows shown in the bike connection list.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

enum class BikeConnectionViewType {
    MY_BIKE,
    WIRELESS_UNIT,
    SENSOR,
    ADD_SENSOR,
}
