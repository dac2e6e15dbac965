/*
 * Wraps the root FrameLayout of the view_average_max_cadence layout, so callers can either inflate
 * it or bind a view that is already inflated. Both inflate overloads end in bind, which rejects a
 * null root and casts it. No child views are looked up, so the binding holds only the root.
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
 * AverageMaxCadence的ViewBinding类，
 * AverageMaxCadence の ViewBindingクラス
 */
public final class ViewAverageMaxCadenceBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ViewAverageMaxCadenceBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAverageMaxCadenceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAverageMaxCadenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build matching layout params, while false keeps the
        // returned view as the inflated root. When attachToParent is true, parent must not be
        // null.
        View root = inflater.inflate(R.layout.view_average_max_cadence, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAverageMaxCadenceBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ViewAverageMaxCadenceBinding((FrameLayout) rootView);
    }
}
