// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): why an offline download failed.
package com.mapbox.mapboxsdk.offline;

import androidx.annotation.NonNull;

public class OfflineRegionError {
    private final String reason;
    private final String message;

    public OfflineRegionError(@NonNull String reason, @NonNull String message) {
        this.reason = reason;
        this.message = message;
    }

    @NonNull
    public String getReason() {
        return reason;
    }

    @NonNull
    public String getMessage() {
        return message;
    }
}
