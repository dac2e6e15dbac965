/*
 * Shift modes paired with a raw numeric code and a title string resource, with a lookup from raw
 * code back to the mode.
 */
package com.fendavex.etuberidemobile.droid.phone.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.fendavex.etuberidemobile.droid.phone.R;

public enum ShiftingMode {
    AUTO(2, R.string.in_item_gear_auto),
    MANUAL(0, R.string.in_item_gear_manual),
    S1(5, R.string.in_item_gear_synchronized_shit_1),
    S2(6, R.string.in_item_gear_synchronized_shit_2),
    UNKNOWN(255, R.string.item_gear_no_information),
    ;

    /**
     * Stored as a short; every listed code fits, so the cast in the constructor loses nothing.
     */
    public short rawValue;
    private final int mTitleId;

    ShiftingMode(int rawValue, @StringRes int titleId) {
        this.rawValue = (short) rawValue;
        this.mTitleId = titleId;
    }

    public String getTitleString(@NonNull Context context) {
        return (mTitleId == 0) ? "" : context.getResources().getString(mTitleId);
    }

    /**
     * Scans values() in order, comparing the widened short with the argument. fromRawValue(5)
     * returns S1, 255 matches UNKNOWN, and an unlisted code such as 3 also falls through to
     * UNKNOWN.
     */
    public static ShiftingMode fromRawValue(int rawValue) {
        for (ShiftingMode mode: values()) {
            if (mode.rawValue == rawValue) return mode;
        }
        return UNKNOWN;
    }
}
