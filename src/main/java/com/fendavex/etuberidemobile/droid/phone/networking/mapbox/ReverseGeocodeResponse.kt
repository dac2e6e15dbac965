/*
 * Holds a parsed reverse-geocoding reply: a type string and a list of features, each mapping the
 * JSON keys place_type and place_name onto camel-case properties.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.google.gson.annotations.SerializedName
import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse

data class ReverseGeocodeResponse(
    val type: String,
    val features: List<Feature>
) : JsonApiResponse {
    data class Feature(
        @SerializedName("place_type")
        val placeType: List<String>,
        @SerializedName("place_name")
        val placeName: String,
        val text: String

    )}
