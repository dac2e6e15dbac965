// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): one layout or paint property of a layer.
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(@NonNull String name, T value) {
        this.name = name;
        this.value = value;
    }
}
