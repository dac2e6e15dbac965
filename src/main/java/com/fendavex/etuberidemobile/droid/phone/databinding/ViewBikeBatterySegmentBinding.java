/*
 * Binds the battery segment layout, whose root ConstraintLayout holds a single ImageView. inflate
 * creates the tree and passes it to bind. bind looks up image_battery and either wraps the root
 * and the image together or throws a NullPointerException carrying the resource name of the
 * missing ID.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

/**
 * Bike BatteryのViewBindingクラス
 */
public final class ViewBikeBatterySegmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageBattery;

    private ViewBikeBatterySegmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageBattery) {
        this.rootView = rootView;
        this.imageBattery = imageBattery;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBikeBatterySegmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBikeBatterySegmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attachment happens through addView when
        // requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.view_bike_battery_segment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBikeBatterySegmentBinding bind(@NonNull View rootView) {
        // On a missing view, id keeps its ID for the error message.
        int id;
        // With one required view, a break from this block always leads to an error naming
        // image_battery.
        missingId:
        {
            id = R.id.image_battery;
            ImageView imageBattery = rootView.findViewById(id);
            if (imageBattery == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout.
            return new ViewBikeBatterySegmentBinding((ConstraintLayout) rootView, imageBattery);
        }
        // Resolving the name uses the view's Resources, so the message shows the ID as
        // package:id/image_battery instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
