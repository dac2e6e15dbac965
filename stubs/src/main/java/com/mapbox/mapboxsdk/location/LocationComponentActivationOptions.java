// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): what a location component is activated with.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.maps.Style;

public final class LocationComponentActivationOptions {
    private final Style style;
    private final LocationComponentOptions locationComponentOptions;

    private LocationComponentActivationOptions(Builder builder) {
        style = builder.style;
        locationComponentOptions = builder.locationComponentOptions;
    }

    @NonNull
    public static Builder builder(@NonNull Context context, @NonNull Style style) {
        return new Builder(style);
    }

    public static final class Builder {
        private final Style style;
        private LocationComponentOptions locationComponentOptions;

        private Builder(Style style) {
            this.style = style;
        }

        @NonNull
        public Builder locationComponentOptions(@Nullable LocationComponentOptions locationComponentOptions) {
            this.locationComponentOptions = locationComponentOptions;
            return this;
        }

        @NonNull
        public LocationComponentActivationOptions build() {
            // The SDK's build throws when the style is null or not fully loaded; this stub builds
            // with any style.
            return new LocationComponentActivationOptions(this);
        }
    }
}
