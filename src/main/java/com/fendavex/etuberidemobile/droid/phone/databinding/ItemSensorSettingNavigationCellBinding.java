/*
 * Binds the sensor-setting navigation cell, exposing its title text and divider. Both inflate
 * paths inflate unattached and then call bind. bind resolves the two children in order and throws
 * a NullPointerException naming the first one missing.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ItemSensorSettingNavigationCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final View viewDivider;

  private ItemSensorSettingNavigationCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textTitle, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.textTitle = textTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root passed to bind, the view the caller places in its list or container.
    return rootView;
  }

  @NonNull
  public static ItemSensorSettingNavigationCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSensorSettingNavigationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the cell root. Attaching by hand needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_sensor_setting_navigation_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSensorSettingNavigationCellBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      // id tracks the lookup in progress; if text_title is absent, the break leaves id at
      // R.id.text_title and view_divider is never checked.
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

      // Only reached once both children exist; the root cast throws ClassCastException unless the
      // root is a ConstraintLayout.
      return new ItemSensorSettingNavigationCellBinding((ConstraintLayout) rootView, textTitle,
          viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
