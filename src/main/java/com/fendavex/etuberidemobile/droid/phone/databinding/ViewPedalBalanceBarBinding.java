/*
 * Binds the view_pedal_balance_bar layout: a FrameLayout root with a nested FrameLayout, two ratio
 * TextViews, a BalanceStatusIconView and four plain Views. Either inflate overload builds the tree
 * and passes it to bind. bind resolves the eight children by id in a fixed order and builds the
 * binding only if all are found. The first id whose lookup returns null is reported through
 * NullPointerException, and later ids are never searched.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.BalanceStatusIconView;

/**
 * Immutable. The only way to get an instance is through bind, so every field is non-null.
 */
public final class ViewPedalBalanceBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutRatioStatus;

  @NonNull
  public final TextView textLeftRatio;

  @NonNull
  public final TextView textRightRatio;

  @NonNull
  public final BalanceStatusIconView viewBalanceStatus;

  /**
   * This and the next three fields are typed as plain View, so their lookups accept any view class
   * without a cast failure.
   */
  @NonNull
  public final View viewBarBalance;

  @NonNull
  public final View viewBorderTextRatio;

  @NonNull
  public final View viewVerticalBorderDown;

  @NonNull
  public final View viewVerticalBorderUp;

  /**
   * Called only from bind, after all eight lookups succeed.
   */
  private ViewPedalBalanceBarBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutRatioStatus, @NonNull TextView textLeftRatio,
      @NonNull TextView textRightRatio, @NonNull BalanceStatusIconView viewBalanceStatus,
      @NonNull View viewBarBalance, @NonNull View viewBorderTextRatio,
      @NonNull View viewVerticalBorderDown, @NonNull View viewVerticalBorderUp) {
    this.rootView = rootView;
    this.layoutRatioStatus = layoutRatioStatus;
    this.textLeftRatio = textLeftRatio;
    this.textRightRatio = textRightRatio;
    this.viewBalanceStatus = viewBalanceStatus;
    this.viewBarBalance = viewBarBalance;
    this.viewBorderTextRatio = viewBorderTextRatio;
    this.viewVerticalBorderDown = viewVerticalBorderDown;
    this.viewVerticalBorderUp = viewVerticalBorderUp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root detached and without parent-derived layout params.
   */
  @NonNull
  public static ViewPedalBalanceBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPedalBalanceBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the result is the layout root itself, which bind then casts to
    // FrameLayout.
    View root = inflater.inflate(R.layout.view_pedal_balance_bar, parent, false);
    // When true, this requires a non-null parent, because addView on null throws
    // NullPointerException. Attaching happens before bind, so a later failure leaves the root
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPedalBalanceBarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups proceed in field order. For example, a missing view_bar_balance leaves id at
    // R.id.view_bar_balance after four successful lookups, and the last three ids are skipped.
    missingId: {
      id = R.id.layout_ratio_status;
      FrameLayout layoutRatioStatus = rootView.findViewById(id);
      if (layoutRatioStatus == null) {
        break missingId;
      }

      id = R.id.text_left_ratio;
      TextView textLeftRatio = rootView.findViewById(id);
      if (textLeftRatio == null) {
        break missingId;
      }

      id = R.id.text_right_ratio;
      TextView textRightRatio = rootView.findViewById(id);
      if (textRightRatio == null) {
        break missingId;
      }

      id = R.id.view_balance_status;
      // The assignment casts to BalanceStatusIconView, so a view with this id but another class
      // throws ClassCastException rather than taking the missing-id path.
      BalanceStatusIconView viewBalanceStatus = rootView.findViewById(id);
      if (viewBalanceStatus == null) {
        break missingId;
      }

      id = R.id.view_bar_balance;
      View viewBarBalance = rootView.findViewById(id);
      if (viewBarBalance == null) {
        break missingId;
      }

      id = R.id.view_border_text_ratio;
      View viewBorderTextRatio = rootView.findViewById(id);
      if (viewBorderTextRatio == null) {
        break missingId;
      }

      id = R.id.view_vertical_border_down;
      View viewVerticalBorderDown = rootView.findViewById(id);
      if (viewVerticalBorderDown == null) {
        break missingId;
      }

      id = R.id.view_vertical_border_up;
      View viewVerticalBorderUp = rootView.findViewById(id);
      if (viewVerticalBorderUp == null) {
        break missingId;
      }

      // All eight children are non-null here. The root must be a FrameLayout, or this cast throws.
      return new ViewPedalBalanceBarBinding((FrameLayout) rootView, layoutRatioStatus, textLeftRatio,
          textRightRatio, viewBalanceStatus, viewBarBalance, viewBorderTextRatio,
          viewVerticalBorderDown, viewVerticalBorderUp);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
