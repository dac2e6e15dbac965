// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): options of a GeoJSON source.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class GeoJsonOptions extends HashMap<String, Object> {
    @NonNull
    public GeoJsonOptions withLineMetrics(boolean lineMetrics) {
        put("lineMetrics", lineMetrics);
        return this;
    }
}
