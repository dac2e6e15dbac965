package com.fendavex.etuberidemobile.droid.phone.networking

/**
 * Each entry pairs a host with the encoding that ApiRequest.encoding returns for it.
 */
enum class BaseURLType(val baseURL: String,val encoding: String) {
    E_TUBE_DB(
        baseURL = "https://api.example/",
        encoding = "UTF-16"
    ),
    STRAVA(
        baseURL = "https://www.strava.com",
        encoding = "UTF-8"
    ),
    MAPBOX(
        baseURL = "https://api.mapbox.com",
        encoding = "UTF-8"
    ),
    NONE("", "");
}
