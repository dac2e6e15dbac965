/*
 * Gives typed access to the item_empty_ride_log_message_cell layout. Its ConstraintLayout root is
 * exposed both as the root and as the constraint field, and its single text view holds the
 * message. Both inflate overloads inflate the layout detached and hand the root to bind, which
 * casts it and looks up the text view, throwing if the text view is absent.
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

public final class ItemEmptyRideLogMessageCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final TextView textMessage;

  private ItemEmptyRideLogMessageCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.textMessage = textMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyRideLogMessageCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyRideLogMessageCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new view rather than the parent; attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.item_empty_ride_log_message_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyRideLogMessageCellBinding bind(@NonNull View rootView) {
    // The root view itself is the "constraint" layout.
    ConstraintLayout constraint = (ConstraintLayout) rootView;

    // The root cast above runs first, so a root that is not a ConstraintLayout fails with
    // ClassCastException before this lookup.
    int id = R.id.text_message;
    TextView textMessage = rootView.findViewById(id);
    if (textMessage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemEmptyRideLogMessageCellBinding((ConstraintLayout) rootView, constraint,
        textMessage);
  }
}
