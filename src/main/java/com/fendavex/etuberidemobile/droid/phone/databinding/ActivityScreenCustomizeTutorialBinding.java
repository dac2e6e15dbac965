/*
 * Holds the views of the activity_screen_customize_tutorial layout: a toolbar, two images, a
 * switch, a checkbox and an OK button on a root ConstraintLayout. inflate builds the tree and
 * passes it to bind. bind looks up the six views in a fixed order and constructs the binding only
 * when all are found. Otherwise it throws with the name of the first missing id.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ActivityScreenCustomizeTutorialBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot for use as an activity's content view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final CheckBox checkboxNextTime;

  @NonNull
  public final ImageView imageSegment;

  @NonNull
  public final ImageView imageUpArrow;

  @NonNull
  public final Switch switchAddScreen;

  @NonNull
  public final Toolbar toolbarScreenCustomize;

  private ActivityScreenCustomizeTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonOk, @NonNull CheckBox checkboxNextTime, @NonNull ImageView imageSegment,
      @NonNull ImageView imageUpArrow, @NonNull Switch switchAddScreen,
      @NonNull Toolbar toolbarScreenCustomize) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.checkboxNextTime = checkboxNextTime;
    this.imageSegment = imageSegment;
    this.imageUpArrow = imageUpArrow;
    this.switchAddScreen = switchAddScreen;
    this.toolbarScreenCustomize = toolbarScreenCustomize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenCustomizeTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenCustomizeTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the layout root as the returned view even when a parent supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_screen_customize_tutorial, parent, false);
    if (attachToParent) {
      // A true flag requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenCustomizeTutorialBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends in the exception below.
    int id;
    missingId: {
      // The lookups run in declaration order, so the error reports the earliest absent id in this
      // sequence, not every missing one.
      id = R.id.button_ok;
      Button buttonOk = rootView.findViewById(id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.checkbox_next_time;
      CheckBox checkboxNextTime = rootView.findViewById(id);
      if (checkboxNextTime == null) {
        break missingId;
      }

      id = R.id.image_segment;
      ImageView imageSegment = rootView.findViewById(id);
      if (imageSegment == null) {
        break missingId;
      }

      id = R.id.image_up_arrow;
      ImageView imageUpArrow = rootView.findViewById(id);
      if (imageUpArrow == null) {
        break missingId;
      }

      id = R.id.switch_add_screen;
      Switch switchAddScreen = rootView.findViewById(id);
      if (switchAddScreen == null) {
        break missingId;
      }

      id = R.id.toolbar_screen_customize;
      // The result is assigned as the androidx Toolbar type. A view with this id of another class
      // would raise ClassCastException here instead of the missing-view exception.
      Toolbar toolbarScreenCustomize = rootView.findViewById(id);
      if (toolbarScreenCustomize == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null. The root must be a ConstraintLayout
      // for this cast to succeed.
      return new ActivityScreenCustomizeTutorialBinding((ConstraintLayout) rootView, buttonOk,
          checkboxNextTime, imageSegment, imageUpArrow, switchAddScreen, toolbarScreenCustomize);
    }
    // Builds the message from the resource name of id, which holds whichever lookup broke out of
    // the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
