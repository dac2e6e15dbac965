/*
 * Binds the customize-sensor layout, a ConstraintLayout holding a RecyclerView, a disconnect text
 * view and a divider, into one object with final public fields. Callers either inflate
 * R.layout.fragment_customize_sensor through an inflate overload or pass an existing root to bind.
 * bind checks the three views in order and builds the binding only when every one is present.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentCustomizeSensorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerCustomizeSensor;

  @NonNull
  public final TextView textDisconnect;

  @NonNull
  public final View viewDivider;

  private FragmentCustomizeSensorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerCustomizeSensor, @NonNull TextView textDisconnect,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.recyclerCustomizeSensor = recyclerCustomizeSensor;
    this.textDisconnect = textDisconnect;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomizeSensorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomizeSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so the return value is the inflated root and
    // not the parent; a parent is still passed so layout params can be resolved. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_customize_sensor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomizeSensorBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // A failed lookup breaks to the code after this block, which reports the id left in id; only
    // the first missing view is ever named.
    missingId: {
      id = R.id.recycler_customize_sensor;
      RecyclerView recyclerCustomizeSensor = rootView.findViewById(id);
      if (recyclerCustomizeSensor == null) {
        break missingId;
      }

      id = R.id.text_disconnect;
      TextView textDisconnect = rootView.findViewById(id);
      if (textDisconnect == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // viewDivider is kept as a plain View, so any view type with this id is accepted.
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new FragmentCustomizeSensorBinding((ConstraintLayout) rootView,
          recyclerCustomizeSensor, textDisconnect, viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
