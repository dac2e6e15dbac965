// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): the user's location on the map. Locations
// come only from forceLocationUpdate (there is no location engine); in a tracking camera mode the camera follows
// them.
package com.mapbox.mapboxsdk.location;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class LocationComponent {
    // the SDK's CameraMode values
    private static final int CAMERA_MODE_NONE = 8;
    private static final int CAMERA_MODE_TRACKING = 24;
    private static final int CAMERA_MODE_TRACKING_COMPASS = 32;
    private static final int CAMERA_MODE_TRACKING_GPS = 34;
    private static final int CAMERA_MODE_TRACKING_GPS_NORTH = 36;

    private final MapboxMap mapboxMap;
    private LocationComponentActivationOptions activationOptions;
    private boolean enabled;
    private int cameraMode = CAMERA_MODE_NONE;
    private int renderMode = RenderMode.NORMAL;
    private Location lastKnownLocation;

    public LocationComponent(@NonNull MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public void activateLocationComponent(@NonNull LocationComponentActivationOptions activationOptions) {
        this.activationOptions = activationOptions;
    }

    public boolean isLocationComponentActivated() {
        return activationOptions != null;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    /**
     * The SDK throws LocationComponentNotInitializedException when this is called before
     * activation; this stub accepts the call in any state.
     */
    public void setLocationComponentEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        followLocation();
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * The SDK takes a LocationEngine (mapbox-android-core, not stood in); the app only removes it with null.
     */
    public void setLocationEngine(@Nullable Object locationEngine) {
    }

    public void forceLocationUpdate(@Nullable Location location) {
        lastKnownLocation = location;
        followLocation();
    }

    @Nullable
    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    private void followLocation() {
        Location location = lastKnownLocation;
        if (location == null) return;
        CameraPosition.Builder camera = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude()));
        switch (cameraMode) {
            case CAMERA_MODE_TRACKING:
            // In compass tracking the SDK turns the camera to the compass heading; this stub has
            // no compass, so the bearing stays.
            case CAMERA_MODE_TRACKING_COMPASS:
                break;
            case CAMERA_MODE_TRACKING_GPS:
                camera.bearing(location.getBearing());
                break;
            case CAMERA_MODE_TRACKING_GPS_NORTH:
                camera.bearing(0);
                break;
            default:
                return;
        }
        // The SDK animates the camera to the tracked location; this stub jumps there at once.
        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(camera.build()));
    }
}
