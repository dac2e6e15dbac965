// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): keeps the symbols of a map
// and tells its click listeners when a map tap lands on a symbol's icon (the style image's size, centred on the
// symbol's position moved by its icon offset).
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.ArrayList;
import java.util.List;

public class SymbolManager {
    // half the side of the tap area of a symbol whose image is not in the style, in dp
    private static final float DEFAULT_HALF_ICON_SIZE = 12;

    private final MapView mapView;
    private final MapboxMap mapboxMap;
    private final Style style;
    private final LongSparseArray<Symbol> annotations = new LongSparseArray<>();
    private final List<OnSymbolClickListener> clickListeners = new ArrayList<>();
    private long currentId;
    private Boolean iconAllowOverlap;
    private Boolean textAllowOverlap;

    public SymbolManager(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap, @NonNull Style style) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
        this.style = style;
        mapboxMap.addOnMapClickListener(this::onMapClick);
    }

    public Boolean getIconAllowOverlap() {
        return iconAllowOverlap;
    }

    public void setIconAllowOverlap(Boolean iconAllowOverlap) {
        this.iconAllowOverlap = iconAllowOverlap;
    }

    public Boolean getTextAllowOverlap() {
        return textAllowOverlap;
    }

    public void setTextAllowOverlap(Boolean textAllowOverlap) {
        this.textAllowOverlap = textAllowOverlap;
    }

    public void addClickListener(@NonNull OnSymbolClickListener listener) {
        clickListeners.add(listener);
    }

    @NonNull
    public Symbol create(@NonNull SymbolOptions options) {
        Symbol symbol = options.build(currentId++);
        annotations.put(symbol.getId(), symbol);
        return symbol;
    }

    public void delete(@NonNull Symbol symbol) {
        annotations.remove(symbol.getId());
    }

    public void delete(@NonNull List<Symbol> symbols) {
        for (Symbol symbol : symbols) {
            delete(symbol);
        }
    }

    /**
     * The plugin pushes the symbols into its map source here; nothing is drawn, so the annotations are all there is.
     */
    public void updateSource() {
    }

    @NonNull
    public LongSparseArray<Symbol> getAnnotations() {
        return annotations;
    }

    // The topmost (last created) symbol under the tap gets the click.
    private boolean onMapClick(LatLng point) {
        float density = mapView.getResources().getDisplayMetrics().density;
        PointF tap = mapboxMap.getProjection().toScreenLocation(point);
        for (int i = annotations.size() - 1; i >= 0; i--) {
            Symbol symbol = annotations.valueAt(i);
            PointF position = mapboxMap.getProjection().toScreenLocation(symbol.getLatLng());
            float centerX = position.x + symbol.getIconOffset()[0] * density;
            float centerY = position.y + symbol.getIconOffset()[1] * density;
            Bitmap image = symbol.getIconImage() == null ? null : style.getImage(symbol.getIconImage());
            float halfWidth = image != null ? image.getWidth() / 2f : DEFAULT_HALF_ICON_SIZE * density;
            float halfHeight = image != null ? image.getHeight() / 2f : DEFAULT_HALF_ICON_SIZE * density;
            if (Math.abs(tap.x - centerX) <= halfWidth && Math.abs(tap.y - centerY) <= halfHeight) {
                for (OnSymbolClickListener listener : new ArrayList<>(clickListeners)) {
                    listener.onAnnotationClick(symbol);
                }
                return true;
            }
        }
        return false;
    }
}
