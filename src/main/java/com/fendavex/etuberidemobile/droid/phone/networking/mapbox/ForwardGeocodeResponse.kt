/*
 * Holds the parsed geocoding result and drops features that lie more than 300 km from a given
 * point. Each Feature builds its LatLng from its center pair and decides whether it is within that
 * limit.
 */
package com.fendavex.etuberidemobile.droid.phone.networking.mapbox

import com.google.gson.annotations.SerializedName
import com.mapbox.mapboxsdk.geometry.LatLng
import com.fendavex.etuberidemobile.droid.phone.networking.JsonApiResponse

data class ForwardGeocodeResponse(
    val type: String,
    private val features: List<Feature>
) : JsonApiResponse {
    data class Feature(
        @SerializedName("place_name") val placeName: String,
        private val center: List<Double>
    ) {
        val location: LatLng?
            get() {
                // Center holds longitude first, then latitude; fewer than two values give null.
                val longitude = center.getOrNull(0) ?: return null
                val latitude = center.getOrNull(1) ?: return null
                return LatLng(latitude, longitude)
            }

        fun canShowFeature(target: LatLng): Boolean {
            // A feature with no location is hidden; distanceTo returns meters, so a feature at
            // exactly 300,000 m is kept.
            return location?.let { target.distanceTo(it) }?.let { distance ->
                if (distance <= 300_000) true else false
            } ?: false
        }
    }

    /**
     * 検索結果のリストを指定した地点からの距離でフィルターして返す
     */
    fun excludeFarFeature(latLng: LatLng): List<Feature> {
        val list = mutableListOf<Feature>()
        features.forEach { feature ->
            if (feature.canShowFeature(latLng)) {
                list.add(feature)
            }
        }
        return list
    }
}
