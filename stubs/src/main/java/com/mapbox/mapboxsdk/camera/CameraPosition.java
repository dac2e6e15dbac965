// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): where the camera looks. Values a Builder
// leaves unset are NaN (target null) and keep the map's current value when applied.
package com.mapbox.mapboxsdk.camera;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraPosition {
    public final LatLng target;
    public final double zoom;
    public final double tilt;
    public final double bearing;

    public CameraPosition(LatLng target, double zoom, double tilt, double bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static final class Builder {
        private LatLng target;
        private double zoom = Double.NaN;
        private double tilt = Double.NaN;
        private double bearing = Double.NaN;

        @NonNull
        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        @NonNull
        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        @NonNull
        public Builder tilt(double tilt) {
            this.tilt = tilt;
            return this;
        }

        @NonNull
        public Builder bearing(double bearing) {
            this.bearing = bearing;
            return this;
        }

        @NonNull
        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
