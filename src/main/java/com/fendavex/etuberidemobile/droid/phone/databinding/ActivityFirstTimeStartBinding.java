/*
 * Binds the activity_first_time_start layout, whose only required child is a FrameLayout used as
 * content. inflate creates the tree and calls bind, which either returns the binding or throws a
 * NullPointerException naming the id it could not find.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ActivityFirstTimeStartBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout content;

    private ActivityFirstTimeStartBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull FrameLayout content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFirstTimeStartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFirstTimeStartBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // Inflated detached and added only when attachToParent is true, in which case parent must
        // not be null.
        View root = inflater.inflate(R.layout.activity_first_time_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFirstTimeStartBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The id comes from the androidx.preference library's R class rather than the app's
            // own. The layout's FrameLayout must carry that library id for the lookup to succeed.
            id = androidx.preference.R.id.content;
            FrameLayout content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            // Casting the root assumes a ConstraintLayout; any other root type throws
            // ClassCastException.
            return new ActivityFirstTimeStartBinding((ConstraintLayout) rootView, content);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
