/*
 * Exposes the root FrameLayout of view_cadence_segment, with no child fields. inflate creates the
 * tree and delegates to bind, which throws NullPointerException on a null root and then casts it.
 * A layout whose root is not a FrameLayout therefore fails at bind time with ClassCastException.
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
 * CadenceのViewBindingクラス
 */
public final class ViewCadenceSegmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ViewCadenceSegmentBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCadenceSegmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCadenceSegmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here keeps the returned view as the inflated root; the explicit addView
        // afterwards is the only attachment.
        View root = inflater.inflate(R.layout.view_cadence_segment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewCadenceSegmentBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ViewCadenceSegmentBinding((FrameLayout) rootView);
    }
}
