/*
 * Binds the sensor-setting text cell, holding a title text, a value text and a divider. Both
 * inflate overloads inflate unattached and delegate to bind. bind looks up the three children in
 * the order title, value, divider and throws a NullPointerException naming the first one missing.
 * Fields are final and set once by the private constructor.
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

public final class ItemSensorSettingTextCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textValue;

  @NonNull
  public final View viewDivider;

  private ItemSensorSettingTextCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textTitle, @NonNull TextView textValue, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.textTitle = textTitle;
    this.textValue = textValue;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout root given to bind.
    return rootView;
  }

  @NonNull
  public static ItemSensorSettingTextCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSensorSettingTextCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate stays unattached so the cell root is returned; a true attachToParent then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_sensor_setting_text_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSensorSettingTextCellBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      // id is updated before each lookup, so a break names the view that was absent. For example,
      // if text_value is missing, id is R.id.text_value, text_title was found, and view_divider is
      // not checked.
      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_value;
      TextView textValue = rootView.findViewById(id);
      if (textValue == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when all three children exist; the root cast throws ClassCastException unless
      // it is a ConstraintLayout.
      return new ItemSensorSettingTextCellBinding((ConstraintLayout) rootView, textTitle, textValue,
          viewDivider);
    }
    // getResourceName gives the full resource name of the missing ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
