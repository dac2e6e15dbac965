/*
 * Fixed page addresses; BIKE_CONNECTION_HELP_URL holds a %s slot that must be filled with
 * String.format before use.
 */
package com.fendavex.etuberidemobile.droid.phone.models

object Constants {
    const val STORE_URL = "https://play.google.com/store/apps/details?id=com.fendavex.etuberidemobile.droid.phone"
    const val BIKE_CONNECTION_HELP_URL = "https://si.bikemaker.example/#/%s/iUM/7J50A/starting_etube/TOC_STARTING_ETUBE"
    const val HOW_TO_USE_URL = "https://e-tuberide.bikemaker.example/how_to_use/"
    const val E_TUBE_RIDE_WEBSITE_URL = "https://bike.bikemaker.example/e-tube/ride.html"
}
