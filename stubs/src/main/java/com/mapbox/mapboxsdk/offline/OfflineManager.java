// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): the offline regions of the application,
// kept in memory while the application lives (the SDK keeps them in its database). Callbacks run on the main
// looper, as the SDK's do.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class OfflineManager {
    private static OfflineManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OfflineRegion> regions = new ArrayList<>();
    private long nextRegionId = 1;

    private OfflineManager(Context context) {
        this.context = context;
    }

    @NonNull
    public static synchronized OfflineManager getInstance(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new OfflineManager(appContext);
        }
        return instance;
    }

    public void listOfflineRegions(@NonNull ListOfflineRegionsCallback callback) {
        handler.post(() -> callback.onList(regions.toArray(new OfflineRegion[0])));
    }

    public void createOfflineRegion(@NonNull OfflineRegionDefinition definition, @NonNull byte[] metadata,
                                    @NonNull CreateOfflineRegionCallback callback) {
        OfflineRegion region = new OfflineRegion(this, nextRegionId++, definition, metadata);
        regions.add(region);
        handler.post(() -> callback.onCreate(region));
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    void remove(OfflineRegion region) {
        regions.remove(region);
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }
}
