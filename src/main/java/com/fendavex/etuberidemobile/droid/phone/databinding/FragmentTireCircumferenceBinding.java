/*
 * Gives typed access to the two NumberPicker widgets of the tire circumference layout, whose root
 * is a ConstraintLayout. The inflate overloads inflate the layout and hand its root to bind. bind
 * finds both pickers by id and fails with a NullPointerException naming the first one missing, so
 * a holder is only ever built with both pickers present.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentTireCircumferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPicker pickerTenOnePlace;

  @NonNull
  public final NumberPicker pickerThousandHundredPlace;

  private FragmentTireCircumferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker pickerTenOnePlace,
      @NonNull NumberPicker pickerThousandHundredPlace) {
    this.rootView = rootView;
    this.pickerTenOnePlace = pickerTenOnePlace;
    this.pickerThousandHundredPlace = pickerThousandHundredPlace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTireCircumferenceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root receives no layout params from a parent and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTireCircumferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the call return the layout root itself, which bind needs as its search
    // root. The root is added to the parent only on request, and a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_tire_circumference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTireCircumferenceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and stop at the first miss, leaving that view's id in id for the error
    // message.
    missingId: {
      id = R.id.picker_ten_one_place;
      NumberPicker pickerTenOnePlace = rootView.findViewById(id);
      if (pickerTenOnePlace == null) {
        break missingId;
      }

      id = R.id.picker_thousand_hundred_place;
      NumberPicker pickerThousandHundredPlace = rootView.findViewById(id);
      if (pickerThousandHundredPlace == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view of another type throws
      // ClassCastException.
      return new FragmentTireCircumferenceBinding((ConstraintLayout) rootView, pickerTenOnePlace,
          pickerThousandHundredPlace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
