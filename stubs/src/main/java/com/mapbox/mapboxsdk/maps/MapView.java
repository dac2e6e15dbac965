// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): the map view, inflatable from layouts. It
// draws no map (a plain land-coloured background), holds the compass and the logo (tag "logoView"), hands its
// MapboxMap to getMapAsync callbacks on the main looper and turns touches into map gestures (tap, double tap,
// long press, move) with the served gestures library.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.StandardGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;

public class MapView extends FrameLayout {
    private static final int LAND_COLOR = 0xFFE8E4DA;
    private static final String STATE_CAMERA = "mapbox_cameraPosition";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapboxMap mapboxMap;
    private UiSettings uiSettings;
    private AndroidGesturesManager gesturesManager;
    private boolean destroyed;

    public MapView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        setBackgroundColor(LAND_COLOR);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        CompassView compassView = new CompassView(context);
        addView(compassView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ImageView logoView = new ImageView(context);
        logoView.setTag("logoView");
        addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

        uiSettings = new UiSettings(compassView, logoView, margin);
        uiSettings.updateCompass(0);
        mapboxMap = new MapboxMap(this, uiSettings);

        gesturesManager = new AndroidGesturesManager(context);
        gesturesManager.setStandardGestureListener(new StandardGestureDetector.SimpleStandardOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                mapboxMap.onSingleTap(new PointF(motionEvent.getX(), motionEvent.getY()));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                if (!uiSettings.isZoomGesturesEnabled() || !uiSettings.isDoubleTapGesturesEnabled()) return false;
                mapboxMap.onDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                mapboxMap.onLongPress(new PointF(motionEvent.getX(), motionEvent.getY()));
            }
        });
        // Only tap, double tap, long press and move gestures reach the map here; the SDK also
        // rotates, zooms and tilts the camera with two-finger gestures.
        gesturesManager.setMoveGestureListener(new MoveGestureDetector.OnMoveGestureListener() {
            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                if (!uiSettings.isScrollGesturesEnabled()) return false;
                mapboxMap.onMoveBegin(detector);
                return true;
            }

            @Override
            public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
                mapboxMap.onMove(detector, distanceX, distanceY);
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
                mapboxMap.onMoveEnd(detector);
            }
        });
    }

    // region lifecycle

    /**
     * Restores the camera saved by onSaveInstanceState.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (camera != null) {
            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(camera[0], camera[1]), camera[2], camera[3], camera[4])));
        }
    }

    /**
     * The SDK starts, pauses and stops its renderer and frees memory in these lifecycle calls;
     * with nothing drawn, these bodies are empty.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        mapboxMap.onDestroy();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        // The SDK saves the camera as a parcelable together with the UI settings; here only the
        // camera is saved, as latitude, longitude, zoom, tilt and bearing in a double array.
        outState.putDoubleArray(STATE_CAMERA, new double[] {
            camera.target.getLatitude(), camera.target.getLongitude(), camera.zoom, camera.tilt, camera.bearing});
    }

    // endregion

    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        handler.post(() -> {
            if (!destroyed) callback.onMapReady(mapboxMap);
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gesturesManager.onTouchEvent(event);
        return true;
    }
}
