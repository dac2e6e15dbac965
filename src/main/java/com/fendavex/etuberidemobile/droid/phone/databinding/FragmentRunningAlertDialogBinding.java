/*
 * Binds the fragment_running_alert_dialog layout: a ConstraintLayout root, two ImageViews and a
 * PercentFitTextView from this app's presentations package. inflate turns the layout into a tree
 * and hands the root to bind. bind finds each child by ID in order and breaks out on the first
 * absent one. Otherwise it returns an instance whose final public fields give direct access to the
 * children.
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
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

public final class FragmentRunningAlertDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageAlertBackground;

  @NonNull
  public final ImageView imageStop;

  @NonNull
  public final PercentFitTextView textManipulationDisabled;

  private FragmentRunningAlertDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageAlertBackground, @NonNull ImageView imageStop,
      @NonNull PercentFitTextView textManipulationDisabled) {
    this.rootView = rootView;
    this.imageAlertBackground = imageAlertBackground;
    this.imageStop = imageStop;
    this.textManipulationDisabled = textManipulationDisabled;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRunningAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is returned without layout parameters from
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRunningAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false. addView below attaches only when asked, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.fragment_running_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRunningAlertDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.image_alert_background;
      ImageView imageAlertBackground = rootView.findViewById(id);
      if (imageAlertBackground == null) {
        break missingId;
      }

      id = R.id.image_stop;
      ImageView imageStop = rootView.findViewById(id);
      if (imageStop == null) {
        break missingId;
      }

      id = R.id.text_manipulation_disabled;
      // findViewById infers the type from the assignment, so a view with this ID but of another
      // class fails with ClassCastException rather than reaching the null check.
      PercentFitTextView textManipulationDisabled = rootView.findViewById(id);
      if (textManipulationDisabled == null) {
        break missingId;
      }

      return new FragmentRunningAlertDialogBinding((ConstraintLayout) rootView,
          imageAlertBackground, imageStop, textManipulationDisabled);
    }
    // Resolves the numeric id back to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
