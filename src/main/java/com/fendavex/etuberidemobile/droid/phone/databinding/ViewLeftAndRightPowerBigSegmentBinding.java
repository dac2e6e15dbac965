/*
 * Binds the six children of the view_left_and_right_power_big_segment layout to non-null fields;
 * the layout's root must be a FrameLayout. Both inflate overloads inflate without attaching and
 * then go through bind. bind throws on the first child it cannot find, so a returned binding is
 * always complete.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.ForceVectorView;

public final class ViewLeftAndRightPowerBigSegmentBinding implements ViewBinding {
  /**
   * Root view, cast to FrameLayout from the view given to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Left and right ForceVectorView instances use separate IDs, and bind requires both.
   */
  @NonNull
  public final ForceVectorView forceVectorLeft;

  @NonNull
  public final ForceVectorView forceVectorRight;

  /**
   * The two guidelines are required by bind like every other field, so removing either from the
   * XML makes binding fail.
   */
  @NonNull
  public final Guideline guidelineForceVectorLeft;

  @NonNull
  public final Guideline guidelineForceVectorRight;

  @NonNull
  public final TextView textSeconds;

  @NonNull
  public final TextView textSecondsUnit;

  private ViewLeftAndRightPowerBigSegmentBinding(@NonNull FrameLayout rootView,
      @NonNull ForceVectorView forceVectorLeft, @NonNull ForceVectorView forceVectorRight,
      @NonNull Guideline guidelineForceVectorLeft, @NonNull Guideline guidelineForceVectorRight,
      @NonNull TextView textSeconds, @NonNull TextView textSecondsUnit) {
    this.rootView = rootView;
    this.forceVectorLeft = forceVectorLeft;
    this.forceVectorRight = forceVectorRight;
    this.guidelineForceVectorLeft = guidelineForceVectorLeft;
    this.guidelineForceVectorRight = guidelineForceVectorRight;
    this.textSeconds = textSeconds;
    this.textSecondsUnit = textSecondsUnit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLeftAndRightPowerBigSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false. The layout is inflated detached and
   * added afterwards, so root is the layout's own view and not the parent the inflater returns
   * when it attaches.
   */
  @NonNull
  public static ViewLeftAndRightPowerBigSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_left_and_right_power_big_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order from force_vector_left to text_seconds_unit. If text_seconds is
   * missing, the message names it even when text_seconds_unit is also absent.
   */
  @NonNull
  public static ViewLeftAndRightPowerBigSegmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.force_vector_left;
      ForceVectorView forceVectorLeft = rootView.findViewById(id);
      if (forceVectorLeft == null) {
        break missingId;
      }

      id = R.id.force_vector_right;
      ForceVectorView forceVectorRight = rootView.findViewById(id);
      if (forceVectorRight == null) {
        break missingId;
      }

      id = R.id.guideline_force_vector_left;
      Guideline guidelineForceVectorLeft = rootView.findViewById(id);
      if (guidelineForceVectorLeft == null) {
        break missingId;
      }

      id = R.id.guideline_force_vector_right;
      Guideline guidelineForceVectorRight = rootView.findViewById(id);
      if (guidelineForceVectorRight == null) {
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

      // The cast comes only after all six lookups succeed, so a root that is not a FrameLayout but
      // has all six children fails with ClassCastException rather than the missing-view error.
      return new ViewLeftAndRightPowerBigSegmentBinding((FrameLayout) rootView, forceVectorLeft,
          forceVectorRight, guidelineForceVectorLeft, guidelineForceVectorRight, textSeconds,
          textSecondsUnit);
    }
    // id still holds the failed lookup's ID because each assignment comes before its findViewById
    // call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
