// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1 API), not served from Maven Central:
// unit conversion.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
