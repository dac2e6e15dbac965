// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk, v9 API): its native renderer runs on
// Android devices only and its accounts module is not served. Mapbox: the SDK's entry point, one per application;
// nothing here fetches tiles, so the access token is not used.
package com.mapbox.mapboxsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Mapbox {
    private static Mapbox instance;

    private final Context context;

    private Mapbox(Context context) {
        this.context = context;
    }

    @NonNull
    public static synchronized Mapbox getInstance(@NonNull Context context, @Nullable String accessToken) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new Mapbox(appContext);
        }
        return instance;
    }
}
