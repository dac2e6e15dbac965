/*
 * Gives typed access to the item_hint_button_cell layout: a hint button, a blank view and a
 * divider under a ConstraintLayout root. The inflate overloads inflate that layout detached,
 * optionally add it to the parent, and pass the root to bind. bind looks the three views up in
 * order and builds the binding only when each one is found; otherwise it throws with the name of
 * the first missing id.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ItemHintButtonCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonHint;

  @NonNull
  public final View viewBlank;

  @NonNull
  public final View viewDivider;

  private ItemHintButtonCellBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonHint,
      @NonNull View viewBlank, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.buttonHint = buttonHint;
    this.viewBlank = viewBlank;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHintButtonCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHintButtonCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root pointing at the new view; inflate with true would return the
    // parent, which bind would then search.
    View root = inflater.inflate(R.layout.item_hint_button_cell, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHintButtonCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A null lookup breaks to the throw with id set to that view, so a missing view_blank is named
    // and view_divider is never searched.
    missingId: {
      id = R.id.button_hint;
      Button buttonHint = rootView.findViewById(id);
      if (buttonHint == null) {
        break missingId;
      }

      id = R.id.view_blank;
      View viewBlank = rootView.findViewById(id);
      if (viewBlank == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      return new ItemHintButtonCellBinding((ConstraintLayout) rootView, buttonHint, viewBlank,
          viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
