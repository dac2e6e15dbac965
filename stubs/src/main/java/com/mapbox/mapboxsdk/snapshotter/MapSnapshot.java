// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): the image a MapSnapshotter made.
package com.mapbox.mapboxsdk.snapshotter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class MapSnapshot {
    private final Bitmap bitmap;

    MapSnapshot(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @NonNull
    public Bitmap getBitmap() {
        return bitmap;
    }
}
