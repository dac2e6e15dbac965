package com.fendavex.etuberidemobile.droid.phone.networking

/**
 * Each entry pairs a host with the encoding that ApiRequest.encoding returns for it.
 */
enum class BaseURLType(private val defaultBaseURL: String,val encoding: String) {
    E_TUBE_DB(
        defaultBaseURL = "https://api.example/",
        encoding = "UTF-16"
    ),
    STRAVA(
        defaultBaseURL = "https://www.strava.com",
        encoding = "UTF-8"
    ),
    MAPBOX(
        defaultBaseURL = "https://api.mapbox.com",
        encoding = "UTF-8"
    ),
    NONE("", "");

    /**
     * Read on every use, so the system property "etube.baseurl.<entry name>" (set by the stand-in
     * servers) replaces the host even after this class has loaded.
     */
    val baseURL: String
        get() = System.getProperty("etube.baseurl.$name", defaultBaseURL)
}
