/*
 * Binds the sensor-setting input cell, keeping its edit field and divider as final fields. bind
 * checks the two children in order and throws a NullPointerException naming the first one not
 * found, and both inflate overloads end in bind.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ItemSensorSettingInputCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final View viewDivider;

  private ItemSensorSettingInputCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editText, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.editText = editText;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSensorSettingInputCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSensorSettingInputCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, because the root is added by hand after an
    // unattached inflate.
    View root = inflater.inflate(R.layout.item_sensor_setting_input_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSensorSettingInputCellBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      // Set before each lookup so a break leaves id on the absent view; for example, a layout
      // without edit_text never reaches the view_divider check.
      id = R.id.edit_text;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other type throws ClassCastException.
      return new ItemSensorSettingInputCellBinding((ConstraintLayout) rootView, editText,
          viewDivider);
    }
    // getResourceName expands the missing numeric ID into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
