// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): builds camera changes.
package com.mapbox.mapboxsdk.camera;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    @NonNull
    public static CameraUpdate newCameraPosition(@NonNull CameraPosition cameraPosition) {
        return mapboxMap -> cameraPosition;
    }

    @NonNull
    public static CameraUpdate newLatLng(@NonNull LatLng latLng) {
        return mapboxMap -> new CameraPosition.Builder().target(latLng).build();
    }

    @NonNull
    public static CameraUpdate newLatLngZoom(@NonNull LatLng latLng, double zoom) {
        return mapboxMap -> new CameraPosition.Builder().target(latLng).zoom(zoom).build();
    }

    /**
     * Centres the bounds and zooms so that they fit the map view less the padding (pixels) on every side.
     */
    @NonNull
    public static CameraUpdate newLatLngBounds(@NonNull LatLngBounds bounds, int padding) {
        return mapboxMap -> mapboxMap.getCameraForLatLngBounds(bounds, new int[] {padding, padding, padding, padding});
    }
}
