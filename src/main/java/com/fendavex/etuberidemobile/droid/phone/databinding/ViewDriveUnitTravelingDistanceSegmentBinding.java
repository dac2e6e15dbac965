/*
 * Holds the root FrameLayout of view_drive_unit_traveling_distance_segment and nothing else. Both
 * inflate forms create the tree and pass it to bind, which throws NullPointerException for a null
 * root and casts to FrameLayout. Changing the layout's root element type therefore breaks bind at
 * run time.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

/**
 * Drive unit distanceのViewBindingクラス。
 * Drive unit distance ViewBinding class.
 */
public final class ViewDriveUnitTravelingDistanceSegmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ViewDriveUnitTravelingDistanceSegmentBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewDriveUnitTravelingDistanceSegmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewDriveUnitTravelingDistanceSegmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching at inflate time would make LayoutInflater return the parent instead of the new
        // root, so attachment is done separately to keep the root for bind.
        View root = inflater.inflate(R.layout.view_drive_unit_traveling_distance_segment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewDriveUnitTravelingDistanceSegmentBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ViewDriveUnitTravelingDistanceSegmentBinding((FrameLayout) rootView);
    }
}
