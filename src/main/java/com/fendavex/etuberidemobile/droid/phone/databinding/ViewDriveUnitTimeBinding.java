/*
 * Wraps the root ConstraintLayout of view_drive_unit_time and holds no child views; here the cast
 * in bind is to ConstraintLayout rather than FrameLayout. inflate builds the tree and hands it to
 * bind, which rejects null before casting.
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

/**
 * Drive Unit TimeのViewBindingクラス
 */
public final class ViewDriveUnitTimeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ViewDriveUnitTimeBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewDriveUnitTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewDriveUnitTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is supplied only for layout params; with attachToParent true it must be
        // non-null because addView is called on it.
        View root = inflater.inflate(R.layout.view_drive_unit_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewDriveUnitTimeBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ViewDriveUnitTimeBinding((ConstraintLayout) rootView);
    }
}
