/*
 * Binds the fragment_running_alert_with_back_button_dialog layout. It carries the same alert
 * background, stop image and PercentFitTextView IDs as the running alert dialog, plus a back
 * Button. inflate builds the tree and hands its root to bind. bind looks up button_back first and
 * the three shared views after it, and constructs the instance only if all four exist.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

public final class FragmentRunningAlertWithBackButtonDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final ImageView imageAlertBackground;

  @NonNull
  public final ImageView imageStop;

  @NonNull
  public final PercentFitTextView textManipulationDisabled;

  private FragmentRunningAlertWithBackButtonDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonBack, @NonNull ImageView imageAlertBackground,
      @NonNull ImageView imageStop, @NonNull PercentFitTextView textManipulationDisabled) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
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
  public static FragmentRunningAlertWithBackButtonDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent and no parent-derived
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRunningAlertWithBackButtonDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is not forwarded to inflate. Attaching, when requested, goes through
    // parent.addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_running_alert_with_back_button_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRunningAlertWithBackButtonDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      // This is checked first, so a tree lacking both button_back and image_stop reports
      // button_back.
      id = R.id.button_back;
      Button buttonBack = rootView.findViewById(id);
      if (buttonBack == null) {
        break missingId;
      }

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
      PercentFitTextView textManipulationDisabled = rootView.findViewById(id);
      if (textManipulationDisabled == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast needs a ConstraintLayout root, else
      // it throws ClassCastException.
      return new FragmentRunningAlertWithBackButtonDialogBinding((ConstraintLayout) rootView,
          buttonBack, imageAlertBackground, imageStop, textManipulationDisabled);
    }
    // id holds the last ID tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
