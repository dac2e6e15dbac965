// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): a style layer and its properties by name.
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    protected Layer(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setProperties(@NonNull PropertyValue<?>... properties) {
        for (PropertyValue<?> property : properties) {
            this.properties.put(property.name, property.value);
        }
    }
}
