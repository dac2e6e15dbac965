/*
 * Holds typed references to the views of one sensor list cell: a click area, battery and check
 * images, register and title texts, and a divider. Inflation always ends in bind, which finds each
 * child by ID in order. bind stops at the first absent child and throws a NullPointerException
 * whose message carries that resource name. The root must be a ConstraintLayout, and all fields
 * are final once built.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ItemSensorCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameClickArea;

  @NonNull
  public final ImageView imageBattery;

  @NonNull
  public final ImageView imageCheck;

  @NonNull
  public final TextView textRegister;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final View viewDivider;

  private ItemSensorCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameClickArea, @NonNull ImageView imageBattery,
      @NonNull ImageView imageCheck, @NonNull TextView textRegister, @NonNull TextView textTitle,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.frameClickArea = frameClickArea;
    this.imageBattery = imageBattery;
    this.imageCheck = imageCheck;
    this.textRegister = textRegister;
    this.textTitle = textTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root handed to bind, which is the outermost view of the inflated cell.
    return rootView;
  }

  @NonNull
  public static ItemSensorCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, a container's layout params are not resolved, and the caller adds the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSensorCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the cell root. When attachToParent is true,
    // parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.item_sensor_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSensorCellBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      // id is assigned before each lookup, so after a break it names the missing view. For
      // example, a layout lacking text_register stops here with id equal to R.id.text_register,
      // and no binding is built.
      id = R.id.frame_click_area;
      FrameLayout frameClickArea = rootView.findViewById(id);
      if (frameClickArea == null) {
        break missingId;
      }

      id = R.id.image_battery;
      ImageView imageBattery = rootView.findViewById(id);
      if (imageBattery == null) {
        break missingId;
      }

      id = R.id.image_check;
      ImageView imageCheck = rootView.findViewById(id);
      if (imageCheck == null) {
        break missingId;
      }

      id = R.id.text_register;
      TextView textRegister = rootView.findViewById(id);
      if (textRegister == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other type throws ClassCastException even when
      // every child was found.
      return new ItemSensorCellBinding((ConstraintLayout) rootView, frameClickArea, imageBattery,
          imageCheck, textRegister, textTitle, viewDivider);
    }
    // Only a break reaches this line; the ID is resolved to its resource name so the message says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
