/*
 * Wraps the root FrameLayout of view_cumulative_distance_segment so it can be created by inflate
 * or taken from an existing tree by bind. No children are cached, so callers find any inner views
 * themselves through getRoot. Every path ends in bind's null check and FrameLayout cast.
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
 * Cumulative DistanceのViewBindingクラス
 */
public final class ViewCumulativeDistanceSegmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ViewCumulativeDistanceSegmentBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCumulativeDistanceSegmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing a null parent and false, so the root is detached and lacks parent
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCumulativeDistanceSegmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_cumulative_distance_segment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewCumulativeDistanceSegmentBinding bind(@NonNull View rootView) {
        // Checked explicitly despite @NonNull, since that annotation is not enforced at run time.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ViewCumulativeDistanceSegmentBinding((FrameLayout) rootView);
    }
}
