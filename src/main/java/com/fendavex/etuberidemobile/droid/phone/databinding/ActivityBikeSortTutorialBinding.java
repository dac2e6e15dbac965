/*
 * Binds the activity_bike_sort_tutorial layout, giving typed access to its OK button, next-time
 * checkbox and image. Both inflate overloads end in bind, which checks the three ids in order and
 * throws a NullPointerException naming the first one absent. Callers therefore get either a
 * complete binding or an exception.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ActivityBikeSortTutorialBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button buttonOk;

    @NonNull
    public final CheckBox checkboxNextTime;

    @NonNull
    public final ImageView imageBikeSort;

    private ActivityBikeSortTutorialBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull Button buttonOk, @NonNull CheckBox checkboxNextTime,
                                            @NonNull ImageView imageBikeSort) {
        this.rootView = rootView;
        this.buttonOk = buttonOk;
        this.checkboxNextTime = checkboxNextTime;
        this.imageBikeSort = imageBikeSort;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBikeSortTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the tree is created detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBikeSortTutorialBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // attach is forced to false, and the view is added afterwards only when asked, which needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.activity_bike_sort_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBikeSortTutorialBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Each id is assigned before its lookup, so a failed check leaves it pointing at the
            // missing view.
            id = R.id.button_ok;
            Button buttonOk = rootView.findViewById(id);
            if (buttonOk == null) {
                break missingId;
            }

            id = R.id.checkbox_next_time;
            CheckBox checkboxNextTime = rootView.findViewById(id);
            if (checkboxNextTime == null) {
                break missingId;
            }

            id = R.id.image_bike_sort;
            ImageView imageBikeSort = rootView.findViewById(id);
            if (imageBikeSort == null) {
                break missingId;
            }

            // Reached only after every lookup succeeded. The cast assumes the layout's top-level
            // element is a ConstraintLayout.
            return new ActivityBikeSortTutorialBinding((ConstraintLayout) rootView, buttonOk,
                    checkboxNextTime, imageBikeSort);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The thrown message carries the full resource name that getResourceName returns, in
        // package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
