/*
 * Binds view_basic_information: a root ConstraintLayout whose icon, title, value, bike-value frame
 * and text, and underline view are looked up once and kept as public final fields. Callers get an
 * instance from inflate or bind; inflate only creates the tree and defers to bind. bind checks the
 * six IDs in declaration order and throws a NullPointerException naming the first one absent, so
 * holders of a binding never see a null child.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

/**
 * BasicInformationのViewBindingクラス
 */
public final class ViewBasicInformationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout frameItemValueForBike;

    @NonNull
    public final ImageView imageItemIcon;

    @NonNull
    public final PercentFitTextView textItemTitle;

    @NonNull
    public final PercentFitTextView textItemValue;

    @NonNull
    public final TextView textItemValueForBike;
    /**
     * Typed as a plain View, so a widget of any class under view_under_line satisfies the lookup.
     */
    @NonNull
    public final View viewUnderLine;

    /**
     * Only bind calls this, so every argument has already passed its null check.
     */
    private ViewBasicInformationBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameItemValueForBike, @NonNull ImageView imageItemIcon, @NonNull PercentFitTextView textItemTitle, @NonNull PercentFitTextView textItemValue, @NonNull TextView textItemValueForBike, @NonNull View viewUnderLine) {
        this.rootView = rootView;
        this.frameItemValueForBike = frameItemValueForBike;
        this.imageItemIcon = imageItemIcon;
        this.textItemTitle = textItemTitle;
        this.textItemValue = textItemValue;
        this.textItemValueForBike = textItemValueForBike;
        this.viewUnderLine = viewUnderLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBasicInformationBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attachment, so the caller must add the root
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBasicInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent for layout params but false for attaching, so inflate returns the new
        // root; with attachToParent true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.view_basic_information, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBasicInformationBinding bind(@NonNull View rootView) {
        // On the first missing view, id keeps its ID for the error message.
        int id;
        missingId:
        {
            id = R.id.frame_item_value_for_bike;
            FrameLayout frameItemValueForBike = rootView.findViewById(id);
            if (frameItemValueForBike == null) {
                break missingId;
            }

            id = R.id.image_item_icon;
            ImageView imageItemIcon = rootView.findViewById(id);
            if (imageItemIcon == null) {
                break missingId;
            }

            id = R.id.text_item_title;
            // The lookup's result type comes from the variable, so a view under text_item_title
            // that is not a PercentFitTextView fails with ClassCastException rather than returning
            // null.
            PercentFitTextView textItemTitle = rootView.findViewById(id);
            if (textItemTitle == null) {
                break missingId;
            }

            id = R.id.text_item_value;
            PercentFitTextView textItemValue = rootView.findViewById(id);
            if (textItemValue == null) {
                break missingId;
            }

            id = R.id.text_item_value_for_bike;
            TextView textItemValueForBike = rootView.findViewById(id);
            if (textItemValueForBike == null) {
                break missingId;
            }

            id = R.id.view_under_line;
            View viewUnderLine = rootView.findViewById(id);
            if (viewUnderLine == null) {
                break missingId;
            }

            // Runs only after all six checks pass; the cast requires the layout root to be a
            // ConstraintLayout.
            return new ViewBasicInformationBinding((ConstraintLayout) rootView, frameItemValueForBike, imageItemIcon, textItemTitle, textItemValue, textItemValueForBike, viewUnderLine);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
