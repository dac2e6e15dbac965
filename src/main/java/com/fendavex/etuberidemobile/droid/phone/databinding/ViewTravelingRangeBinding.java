/*
 * Wraps the view_traveling_range layout, whose root is a ConstraintLayout and which exposes no
 * child views, so the binding holds just that root. The inflate overloads inflate the tree, add it
 * to the parent when asked, and call bind, which null-checks and casts.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ViewTravelingRangeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ViewTravelingRangeBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTravelingRangeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTravelingRangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // false here lets the inflater build LayoutParams from parent without attaching; a true
        // attachToParent then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.view_traveling_range, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTravelingRangeBinding bind(@NonNull View rootView) {
        // Rejects null up front, since the cast below would let null through and produce a binding
        // with no root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any root that is not a ConstraintLayout makes this cast throw ClassCastException.
        return new ViewTravelingRangeBinding((ConstraintLayout) rootView);
    }
}
