/*
 * Binds the activity_home_tutorial layout to its OK button, next-time checkbox and three images,
 * named circle, segment and tap. inflate creates the view tree without attaching it and hands it
 * to bind. bind checks the five ids in that order, and the first lookup that returns null ends the
 * block so a NullPointerException can name that id. A binding is returned only when every view was
 * found.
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

public final class ActivityHomeTutorialBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button buttonOk;

    @NonNull
    public final CheckBox checkboxNextTime;

    @NonNull
    public final ImageView imageCircle;

    @NonNull
    public final ImageView imageSegment;

    @NonNull
    public final ImageView imageTap;

    private ActivityHomeTutorialBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull Button buttonOk, @NonNull CheckBox checkboxNextTime,
                                        @NonNull ImageView imageCircle, @NonNull ImageView imageSegment,
                                        @NonNull ImageView imageTap) {
        this.rootView = rootView;
        this.buttonOk = buttonOk;
        this.checkboxNextTime = checkboxNextTime;
        this.imageCircle = imageCircle;
        this.imageSegment = imageSegment;
        this.imageTap = imageTap;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeTutorialBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The inflater never attaches here; attaching is done by addView afterwards, so a true
        // flag with a null parent fails at that call.
        View root = inflater.inflate(R.layout.activity_home_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeTutorialBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // id is set before each findViewById so the error path below reports the view that was
            // missing.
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

            id = R.id.image_circle;
            ImageView imageCircle = rootView.findViewById(id);
            if (imageCircle == null) {
                break missingId;
            }

            id = R.id.image_segment;
            ImageView imageSegment = rootView.findViewById(id);
            if (imageSegment == null) {
                break missingId;
            }

            // Last required view; failing here reports image_tap even though the four earlier
            // views were found.
            id = R.id.image_tap;
            ImageView imageTap = rootView.findViewById(id);
            if (imageTap == null) {
                break missingId;
            }

            // The root cast expects a ConstraintLayout and throws ClassCastException for any other
            // root.
            return new ActivityHomeTutorialBinding((ConstraintLayout) rootView, buttonOk,
                    checkboxNextTime, imageCircle, imageSegment, imageTap);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
