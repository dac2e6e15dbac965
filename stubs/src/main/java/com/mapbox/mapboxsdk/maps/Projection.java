// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): converts between positions and view
// pixels with the Web Mercator projection of 512-dp tiles, north up (bearing and tilt are not applied).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Each call reads the map's current camera and measures from the centre of the view, at 2^zoom
 * times display density pixels per world unit on a world 512 units wide, so at zoom 0 and density
 * 2 one degree of longitude is about 2.84 px.
 */
public class Projection {
    private static final double TILE_SIZE = 512;

    private final MapboxMap mapboxMap;
    private final MapView mapView;

    Projection(MapboxMap mapboxMap, MapView mapView) {
        this.mapboxMap = mapboxMap;
        this.mapView = mapView;
    }

    @NonNull
    public PointF toScreenLocation(@NonNull LatLng latLng) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double scale = scale(camera.zoom);
        return new PointF(
            (float) (mapView.getWidth() / 2.0 + (worldX(latLng.getLongitude()) - worldX(camera.target.getLongitude())) * scale),
            (float) (mapView.getHeight() / 2.0 + (worldY(latLng.getLatitude()) - worldY(camera.target.getLatitude())) * scale));
    }

    @NonNull
    public LatLng fromScreenLocation(@NonNull PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double scale = scale(camera.zoom);
        double x = worldX(camera.target.getLongitude()) + (point.x - mapView.getWidth() / 2.0) / scale;
        double y = worldY(camera.target.getLatitude()) + (point.y - mapView.getHeight() / 2.0) / scale;
        return new LatLng(latitude(y), longitude(x));
    }

    int mapWidth() {
        return mapView.getWidth();
    }

    int mapHeight() {
        return mapView.getHeight();
    }

    // pixels per world unit at this zoom
    double scale(double zoom) {
        return Math.pow(2, zoom) * mapView.getResources().getDisplayMetrics().density;
    }

    static double worldX(double longitude) {
        return (180 + longitude) / 360 * TILE_SIZE;
    }

    static double worldY(double latitude) {
        double y = Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
        return (180 - y) / 360 * TILE_SIZE;
    }

    static double longitude(double worldX) {
        return worldX / TILE_SIZE * 360 - 180;
    }

    static double latitude(double worldY) {
        double y = 180 - worldY / TILE_SIZE * 360;
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(y)))) - 90;
    }
}
