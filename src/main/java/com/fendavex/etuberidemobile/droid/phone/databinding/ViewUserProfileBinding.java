/*
 * Inflates or wraps the view_user_profile layout and exposes its ConstraintLayout root plus five
 * children: one ImageButton, one ImageView and three TextViews. The inflate overloads create the
 * tree and call bind. bind finds each child by ID in turn and stops at the first one missing,
 * throwing with that ID's resource name. Only when all five are found does it call the private
 * constructor, so a returned binding never has a null field.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ViewUserProfileBinding implements ViewBinding {
    /**
     * Set from the view passed to bind. The cast there requires the layout's top element to be a
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton buttonAccountProfile;

    @NonNull
    public final ImageView imageAccountProfileTriangle;

    @NonNull
    public final TextView textFullName;

    @NonNull
    public final TextView textGreeting;

    @NonNull
    public final TextView textProfile;

    /**
     * Reached only from bind after every child lookup has succeeded, so each argument is non-null.
     */
    private ViewUserProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonAccountProfile,
                                   @NonNull ImageView imageAccountProfileTriangle, @NonNull TextView textFullName,
                                   @NonNull TextView textGreeting, @NonNull TextView textProfile) {
        this.rootView = rootView;
        this.buttonAccountProfile = buttonAccountProfile;
        this.imageAccountProfileTriangle = imageAccountProfileTriangle;
        this.textFullName = textFullName;
        this.textGreeting = textGreeting;
        this.textProfile = textProfile;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing parent with false lets the inflater size the root for that parent without
        // attaching it. A true attachToParent then calls addView, so parent must be non-null in
        // that case.
        View root = inflater.inflate(R.layout.view_user_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewUserProfileBinding bind(@NonNull View rootView) {
        // Kept outside the labeled block so the throw below can read the ID of the lookup that
        // failed.
        int id;
        // Each null result breaks out of this block to the throw, skipping the return. Lookups run
        // in source order, so if both text_greeting and text_profile are missing, the message
        // names text_greeting.
        missingId: {
            id = R.id.button_account_profile;
            // findViewById checks rootView and its descendants. A view with this ID but a class
            // other than ImageButton makes the implicit cast throw ClassCastException rather than
            // counting as missing.
            ImageButton buttonAccountProfile = rootView.findViewById(id);
            if (buttonAccountProfile == null) {
                break missingId;
            }

            id = R.id.image_account_profile_triangle;
            ImageView imageAccountProfileTriangle = rootView.findViewById(id);
            if (imageAccountProfileTriangle == null) {
                break missingId;
            }

            id = R.id.text_full_name;
            TextView textFullName = rootView.findViewById(id);
            if (textFullName == null) {
                break missingId;
            }

            id = R.id.text_greeting;
            TextView textGreeting = rootView.findViewById(id);
            if (textGreeting == null) {
                break missingId;
            }

            id = R.id.text_profile;
            TextView textProfile = rootView.findViewById(id);
            if (textProfile == null) {
                break missingId;
            }

            // The root cast comes after the lookups, so a wrong root type shows up as
            // ClassCastException only once all five children exist.
            return new ViewUserProfileBinding((ConstraintLayout) rootView, buttonAccountProfile,
                    imageAccountProfileTriangle, textFullName, textGreeting, textProfile);
        }
        // Resolves the failing numeric ID to its package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
