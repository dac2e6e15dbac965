/*
 * Binds the activity_v200_main layout to typed fields, so callers reach its bottom navigation,
 * fragment host and ride-log toolbar without looking them up. Either inflate overload builds the
 * view tree and passes its root to bind, which finds each child by id and throws as soon as one is
 * absent. bind can also be called alone on a tree built elsewhere; the instance only holds the
 * references it was given.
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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.views.RideLogToolbar;

public final class ActivityV200MainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final FragmentContainerView navHostContainer;

  @NonNull
  public final RideLogToolbar rideLogToolbar;

  private ActivityV200MainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull ConstraintLayout content,
      @NonNull FragmentContainerView navHostContainer,
      @NonNull RideLogToolbar rideLogToolbar) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.content = content;
    this.navHostContainer = navHostContainer;
    this.rideLogToolbar = rideLogToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityV200MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityV200MainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params that suit it, and attachment is left to
    // the addView call below; with attachToParent true, parent must therefore be non-null.
    View root = inflater.inflate(R.layout.activity_v200_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityV200MainBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.bottom_nav;
      BottomNavigationView bottomNav = rootView.findViewById(id);
      if (bottomNav == null) {
        break missingId;
      }

      // This cast runs after the bottom_nav lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException here instead of the missing-view exception.
      ConstraintLayout content = (ConstraintLayout) rootView;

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

      return new ActivityV200MainBinding((ConstraintLayout) rootView, bottomNav, content,
          navHostContainer, rideLogToolbar);
    }
    // id still holds the last value assigned, which is the lookup that failed; getResourceName
    // renders it as package:type/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
