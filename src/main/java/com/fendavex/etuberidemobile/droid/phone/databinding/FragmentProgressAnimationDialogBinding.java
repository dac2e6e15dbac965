/*
 * Binds the fragment_progress_animation_dialog layout, whose root is a ConstraintLayout holding
 * one ProgressBar stored under the field imageCheckCircle. The inflate overloads create the tree
 * and then call bind, which finds that single child by ID or throws.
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

public final class FragmentProgressAnimationDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar imageCheckCircle;

  private FragmentProgressAnimationDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar imageCheckCircle) {
    this.rootView = rootView;
    this.imageCheckCircle = imageCheckCircle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgressAnimationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the root has no parent-derived
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressAnimationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_progress_animation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressAnimationDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // There is only one lookup, so a failure here always reports image_check_circle.
      id = R.id.image_check_circle;
      ProgressBar imageCheckCircle = rootView.findViewById(id);
      if (imageCheckCircle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if bind is given a different view
      // type.
      return new FragmentProgressAnimationDialogBinding((ConstraintLayout) rootView,
          imageCheckCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
