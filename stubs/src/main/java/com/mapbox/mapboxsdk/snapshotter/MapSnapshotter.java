// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): renders no map; a snapshot is a blank
// land-coloured bitmap of the asked size, delivered on the main looper like the SDK's.
package com.mapbox.mapboxsdk.snapshotter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Style;

public class MapSnapshotter {
    private static final int LAND_COLOR = 0xFFE8E4DA;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Options options;

    public MapSnapshotter(@NonNull Context context, @NonNull Options options) {
        this.options = options;
    }

    /**
     * The error handler is never called, and the region and style builder options do not change
     * the bitmap. The SDK renders that region in that style and reports failures.
     */
    public void start(@NonNull SnapshotReadyCallback callback, @Nullable ErrorHandler errorHandler) {
        handler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(options.width, options.height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(LAND_COLOR);
            callback.onSnapshotReady(new MapSnapshot(bitmap));
        });
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(MapSnapshot snapshot);
    }

    public interface ErrorHandler {
        void onError(String error);
    }

    public static class Options {
        private final int width;
        private final int height;
        private LatLngBounds region;
        private Style.Builder styleBuilder;

        public Options(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @NonNull
        public Options withRegion(@Nullable LatLngBounds region) {
            this.region = region;
            return this;
        }

        @NonNull
        public Options withStyleBuilder(@Nullable Style.Builder styleBuilder) {
            this.styleBuilder = styleBuilder;
            return this;
        }
    }
}
