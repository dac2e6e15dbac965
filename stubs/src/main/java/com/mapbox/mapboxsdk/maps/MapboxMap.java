// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): the map of a MapView. It keeps the camera,
// the style and the listeners; a style loads on the main looper like the SDK's, and gestures on the MapView reach
// the click, long-click, move and camera listeners. Nothing is rendered.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 25.5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings;
    private final Projection projection;
    private final LocationComponent locationComponent = new LocationComponent(this);
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private final List<OnMapLongClickListener> mapLongClickListeners = new ArrayList<>();
    private final List<OnMoveListener> moveListeners = new ArrayList<>();
    private final List<OnCameraMoveListener> cameraMoveListeners = new ArrayList<>();
    private final List<Style.OnStyleLoaded> styleLoadedCallbacks = new ArrayList<>();

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private Style.Builder loadingStyle;
    private Style style;

    MapboxMap(MapView mapView, UiSettings uiSettings) {
        this.uiSettings = uiSettings;
        this.projection = new Projection(this, mapView);
    }

    // region style

    public void setStyle(@NonNull String uri, @Nullable Style.OnStyleLoaded callback) {
        setStyle(new Style.Builder().fromUri(uri), callback);
    }

    public void setStyle(@NonNull Style.Builder builder) {
        setStyle(builder, null);
    }

    /**
     * The style is ready on the main looper; callbacks waiting for an earlier style that had not loaded get this one.
     */
    public void setStyle(@NonNull Style.Builder builder, @Nullable Style.OnStyleLoaded callback) {
        style = null;
        loadingStyle = builder;
        if (callback != null) {
            styleLoadedCallbacks.add(0, callback);
        }
        handler.post(() -> {
            if (loadingStyle != builder) return;
            loadingStyle = null;
            style = new Style(builder);
            List<Style.OnStyleLoaded> callbacks = new ArrayList<>(styleLoadedCallbacks);
            styleLoadedCallbacks.clear();
            for (Style.OnStyleLoaded styleLoaded : callbacks) {
                styleLoaded.onStyleLoaded(style);
            }
        });
    }

    /**
     * Null until a style has loaded.
     */
    @Nullable
    public Style getStyle() {
        return style;
    }

    public void getStyle(@NonNull Style.OnStyleLoaded onStyleLoaded) {
        if (style != null) {
            onStyleLoaded.onStyleLoaded(style);
        } else {
            styleLoadedCallbacks.add(onStyleLoaded);
        }
    }

    // endregion

    // region camera

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(@NonNull CameraPosition cameraPosition) {
        moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Values the update leaves unset keep their current value; the zoom stays within the SDK's 0 to 25.5.
     */
    public void moveCamera(@NonNull CameraUpdate update) {
        CameraPosition position = update.getCameraPosition(this);
        if (position == null) return;
        CameraPosition current = cameraPosition;
        cameraPosition = new CameraPosition(
            position.target != null ? position.target : current.target,
            Double.isNaN(position.zoom) ? current.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)),
            Double.isNaN(position.tilt) ? current.tilt : position.tilt,
            Double.isNaN(position.bearing) ? current.bearing : position.bearing);
        uiSettings.updateCompass(cameraPosition.bearing);
        for (OnCameraMoveListener listener : new ArrayList<>(cameraMoveListeners)) {
            listener.onCameraMove();
        }
    }

    /**
     * Nothing is drawn, so the camera goes to the end of the animation at once.
     */
    public void animateCamera(@NonNull CameraUpdate update) {
        moveCamera(update);
    }

    public void resetNorth() {
        moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().bearing(0).build()));
    }

    /**
     * The camera that shows the bounds centred in the map view less the padding (left, top, right, bottom pixels).
     */
    @Nullable
    public CameraPosition getCameraForLatLngBounds(@NonNull LatLngBounds bounds, @NonNull int[] padding) {
        double west = Projection.worldX(bounds.getLonWest());
        double east = Projection.worldX(bounds.getLonEast());
        double north = Projection.worldY(bounds.getLatNorth());
        double south = Projection.worldY(bounds.getLatSouth());
        double width = projection.mapWidth() - padding[0] - padding[2];
        double height = projection.mapHeight() - padding[1] - padding[3];
        double zoom = cameraPosition.zoom;
        if (width > 0 && height > 0) {
            double unitScale = projection.scale(0);
            // The SDK fits the bounds at the current bearing and tilt; this fit assumes north up
            // and no tilt.
            zoom = Math.log(Math.min(width / ((east - west) * unitScale), height / ((south - north) * unitScale))) / Math.log(2);
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        }
        double scale = projection.scale(zoom);
        double centerX = (west + east) / 2 - (padding[0] - padding[2]) / 2.0 / scale;
        double centerY = (north + south) / 2 - (padding[1] - padding[3]) / 2.0 / scale;
        return new CameraPosition.Builder()
            .target(new LatLng(Projection.latitude(centerY), Projection.longitude(centerX)))
            .zoom(zoom)
            .build();
    }

    // endregion

    @NonNull
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @NonNull
    public Projection getProjection() {
        return projection;
    }

    @NonNull
    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    // region listeners

    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void addOnMapLongClickListener(@NonNull OnMapLongClickListener listener) {
        mapLongClickListeners.add(listener);
    }

    public void addOnMoveListener(@NonNull OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void addOnCameraMoveListener(@NonNull OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    // The first listener that returns true consumes the click.
    void onSingleTap(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            if (listener.onMapClick(latLng)) return;
        }
    }

    void onLongPress(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapLongClickListener listener : new ArrayList<>(mapLongClickListeners)) {
            if (listener.onMapLongClick(latLng)) return;
        }
    }

    void onDoubleTap() {
        // The SDK animates a double-tap zoom around the tapped point; here the zoom steps up by 1
        // at once and the centre stays put.
        moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().zoom(cameraPosition.zoom + 1).build()));
    }

    void onMoveBegin(MoveGestureDetector detector) {
        for (OnMoveListener listener : new ArrayList<>(moveListeners)) {
            listener.onMoveBegin(detector);
        }
    }

    // The map follows the finger: the view centre moves by the scrolled distance.
    void onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
        LatLng target = projection.fromScreenLocation(
            new PointF(projection.mapWidth() / 2f + distanceX, projection.mapHeight() / 2f + distanceY));
        moveCamera(CameraUpdateFactory.newLatLng(target));
        for (OnMoveListener listener : new ArrayList<>(moveListeners)) {
            listener.onMove(detector);
        }
    }

    void onMoveEnd(MoveGestureDetector detector) {
        for (OnMoveListener listener : new ArrayList<>(moveListeners)) {
            listener.onMoveEnd(detector);
        }
    }

    void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    // endregion

    public interface OnMapClickListener {
        boolean onMapClick(@NonNull LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(@NonNull LatLng point);
    }

    public interface OnMoveListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }
}
