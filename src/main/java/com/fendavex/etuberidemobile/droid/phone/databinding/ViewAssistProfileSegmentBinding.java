/*
 * Wraps the root view of view_assist_profile_segment, typed as a FrameLayout. Both inflate
 * overloads inflate the layout and then pass its root to bind, which does the null check and the
 * cast, so every instance is built through bind.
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
 * Binding for R.layout.view_assist_profile_segment. Only the root FrameLayout is exposed, since no child
 * views are bound.
 */
public final class ViewAssistProfileSegmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ViewAssistProfileSegmentBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAssistProfileSegmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAssistProfileSegmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // The parent supplies the root's layout params, but attach is false here, so the view is
        // added only by the addView below; attachToParent true with a null parent fails at that
        // addView.
        View root = inflater.inflate(R.layout.view_assist_profile_segment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAssistProfileSegmentBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a FrameLayout throws ClassCastException here, before any binding is
        // made.
        return new ViewAssistProfileSegmentBinding((FrameLayout) rootView);
    }
}
