/*
 * Wraps the view_traveling_distance_segment layout and keeps only its FrameLayout root, since the
 * layout exposes no child views by ID. inflate builds the tree, optionally adds it to a parent,
 * and calls bind, which rejects null and casts the root.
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

public final class ViewTravelingDistanceSegmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ViewTravelingDistanceSegmentBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTravelingDistanceSegmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTravelingDistanceSegmentBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given to the inflater only so it can build matching LayoutParams;
        // attaching is done by the addView below, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.view_traveling_distance_segment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTravelingDistanceSegmentBinding bind(@NonNull View rootView) {
        // There are no child lookups to fail, so without this check a null root would be wrapped
        // silently.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout's top element is not a FrameLayout.
        return new ViewTravelingDistanceSegmentBinding((FrameLayout) rootView);
    }
}
