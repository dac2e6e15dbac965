// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): a source holding GeoJSON features
// (com.mapbox.geojson, the served package).
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    private FeatureCollection featureCollection;

    public GeoJsonSource(@NonNull String id, @Nullable FeatureCollection features) {
        this(id, features, new GeoJsonOptions());
    }

    public GeoJsonSource(@NonNull String id, @Nullable Feature feature) {
        this(id, feature, new GeoJsonOptions());
    }

    public GeoJsonSource(@NonNull String id, @Nullable Feature feature, @NonNull GeoJsonOptions options) {
        this(id, feature == null ? null : FeatureCollection.fromFeature(feature), options);
    }

    private GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        super(id);
        this.featureCollection = features;
        this.options = options;
    }

    /**
     * Only stores the collection and redraws nothing, unlike the SDK, where this replaces the
     * source's data on the map.
     */
    public void setGeoJson(@Nullable FeatureCollection featureCollection) {
        this.featureCollection = featureCollection;
    }
}
