// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): how the location component looks and
// tracks; kept, nothing is drawn.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import androidx.annotation.NonNull;

public final class LocationComponentOptions {
    private final boolean trackingGesturesManagement;
    private final int accuracyColor;
    private final int bearingTintColor;
    private final int[] padding;

    private LocationComponentOptions(Builder builder) {
        trackingGesturesManagement = builder.trackingGesturesManagement;
        accuracyColor = builder.accuracyColor;
        bearingTintColor = builder.bearingTintColor;
        padding = builder.padding;
    }

    @NonNull
    public static Builder builder(@NonNull Context context) {
        // The SDK starts this builder from the default location component style's attributes; here
        // the context is ignored and both colours start at 0.
        return new Builder();
    }

    public static final class Builder {
        private boolean trackingGesturesManagement;
        private int accuracyColor;
        private int bearingTintColor;
        private int[] padding = new int[4];

        @NonNull
        public Builder trackingGesturesManagement(boolean trackingGesturesManagement) {
            this.trackingGesturesManagement = trackingGesturesManagement;
            return this;
        }

        @NonNull
        public Builder accuracyColor(int accuracyColor) {
            this.accuracyColor = accuracyColor;
            return this;
        }

        @NonNull
        public Builder bearingTintColor(int bearingTintColor) {
            this.bearingTintColor = bearingTintColor;
            return this;
        }

        @NonNull
        public Builder padding(@NonNull int[] padding) {
            this.padding = padding;
            return this;
        }

        @NonNull
        public LocationComponentOptions build() {
            return new LocationComponentOptions(this);
        }
    }
}
