/*
 * Names three ride-log file kinds, each with a string code, a file-name prefix and an extension.
 * For example, LONGITUDE_LATITUDE gives code "2", prefix longitude_latitude_ and extension json.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

enum class RideLogFileType(val value: String){
    FIT("1"),
    LONGITUDE_LATITUDE("2"),
    MAP_IMAGE("3");

    val filePrefix: String
        get() = when(this) {
            FIT -> "ride_logs_detail_"
            LONGITUDE_LATITUDE -> "longitude_latitude_"
            MAP_IMAGE -> "snapshot_v2_"
        }

    val extension: String
        get() = when(this) {
            FIT -> "fit"
            LONGITUDE_LATITUDE -> "json"
            MAP_IMAGE -> "jpeg"
        }
}
