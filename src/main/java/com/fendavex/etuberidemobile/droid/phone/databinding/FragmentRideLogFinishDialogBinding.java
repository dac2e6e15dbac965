/*
 * Binds the fragment_ride_log_finish_dialog layout: a ConstraintLayout root with a background
 * ImageView and three FrameLayouts, viewBack, viewSave and viewTrash. inflate builds the tree and
 * calls bind. bind resolves the four IDs in a fixed order and constructs the instance only when
 * all are found.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentRideLogFinishDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final FrameLayout viewBack;

  @NonNull
  public final FrameLayout viewSave;

  @NonNull
  public final FrameLayout viewTrash;

  private FragmentRideLogFinishDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull FrameLayout viewBack, @NonNull FrameLayout viewSave,
      @NonNull FrameLayout viewTrash) {
    this.rootView = rootView;
    this.background = background;
    this.viewBack = viewBack;
    this.viewSave = viewSave;
    this.viewTrash = viewTrash;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRideLogFinishDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the caller to add getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRideLogFinishDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is non-null, it shapes the root's layout parameters even if attachToParent is
    // false. Attaching itself goes through addView.
    View root = inflater.inflate(R.layout.fragment_ride_log_finish_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRideLogFinishDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // The order of these lookups decides which ID the exception reports. For example, if
      // background and view_save are both missing, only background is named.
      id = R.id.background;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.view_back;
      FrameLayout viewBack = rootView.findViewById(id);
      if (viewBack == null) {
        break missingId;
      }

      id = R.id.view_save;
      FrameLayout viewSave = rootView.findViewById(id);
      if (viewSave == null) {
        break missingId;
      }

      id = R.id.view_trash;
      FrameLayout viewTrash = rootView.findViewById(id);
      if (viewTrash == null) {
        break missingId;
      }

      // Every field is non-null here, since each null lookup left the block. The cast needs a
      // ConstraintLayout root.
      return new FragmentRideLogFinishDialogBinding((ConstraintLayout) rootView, background,
          viewBack, viewSave, viewTrash);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
