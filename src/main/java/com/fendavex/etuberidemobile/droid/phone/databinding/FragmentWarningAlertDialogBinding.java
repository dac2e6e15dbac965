/*
 * Holds typed references to the six children of the warning alert dialog layout, whose root must
 * be a FrameLayout: a ConstraintLayout, a close Button, an icon ImageView and three TextViews. The
 * inflate overloads inflate the layout without attaching it, optionally add it to the parent, and
 * then call bind. bind checks the children in a fixed order and builds the holder only if all six
 * are found; otherwise it throws with the name of the first missing id.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentWarningAlertDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout buttonAlertDescription;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final TextView textAlertDescription;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  private FragmentWarningAlertDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout buttonAlertDescription, @NonNull Button buttonClose,
      @NonNull ImageView imageIcon, @NonNull TextView textAlertDescription,
      @NonNull TextView textDescription, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonAlertDescription = buttonAlertDescription;
    this.buttonClose = buttonClose;
    this.imageIcon = imageIcon;
    this.textAlertDescription = textAlertDescription;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWarningAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWarningAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A false attach flag makes the call return the dialog root itself, which bind needs. The root
    // is added to the parent only when attachToParent is true, and in that case parent must not be
    // null.
    View root = inflater.inflate(R.layout.fragment_warning_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWarningAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id in id before searching, so a break leaves the missing view's id
    // available for the message.
    missingId: {
      id = R.id.button_alert_description;
      // The view with id button_alert_description is typed as a ConstraintLayout. If the layout
      // declares a different class there, the assignment throws ClassCastException rather than
      // returning null.
      ConstraintLayout buttonAlertDescription = rootView.findViewById(id);
      if (buttonAlertDescription == null) {
        break missingId;
      }

      id = R.id.button_close;
      Button buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = rootView.findViewById(id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.text_alert_description;
      TextView textAlertDescription = rootView.findViewById(id);
      if (textAlertDescription == null) {
        break missingId;
      }

      id = R.id.text_description;
      TextView textDescription = rootView.findViewById(id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentWarningAlertDialogBinding((FrameLayout) rootView,
          buttonAlertDescription, buttonClose, imageIcon, textAlertDescription, textDescription,
          textTitle);
    }
    // getResourceName yields the "package:id/name" form, so, for example, a missing close button
    // is reported as the full id name ending in button_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
