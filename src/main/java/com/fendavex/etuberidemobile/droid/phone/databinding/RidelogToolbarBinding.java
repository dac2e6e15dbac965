/*
 * Looks up the status icon, the two titles and the Toolbar in ridelog_toolbar by id and keeps them
 * as final fields, with the root cast to ConstraintLayout. inflate inflates detached, attaches
 * through addView when asked, then calls bind. bind returns a complete binding or throws a
 * NullPointerException naming the first missing id.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

/**
 * Typed references to the toolbar, status icon and the two titles of ridelog_toolbar. All fields
 * are non-null once bind returns.
 */
public final class RidelogToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageRideLogStatus;

  @NonNull
  public final TextView textDummyTitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind constructs this, after every view has been found.
   */
  private RidelogToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageRideLogStatus, @NonNull TextView textDummyTitle,
      @NonNull TextView textTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.imageRideLogStatus = imageRideLogStatus;
    this.textDummyTitle = textDummyTitle;
    this.textTitle = textTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RidelogToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RidelogToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps root as the toolbar layout's own root rather than the parent, so bind
    // searches the right tree.
    View root = inflater.inflate(R.layout.ridelog_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RidelogToolbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The break leaves id at the failing lookup: if text_title is missing, id is R.id.text_title
    // when control reaches the throw.
    missingId: {
      id = R.id.image_ride_log_status;
      ImageView imageRideLogStatus = rootView.findViewById(id);
      if (imageRideLogStatus == null) {
        break missingId;
      }

      id = R.id.text_dummy_title;
      TextView textDummyTitle = rootView.findViewById(id);
      if (textDummyTitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout; it runs
      // only after all four lookups succeed.
      return new RidelogToolbarBinding((ConstraintLayout) rootView, imageRideLogStatus,
          textDummyTitle, textTitle, toolbar);
    }
    // The message carries the full package:type/entry name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
