// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK (com.gigya.android.sdk), a sign-in service: its
// screen-size helper.
package com.gigya.android.sdk.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public final class UiUtils {
    private UiUtils() {
    }

    public static float dpToPixel(float dp, @NonNull Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
