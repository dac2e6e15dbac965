/*
 * Gives typed access to the seven children of the bike connection sensor item layout, whose root
 * must be a ConstraintLayout: two ImageViews, two TextViews and three plain views. The inflate
 * overloads inflate the layout unattached, optionally add it to the parent, and then call bind.
 * bind checks the children in declaration order and builds the holder only when all seven are
 * found; otherwise it throws with the first missing id.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ItemBikeConnectionSensorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageBattery;

  @NonNull
  public final ImageView imageConnectStatus;

  @NonNull
  public final TextView textDelete;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final View viewBackground;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewHideTextDelete;

  private ItemBikeConnectionSensorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageBattery, @NonNull ImageView imageConnectStatus,
      @NonNull TextView textDelete, @NonNull TextView textTitle, @NonNull View viewBackground,
      @NonNull View viewDivider, @NonNull View viewHideTextDelete) {
    this.rootView = rootView;
    this.imageBattery = imageBattery;
    this.imageConnectStatus = imageConnectStatus;
    this.textDelete = textDelete;
    this.textTitle = textTitle;
    this.viewBackground = viewBackground;
    this.viewDivider = viewDivider;
    this.viewHideTextDelete = viewHideTextDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBikeConnectionSensorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params apply and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBikeConnectionSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the item root rather than the parent, which is what bind
    // needs. The root is added to the parent only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_bike_connection_sensor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBikeConnectionSensorBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break reports the view that failed. For example, if
    // only view_hide_text_delete is absent, the first six lookups pass and the message names that
    // last id.
    missingId: {
      id = R.id.image_battery;
      // A view that exists under this id but is not an ImageView causes a ClassCastException here,
      // not the missing-view error.
      ImageView imageBattery = rootView.findViewById(id);
      if (imageBattery == null) {
        break missingId;
      }

      id = R.id.image_connect_status;
      ImageView imageConnectStatus = rootView.findViewById(id);
      if (imageConnectStatus == null) {
        break missingId;
      }

      id = R.id.text_delete;
      TextView textDelete = rootView.findViewById(id);
      if (textDelete == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_background;
      View viewBackground = rootView.findViewById(id);
      if (viewBackground == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_hide_text_delete;
      View viewHideTextDelete = rootView.findViewById(id);
      if (viewHideTextDelete == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding any other root type throws
      // ClassCastException.
      return new ItemBikeConnectionSensorBinding((ConstraintLayout) rootView, imageBattery,
          imageConnectStatus, textDelete, textTitle, viewBackground, viewDivider,
          viewHideTextDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message appends the full resource name, in "package:id/name" form, from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
