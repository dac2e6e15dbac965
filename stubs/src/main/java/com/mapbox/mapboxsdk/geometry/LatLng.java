// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): a geographic position in degrees,
// with the great-circle distance between two positions.
package com.mapbox.mapboxsdk.geometry;

import androidx.annotation.NonNull;

/**
 * A position in degrees, with haversine distance.
 */
public class LatLng {
    // WGS84 equatorial radius, in metres
    private static final double RADIUS_EARTH_METERS = 6378137;

    private final double latitude;
    private final double longitude;

    /**
     * Any value is accepted here. The SDK throws IllegalArgumentException for NaN, for a latitude
     * beyond ±90 and for an infinite longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Haversine distance in metres.
     */
    public double distanceTo(@NonNull LatLng other) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.latitude);
        double sinHalfLat = Math.sin((lat2 - lat1) / 2);
        double sinHalfLng = Math.sin(Math.toRadians(other.longitude - longitude) / 2);
        double a = sinHalfLat * sinHalfLat + Math.cos(lat1) * Math.cos(lat2) * sinHalfLng * sinHalfLng;
        return 2 * RADIUS_EARTH_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLng)) return false;
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @NonNull
    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
