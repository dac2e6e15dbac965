/*
 * Binds the view_left_and_right_power_small_or_medium_segment layout: its FrameLayout root plus
 * four PercentFitTextView labels, two plain TextViews and an ImageView. The inflate overloads
 * create the tree and pass it to bind. bind resolves the seven children by id in declaration order
 * and builds the binding only after all of them are found. A missing child stops the lookups at
 * once and raises NullPointerException naming that child's resource.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

/**
 * This holder is immutable, and the private constructor means bind is the only way to obtain one.
 */
public final class ViewLeftAndRightPowerSmallOrMediumSegmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PercentFitTextView textLeft;

  @NonNull
  public final PercentFitTextView textLeftPower;

  @NonNull
  public final PercentFitTextView textRight;

  @NonNull
  public final PercentFitTextView textRightPower;

  @NonNull
  public final TextView textSeconds;

  @NonNull
  public final TextView textSecondsUnit;

  @NonNull
  public final ImageView viewBorder;

  private ViewLeftAndRightPowerSmallOrMediumSegmentBinding(@NonNull FrameLayout rootView,
      @NonNull PercentFitTextView textLeft, @NonNull PercentFitTextView textLeftPower,
      @NonNull PercentFitTextView textRight, @NonNull PercentFitTextView textRightPower,
      @NonNull TextView textSeconds, @NonNull TextView textSecondsUnit,
      @NonNull ImageView viewBorder) {
    this.rootView = rootView;
    this.textLeft = textLeft;
    this.textLeftPower = textLeftPower;
    this.textRight = textRight;
    this.textRightPower = textRightPower;
    this.textSeconds = textSeconds;
    this.textSecondsUnit = textSecondsUnit;
    this.viewBorder = viewBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, no parent-derived layout params are applied to the root, and it stays
   * detached until the caller adds it.
   */
  @NonNull
  public static ViewLeftAndRightPowerSmallOrMediumSegmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLeftAndRightPowerSmallOrMediumSegmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view equal to the layout root rather
    // than the parent, which is what bind expects. Attachment is then done manually.
    View root = inflater.inflate(R.layout.view_left_and_right_power_small_or_medium_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLeftAndRightPowerSmallOrMediumSegmentBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the code after the labeled block knows which
    // child was absent. For example, a missing view_border leaves id at R.id.view_border after the
    // six earlier lookups succeeded.
    int id;
    missingId: {
      id = R.id.text_left;
      PercentFitTextView textLeft = rootView.findViewById(id);
      if (textLeft == null) {
        break missingId;
      }

      id = R.id.text_left_power;
      PercentFitTextView textLeftPower = rootView.findViewById(id);
      if (textLeftPower == null) {
        break missingId;
      }

      id = R.id.text_right;
      PercentFitTextView textRight = rootView.findViewById(id);
      if (textRight == null) {
        break missingId;
      }

      id = R.id.text_right_power;
      PercentFitTextView textRightPower = rootView.findViewById(id);
      if (textRightPower == null) {
        break missingId;
      }

      id = R.id.text_seconds;
      TextView textSeconds = rootView.findViewById(id);
      if (textSeconds == null) {
        break missingId;
      }

      id = R.id.text_seconds_unit;
      TextView textSecondsUnit = rootView.findViewById(id);
      if (textSecondsUnit == null) {
        break missingId;
      }

      id = R.id.view_border;
      ImageView viewBorder = rootView.findViewById(id);
      if (viewBorder == null) {
        break missingId;
      }

      // The FrameLayout cast runs last, so a root of another type only fails once all seven
      // children have been resolved.
      return new ViewLeftAndRightPowerSmallOrMediumSegmentBinding((FrameLayout) rootView, textLeft,
          textLeftPower, textRight, textRightPower, textSeconds, textSecondsUnit, viewBorder);
    }
    // Builds the message from the resource name of the failed id. The message text stays the same
    // across these bindings except for that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
