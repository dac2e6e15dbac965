// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): the map's gesture switches, compass and
// logo/attribution placement.
package com.mapbox.mapboxsdk.maps;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.widgets.CompassView;

public final class UiSettings {
    private final CompassView compassView;
    private final ImageView logoView;
    private final int[] attributionMargins;

    private double bearing;
    private boolean compassEnabled = true;
    private boolean compassFadeFacingNorth = true;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean quickZoomGesturesEnabled = true;
    private boolean doubleTapGesturesEnabled = true;

    UiSettings(CompassView compassView, ImageView logoView, int defaultMargin) {
        this.compassView = compassView;
        this.logoView = logoView;
        this.attributionMargins = new int[] {defaultMargin, defaultMargin, defaultMargin, defaultMargin};
        setLogoMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
        updateCompass(bearing);
    }

    public void setCompassImage(@NonNull Drawable compass) {
        compassView.setImageDrawable(compass);
    }

    public void setCompassFadeFacingNorth(boolean compassFadeFacingNorth) {
        this.compassFadeFacingNorth = compassFadeFacingNorth;
        updateCompass(bearing);
    }

    // Shown while enabled, and when facing north only if it does not fade there.
    void updateCompass(double bearing) {
        this.bearing = bearing;
        compassView.setRotation((float) -bearing);
        boolean facingNorth = bearing % 360 == 0;
        // The SDK fades the compass out with an animation; here it is hidden at once, and only at
        // a bearing that is an exact multiple of 360.
        compassView.setVisibility(compassEnabled && !(facingNorth && compassFadeFacingNorth) ? View.VISIBLE : View.GONE);
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        // Only stored: the MapView in this stub has no rotate or quick-zoom gesture that reads
        // this flag or the quick-zoom flag.
        this.rotateGesturesEnabled = rotateGesturesEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
    }

    public boolean isQuickZoomGesturesEnabled() {
        return quickZoomGesturesEnabled;
    }

    public void setQuickZoomGesturesEnabled(boolean quickZoomGesturesEnabled) {
        this.quickZoomGesturesEnabled = quickZoomGesturesEnabled;
    }

    public boolean isDoubleTapGesturesEnabled() {
        return doubleTapGesturesEnabled;
    }

    public void setDoubleTapGesturesEnabled(boolean doubleTapGesturesEnabled) {
        this.doubleTapGesturesEnabled = doubleTapGesturesEnabled;
    }

    public int getLogoMarginLeft() {
        return ((FrameLayout.LayoutParams) logoView.getLayoutParams()).leftMargin;
    }

    public int getLogoMarginTop() {
        return ((FrameLayout.LayoutParams) logoView.getLayoutParams()).topMargin;
    }

    public int getLogoMarginRight() {
        return ((FrameLayout.LayoutParams) logoView.getLayoutParams()).rightMargin;
    }

    public void setLogoMargins(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) logoView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        logoView.setLayoutParams(params);
    }

    public int getAttributionMarginLeft() {
        return attributionMargins[0];
    }

    public int getAttributionMarginTop() {
        return attributionMargins[1];
    }

    public int getAttributionMarginRight() {
        return attributionMargins[2];
    }

    public void setAttributionMargins(int left, int top, int right, int bottom) {
        // The SDK moves its attribution button with these margins; this stub has no attribution
        // view, so the values are only stored.
        attributionMargins[0] = left;
        attributionMargins[1] = top;
        attributionMargins[2] = right;
        attributionMargins[3] = bottom;
    }
}
