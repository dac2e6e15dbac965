/*
 * Unit labels for displayed values, each tied to a string resource; UNKNOWN has none.
 */
package com.fendavex.etuberidemobile.droid.phone.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.fendavex.etuberidemobile.droid.phone.R;

public enum MeasureEnum {
    KMH(R.string.in_item_kmh),
    MPH(R.string.in_item_mph),
    KM(R.string.in_item_km),
    MILE(R.string.in_item_mile),
    RPM(R.string.in_item_rpm),
    UNKNOWN(0),
    ;

    private final int mMeasureStringId;

    MeasureEnum(@StringRes int measureStringId) {
        this.mMeasureStringId = measureStringId;
    }

    /**
     * A zero id marks UNKNOWN and yields an empty string instead of asking Resources for id 0,
     * which would throw Resources.NotFoundException.
     */
    public String getMeasureString(@NonNull Context context) {
        return (mMeasureStringId == 0) ? "" : context.getResources().getString(mMeasureStringId);
    }
}
