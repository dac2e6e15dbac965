// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): what a new symbol is made of.
package com.mapbox.mapboxsdk.plugins.annotation;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class SymbolOptions {
    private LatLng latLng;
    private String iconImage;
    private Float[] iconOffset = {0f, 0f};

    @NonNull
    public SymbolOptions withLatLng(@NonNull LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    @NonNull
    public SymbolOptions withIconImage(@NonNull String iconImage) {
        this.iconImage = iconImage;
        return this;
    }

    @NonNull
    public SymbolOptions withIconOffset(@NonNull Float[] iconOffset) {
        this.iconOffset = iconOffset;
        return this;
    }

    /**
     * If no position was set, this stub builds a symbol with a null LatLng, whereas the plugin
     * throws.
     */
    Symbol build(long id) {
        return new Symbol(id, latLng, iconImage, iconOffset);
    }
}
