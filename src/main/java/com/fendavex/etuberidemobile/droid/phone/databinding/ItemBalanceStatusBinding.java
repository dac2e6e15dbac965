/*
 * Gives typed access to three plain views in the balance status layout, whose root must be a
 * FrameLayout: an inside circle, an outside circle and a drop shadow. The inflate overloads
 * inflate the layout unattached and then call bind. bind looks each child up by id and throws with
 * the first missing id, so every field of a built holder is non-null.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ItemBalanceStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View insideCircle;

  @NonNull
  public final View outsideCircle;

  @NonNull
  public final View viewDropShadow;

  private ItemBalanceStatusBinding(@NonNull FrameLayout rootView,
      @NonNull View insideCircle, @NonNull View outsideCircle, @NonNull View viewDropShadow) {
    this.rootView = rootView;
    this.insideCircle = insideCircle;
    this.outsideCircle = outsideCircle;
    this.viewDropShadow = viewDropShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBalanceStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBalanceStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root instead of the parent, giving bind the correct root.
    // Attaching happens only on request, and a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.item_balance_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBalanceStatusBinding bind(@NonNull View rootView) {
    int id;
    // A break out of the labeled block skips construction, while id still holds the id that was
    // not found.
    missingId: {
      id = R.id.inside_circle;
      View insideCircle = rootView.findViewById(id);
      if (insideCircle == null) {
        break missingId;
      }

      id = R.id.outside_circle;
      View outsideCircle = rootView.findViewById(id);
      if (outsideCircle == null) {
        break missingId;
      }

      id = R.id.view_drop_shadow;
      View viewDropShadow = rootView.findViewById(id);
      if (viewDropShadow == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the given root is not a FrameLayout.
      return new ItemBalanceStatusBinding((FrameLayout) rootView, insideCircle, outsideCircle,
          viewDropShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
