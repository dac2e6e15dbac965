// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): a map style holding its sources, layers
// (bottom to top) and images. A style URI is not fetched, so a style starts with the Builder's content only.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    public static final String MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v11";

    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(Builder builder) {
        for (Source source : builder.sources) {
            addSource(source);
        }
        layers.addAll(builder.layers);
        images.putAll(builder.images);
    }

    public void addSource(@NonNull Source source) {
        // The SDK throws CannotAddSourceException when a source with this id is already in the
        // style; this stub replaces that source instead.
        sources.put(source.getId(), source);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(@NonNull String id) {
        return (T) sources.get(id);
    }

    @NonNull
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    @Nullable
    public Layer getLayer(@NonNull String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) return layer;
        }
        return null;
    }

    /**
     * An index outside the layer list (e.g. -1 for a layer that is not in this style) puts the layer on top.
     */
    public void addLayerAt(@NonNull Layer layer, int index) {
        // The SDK throws CannotAddLayerException for a layer id already in the style; this stub
        // adds the layer again.
        if (index < 0 || index > layers.size()) {
            layers.add(layer);
        } else {
            layers.add(index, layer);
        }
    }

    public void addImage(@NonNull String name, @NonNull Bitmap image) {
        images.put(name, image);
    }

    @Nullable
    public Bitmap getImage(@NonNull String id) {
        return images.get(id);
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public static class Builder {
        private String styleUri;
        private final List<Source> sources = new ArrayList<>();
        private final List<Layer> layers = new ArrayList<>();
        private final Map<String, Bitmap> images = new HashMap<>();

        @NonNull
        public Builder fromUri(@NonNull String url) {
            styleUri = url;
            return this;
        }

        @NonNull
        public Builder withSources(@NonNull Source... sources) {
            this.sources.addAll(Arrays.asList(sources));
            return this;
        }

        @NonNull
        public Builder withLayers(@NonNull Layer... layers) {
            this.layers.addAll(Arrays.asList(layers));
            return this;
        }

        @NonNull
        public Builder withLayer(@NonNull Layer layer) {
            layers.add(layer);
            return this;
        }

        @NonNull
        public Builder withImage(@NonNull String id, @NonNull Bitmap image) {
            images.put(id, image);
            return this;
        }
    }
}
