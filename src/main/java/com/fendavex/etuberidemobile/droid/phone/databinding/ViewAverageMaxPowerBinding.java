/*
 * Holds the root FrameLayout of view_average_max_power and offers inflate and bind as the two ways
 * to get it. Inflating always goes through bind, which rejects a null root and casts it, throwing
 * ClassCastException if the layout's root is not a FrameLayout.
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
 * AverageMaxPowerの ViewBindingクラス
 * ViewBinding class for AverageMaxPower
 */
public final class ViewAverageMaxPowerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ViewAverageMaxPowerBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAverageMaxPowerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAverageMaxPowerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params; attaching is left to the explicit addView so
        // that the inflated root, not the parent, reaches bind.
        View root = inflater.inflate(R.layout.view_average_max_power, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAverageMaxPowerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ViewAverageMaxPowerBinding((FrameLayout) rootView);
    }
}
