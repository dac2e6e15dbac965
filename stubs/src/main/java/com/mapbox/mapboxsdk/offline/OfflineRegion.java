// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): one offline region. Set active, it
// "downloads" at once: on the main looper its observer hears that all its tiles (counted from the definition's
// bounds and zoom range) are complete. Nothing is fetched.
package com.mapbox.mapboxsdk.offline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    private final OfflineManager offlineManager;
    private final long id;
    private final OfflineRegionDefinition definition;
    private final byte[] metadata;
    private final long tileCount;
    private OfflineRegionObserver observer;
    private int downloadState = STATE_INACTIVE;
    private boolean complete;
    private boolean deleted;

    OfflineRegion(OfflineManager offlineManager, long id, OfflineRegionDefinition definition, byte[] metadata) {
        this.offlineManager = offlineManager;
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
        this.tileCount = countTiles(definition);
    }

    public long getID() {
        return id;
    }

    @NonNull
    public OfflineRegionDefinition getDefinition() {
        return definition;
    }

    @NonNull
    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(@Nullable OfflineRegionObserver observer) {
        this.observer = observer;
    }

    public void setDownloadState(int state) {
        downloadState = state;
        if (state != STATE_ACTIVE) return;
        offlineManager.post(() -> {
            if (deleted || downloadState != STATE_ACTIVE) return;
            complete = true;
            if (observer != null) observer.onStatusChanged(status());
        });
    }

    public void getStatus(@NonNull OfflineRegionStatusCallback callback) {
        offlineManager.post(() -> callback.onStatus(status()));
    }

    public void delete(@NonNull OfflineRegionDeleteCallback callback) {
        deleted = true;
        observer = null;
        offlineManager.remove(this);
        offlineManager.post(callback::onDelete);
    }

    private OfflineRegionStatus status() {
        // Completed size is always 0 here, and the required count covers tiles alone. The SDK
        // reports the bytes downloaded and also counts the style, sprite and glyph resources.
        return new OfflineRegionStatus(downloadState, complete ? tileCount : 0, 0, tileCount);
    }

    // Web Mercator tiles covering the bounds at each whole zoom level of the range
    private static long countTiles(OfflineRegionDefinition definition) {
        LatLngBounds bounds = definition.getBounds();
        long count = 0;
        for (int zoom = (int) Math.floor(definition.getMinZoom()); zoom <= Math.ceil(definition.getMaxZoom()); zoom++) {
            long tiles = 1L << zoom;
            long columns = tileX(bounds.getLonEast(), tiles) - tileX(bounds.getLonWest(), tiles) + 1;
            long rows = tileY(bounds.getLatSouth(), tiles) - tileY(bounds.getLatNorth(), tiles) + 1;
            count += columns * rows;
        }
        return count;
    }

    private static long tileX(double longitude, long tiles) {
        return Math.min(tiles - 1, (long) Math.floor((longitude + 180) / 360 * tiles));
    }

    private static long tileY(double latitude, long tiles) {
        double radians = Math.toRadians(latitude);
        double y = (1 - Math.log(Math.tan(radians) + 1 / Math.cos(radians)) / Math.PI) / 2;
        return Math.max(0, Math.min(tiles - 1, (long) Math.floor(y * tiles)));
    }

    /**
     * This stub never calls onError or mapboxTileCountLimitExceeded. The SDK reports download
     * failures and hitting the tile count limit through them.
     */
    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionStatusCallback {
        void onStatus(OfflineRegionStatus status);

        void onError(String error);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }
}
