/*
 * Binds the activity_bike_connection_help layout to typed fields. inflate builds the view tree and
 * passes it to bind, which looks up the nav host container, the toolbar and the included
 * notification layout by id. Lookups run in a fixed order, and the first one that finds nothing
 * makes bind throw a NullPointerException naming that id. A binding object is therefore created
 * only when all three are present.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.views.RideLogToolbar;

public final class ActivityBikeConnectionHelpBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FragmentContainerView navHostContainer;

    @NonNull
    public final RideLogToolbar rideLogToolbar;

    /**
     * Holds the binding of the included text_notify layout rather than the view itself.
     */
    @NonNull
    public final TextNotifyBinding textNotify;

    private ActivityBikeConnectionHelpBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull FragmentContainerView navHostContainer,
                                              @NonNull RideLogToolbar rideLogToolbar,
                                              @NonNull TextNotifyBinding textNotify) {
        this.rootView = rootView;
        this.navHostContainer = navHostContainer;
        this.rideLogToolbar = rideLogToolbar;
        this.textNotify = textNotify;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBikeConnectionHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBikeConnectionHelpBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // Always inflated with attach set to false, then added by hand when asked; with
        // attachToParent true and a null parent, addView throws.
        View root = inflater.inflate(R.layout.activity_bike_connection_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBikeConnectionHelpBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.nav_host_container;
            FragmentContainerView navHostContainer = rootView.findViewById(id);
            if (navHostContainer == null) {
                break missingId;
            }

            id = R.id.ride_log_toolbar;
            RideLogToolbar rideLogToolbar = rootView.findViewById(id);
            if (rideLogToolbar == null) {
                break missingId;
            }

            id = R.id.text_notify;
            // Looked up as a plain View because it is the root of the included layout, then
            // wrapped by TextNotifyBinding.
            View textNotify = rootView.findViewById(id);
            if (textNotify == null) {
                break missingId;
            }
            TextNotifyBinding binding_textNotify = TextNotifyBinding.bind(textNotify);

            // The root is cast to ConstraintLayout, so binding a view tree with a different root
            // type throws ClassCastException.
            return new ActivityBikeConnectionHelpBinding((ConstraintLayout) rootView, navHostContainer,
                    rideLogToolbar, binding_textNotify);
        }
        // id still holds the value set just before the failed lookup, so the message names the
        // missing view rather than the last one found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
