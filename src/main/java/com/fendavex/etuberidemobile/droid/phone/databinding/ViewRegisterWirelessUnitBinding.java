/*
 * Binds the views of the view_register_wireless_unit layout to final fields so callers can change
 * them without lookups. The layout holds two ConstraintLayout containers, each with an ImageView
 * and a TextView. One set has names ending in None and the other does not. inflate creates the
 * tree, optionally adds it to a parent, then calls bind. bind looks up the six ids in a fixed
 * order and builds the binding through the private constructor. A missing id stops the search and
 * throws a NullPointerException naming it.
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

public final class ViewRegisterWirelessUnitBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView imageAddBike;

    @NonNull
    public final ImageView imageAddBikeNone;

    @NonNull
    public final TextView textAddBike;

    @NonNull
    public final TextView textAddBikeNone;

    @NonNull
    public final ConstraintLayout viewAddWirelessUnit;

    @NonNull
    public final ConstraintLayout viewAddWirelessUnitNone;

    /**
     * Private, so every binding comes from bind with all six views already checked non-null.
     */
    private ViewRegisterWirelessUnitBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView imageAddBike, @NonNull ImageView imageAddBikeNone,
            @NonNull TextView textAddBike, @NonNull TextView textAddBikeNone,
            @NonNull ConstraintLayout viewAddWirelessUnit,
            @NonNull ConstraintLayout viewAddWirelessUnitNone) {
        this.rootView = rootView;
        this.imageAddBike = imageAddBike;
        this.imageAddBikeNone = imageAddBikeNone;
        this.textAddBike = textAddBike;
        this.textAddBikeNone = textAddBikeNone;
        this.viewAddWirelessUnit = viewAddWirelessUnit;
        this.viewAddWirelessUnitNone = viewAddWirelessUnitNone;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root's layout_ attributes are not turned into LayoutParams; the
     * caller sets params when adding the view.
     */
    @NonNull
    public static ViewRegisterWirelessUnitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRegisterWirelessUnitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed to the inflater as false and handled by the addView below, so a
        // null parent with attachToParent true fails there with a NullPointerException.
        View root = inflater.inflate(R.layout.view_register_wireless_unit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The view is attached before bind checks the ids, so a failed bind leaves it in parent.
        return bind(root);
    }

    @NonNull
    public static ViewRegisterWirelessUnitBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in declaration order; for example, if only text_add_bike is missing, both
        // images are found, id stays at text_add_bike, and the two containers are never searched.
        missingId: {
            id = R.id.image_add_bike;
            ImageView imageAddBike = (ImageView) rootView.findViewById(id);
            if (imageAddBike == null) {
                break missingId;
            }

            id = R.id.image_add_bike_none;
            ImageView imageAddBikeNone = (ImageView) rootView.findViewById(id);
            if (imageAddBikeNone == null) {
                break missingId;
            }

            id = R.id.text_add_bike;
            TextView textAddBike = (TextView) rootView.findViewById(id);
            if (textAddBike == null) {
                break missingId;
            }

            id = R.id.text_add_bike_none;
            TextView textAddBikeNone = (TextView) rootView.findViewById(id);
            if (textAddBikeNone == null) {
                break missingId;
            }

            id = R.id.view_add_wireless_unit;
            ConstraintLayout viewAddWirelessUnit = (ConstraintLayout) rootView.findViewById(id);
            if (viewAddWirelessUnit == null) {
                break missingId;
            }

            id = R.id.view_add_wireless_unit_none;
            // A view found with this id that is not a ConstraintLayout makes the cast throw
            // ClassCastException rather than break.
            ConstraintLayout viewAddWirelessUnitNone = (ConstraintLayout) rootView.findViewById(id);
            if (viewAddWirelessUnitNone == null) {
                break missingId;
            }

            return new ViewRegisterWirelessUnitBinding((FrameLayout) rootView, imageAddBike,
                    imageAddBikeNone, textAddBike, textAddBikeNone, viewAddWirelessUnit,
                    viewAddWirelessUnitNone);
        }
        // The resource name makes the message identify the missing view by name rather than by its
        // bare integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
