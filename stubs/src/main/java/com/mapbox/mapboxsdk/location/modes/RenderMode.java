// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): how the location component draws the user.
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
    public static final int COMPASS = 4;
    public static final int NORMAL = 18;

    private RenderMode() {
    }
}
