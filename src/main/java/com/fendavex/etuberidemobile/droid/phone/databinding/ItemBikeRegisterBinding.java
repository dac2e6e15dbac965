/*
 * Gives typed access to the views of the item_bike_register layout: two images, four text views
 * and a divider under a ConstraintLayout root. Both inflate overloads inflate that layout detached
 * and pass the root to bind, which may also be called directly on a view inflated elsewhere. bind
 * looks each view up by id and hands them all to the private constructor, so a binding object
 * exists only when every view was found; otherwise it throws, naming the first missing id.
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

public final class ItemBikeRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageBattery;

  @NonNull
  public final ImageView imageCheck;

  @NonNull
  public final TextView textCenterTitle;

  @NonNull
  public final TextView textRegister;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textWirelessUnitId;

  @NonNull
  public final View viewDivider;

  private ItemBikeRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageBattery, @NonNull ImageView imageCheck,
      @NonNull TextView textCenterTitle, @NonNull TextView textRegister,
      @NonNull TextView textTitle, @NonNull TextView textWirelessUnitId, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.imageBattery = imageBattery;
    this.imageCheck = imageCheck;
    this.textCenterTitle = textCenterTitle;
    this.textRegister = textRegister;
    this.textTitle = textTitle;
    this.textWirelessUnitId = textWirelessUnitId;
    this.viewDivider = viewDivider;
  }

  /**
   * Returns the same root view that bind received, already cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBikeRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false inflates the layout without parent layout params and
    // leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBikeRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate with true returns the parent
    // rather than the new view, and bind must receive the layout's own root.
    View root = inflater.inflate(R.layout.item_bike_register, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBikeRegisterBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The lookups run in field order, so when several views are absent the first one is reported,
    // for example image_battery before image_check.
    missingId: {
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

      id = R.id.text_center_title;
      TextView textCenterTitle = rootView.findViewById(id);
      if (textCenterTitle == null) {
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

      id = R.id.text_wireless_unit_id;
      TextView textWirelessUnitId = rootView.findViewById(id);
      if (textWirelessUnitId == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, and it is
      // reached only after every lookup has succeeded.
      return new ItemBikeRegisterBinding((ConstraintLayout) rootView, imageBattery, imageCheck,
          textCenterTitle, textRegister, textTitle, textWirelessUnitId, viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
