// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): an icon placed on the map.
package com.mapbox.mapboxsdk.plugins.annotation;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Symbol {
    private final long id;
    private final LatLng latLng;
    private final Float[] iconOffset;
    private String iconImage;

    Symbol(long id, LatLng latLng, String iconImage, Float[] iconOffset) {
        this.id = id;
        this.latLng = latLng;
        this.iconImage = iconImage;
        this.iconOffset = iconOffset;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public LatLng getLatLng() {
        return latLng;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    /**
     * This getter is package-private here, unlike the plugin's public getter, which returns a
     * PointF.
     */
    Float[] getIconOffset() {
        return iconOffset;
    }
}
