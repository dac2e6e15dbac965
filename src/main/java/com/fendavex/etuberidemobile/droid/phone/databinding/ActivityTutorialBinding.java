/*
 * Binds the activity_tutorial layout: an instruction image and text, a checkbox inside a
 * LinearLayout and an OK button on a root ConstraintLayout. inflate creates the tree and passes
 * its root to bind. bind finds the five children by id in a fixed order and builds the binding
 * only when all exist. Otherwise it throws with the first missing id's resource name.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ActivityTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final CheckBox checkBoxNotAskAgain;

  /**
   * A LinearLayout, not a margin value; it is the view with the check_box_start_margin id.
   */
  @NonNull
  public final LinearLayout checkBoxStartMargin;

  @NonNull
  public final ImageView imageInstruction;

  @NonNull
  public final AppCompatTextView textInstruction;

  private ActivityTutorialBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonOk,
      @NonNull CheckBox checkBoxNotAskAgain, @NonNull LinearLayout checkBoxStartMargin,
      @NonNull ImageView imageInstruction, @NonNull AppCompatTextView textInstruction) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.checkBoxNotAskAgain = checkBoxNotAskAgain;
    this.checkBoxStartMargin = checkBoxStartMargin;
    this.imageInstruction = imageInstruction;
    this.textInstruction = textInstruction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so the layout's root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends in the exception below.
    int id;
    missingId: {
      id = R.id.button_ok;
      Button buttonOk = rootView.findViewById(id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.check_box_not_ask_again;
      CheckBox checkBoxNotAskAgain = rootView.findViewById(id);
      if (checkBoxNotAskAgain == null) {
        break missingId;
      }

      id = R.id.check_box_start_margin;
      // findViewById with a LinearLayout target throws ClassCastException if the view with this id
      // is some other class.
      LinearLayout checkBoxStartMargin = rootView.findViewById(id);
      if (checkBoxStartMargin == null) {
        break missingId;
      }

      id = R.id.image_instruction;
      ImageView imageInstruction = rootView.findViewById(id);
      if (imageInstruction == null) {
        break missingId;
      }

      id = R.id.text_instruction;
      // Typed as AppCompatTextView; a plain TextView with this id would not pass the cast.
      AppCompatTextView textInstruction = rootView.findViewById(id);
      if (textInstruction == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; the five children are
      // already known to be non-null here.
      return new ActivityTutorialBinding((ConstraintLayout) rootView, buttonOk, checkBoxNotAskAgain,
          checkBoxStartMargin, imageInstruction, textInstruction);
    }
    // id names the lookup that failed. For example, a missing image_instruction, after the first
    // three succeed, leaves id equal to R.id.image_instruction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
