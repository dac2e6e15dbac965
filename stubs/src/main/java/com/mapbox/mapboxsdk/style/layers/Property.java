// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): values of layer properties.
package com.mapbox.mapboxsdk.style.layers;

public final class Property {
    public static final String LINE_CAP_ROUND = "round";
    public static final String LINE_JOIN_MITER = "miter";
    public static final String LINE_JOIN_ROUND = "round";
    public static final String ICON_ROTATION_ALIGNMENT_MAP = "map";

    private Property() {
    }
}
