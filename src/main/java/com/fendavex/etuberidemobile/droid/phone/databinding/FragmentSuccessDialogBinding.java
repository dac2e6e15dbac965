/*
 * Binds the fragment_success_dialog layout, whose only named child is the image_check_circle
 * ImageView under a ConstraintLayout root. inflate builds the tree without attaching and adds it
 * to parent on request. bind then finds the image by id and builds the binding, or throws a
 * NullPointerException naming the id when the image is missing.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentSuccessDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageCheckCircle;

  private FragmentSuccessDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageCheckCircle) {
    this.rootView = rootView;
    this.imageCheckCircle = imageCheckCircle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_success_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuccessDialogBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the error path after the labeled block can name it.
    int id;
    missingId: {
      id = R.id.image_check_circle;
      ImageView imageCheckCircle = (ImageView) rootView.findViewById(id);
      if (imageCheckCircle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentSuccessDialogBinding((ConstraintLayout) rootView, imageCheckCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
