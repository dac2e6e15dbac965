/*
 * Replaces a GeoJSON source's data once the style has loaded, looking the source up by its ID.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

// geoJsonSourceにFeatureCollectionを設定
internal class UpdateSourceStyleListener(
    private val fragment: MapFragment,
    private val sourceID: String,
    private val featureCollection: FeatureCollection
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        val source = style.getSourceAs<GeoJsonSource>(sourceID)
        // If no source is found for this ID, nothing is set.
        source?.let {
            // requireActivity throws if the fragment is detached when the callback fires.
            fragment.requireActivity().runOnUiThread {
                it.setGeoJson(featureCollection)
            }
        }
    }
}
