/*
 * Holds typed references to the FrameLayout and the title TextView of the sensor-add item layout,
 * whose root is a ConstraintLayout. The inflate overloads inflate the layout without attaching it,
 * optionally add it to a parent, and hand the root to bind. bind finds both children by id and
 * throws a NullPointerException naming the first missing one.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ItemBikeConnectionSensorAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout emptyMenu;

  @NonNull
  public final TextView textTitle;

  private ItemBikeConnectionSensorAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout emptyMenu, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.emptyMenu = emptyMenu;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBikeConnectionSensorAddBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBikeConnectionSensorAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A false attach flag makes the call return the item root, which bind searches. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_bike_connection_sensor_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBikeConnectionSensorAddBinding bind(@NonNull View rootView) {
    int id;
    // The empty_menu id is checked first, so if both views are missing the error names empty_menu.
    missingId: {
      id = R.id.empty_menu;
      FrameLayout emptyMenu = rootView.findViewById(id);
      if (emptyMenu == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The given root must be a ConstraintLayout for this cast to succeed.
      return new ItemBikeConnectionSensorAddBinding((ConstraintLayout) rootView, emptyMenu,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
