/*
 * Gives typed access to the item_loading_cell layout: a progress bar and the ConstraintLayout
 * root, which is exposed twice, as the root and as the constraint field. The inflate overloads
 * inflate the layout detached, optionally add it to the parent, and pass the root to bind. bind
 * requires the progress bar at connection_progress or throws, naming that id.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ItemLoadingCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar connectionProgress;

  /**
   * Same object as rootView; bind casts the root once for each.
   */
  @NonNull
  public final ConstraintLayout constraint;

  private ItemLoadingCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar connectionProgress, @NonNull ConstraintLayout constraint) {
    this.rootView = rootView;
    this.connectionProgress = connectionProgress;
    this.constraint = constraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoadingCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoadingCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root; attaching, when requested,
    // happens on the next line.
    View root = inflater.inflate(R.layout.item_loading_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoadingCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.connection_progress;
      ProgressBar connectionProgress = rootView.findViewById(id);
      if (connectionProgress == null) {
        break missingId;
      }

      // The root is cast only after the progress bar is found, so a missing progress bar is
      // reported before a wrong root type would be.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      return new ItemLoadingCellBinding((ConstraintLayout) rootView, connectionProgress, constraint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
