/*
 * Binds the two TextViews of the view_power_segment layout to final fields so callers can set
 * their text directly. inflate creates the tree and passes its root to bind. bind looks up both
 * ids in order and throws, naming the first missing id, instead of returning a partial binding.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ViewPowerSegmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView textSeconds;

    @NonNull
    public final TextView textSecondsUnit;

    private ViewPowerSegmentBinding(@NonNull FrameLayout rootView, @NonNull TextView textSeconds,
            @NonNull TextView textSecondsUnit) {
        this.rootView = rootView;
        this.textSeconds = textSeconds;
        this.textSecondsUnit = textSecondsUnit;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPowerSegmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewPowerSegmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies LayoutParams here; attaching happens through addView below,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_power_segment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewPowerSegmentBinding bind(@NonNull View rootView) {
        int id;
        // If text_seconds is missing, id still holds that value at the break, so text_seconds_unit
        // is never checked and the message names text_seconds.
        missingId: {
            id = R.id.text_seconds;
            TextView textSeconds = (TextView) rootView.findViewById(id);
            if (textSeconds == null) {
                break missingId;
            }

            id = R.id.text_seconds_unit;
            TextView textSecondsUnit = (TextView) rootView.findViewById(id);
            if (textSecondsUnit == null) {
                break missingId;
            }

            // The root cast happens after both lookups, so a non-FrameLayout root fails with
            // ClassCastException, not the missing-view error.
            return new ViewPowerSegmentBinding((FrameLayout) rootView, textSeconds,
                    textSecondsUnit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
