/*
 * Wraps the FrameLayout root and eleven named child views of the
 * view_left_and_right_power_over_segment layout, so callers read typed fields instead of searching
 * by id. Either inflate overload builds the view tree and hands it to bind. bind looks up each
 * child by id in a fixed order and constructs the binding only once every lookup has succeeded.
 * The result holds final references and no other state, so a binding stays tied to the one view
 * tree it was built from.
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
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.PedalingBalanceBar;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.PedalingBalanceHistogram;

/**
 * Instances come only from bind, because the constructor is private, so every public field is
 * non-null once construction returns.
 */
public final class ViewLeftAndRightPowerOverSegmentBinding implements ViewBinding {
  /**
   * The root is held privately and exposed through getRoot. bind casts the supplied view to
   * FrameLayout, so any other root type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ForceVectorView forceVectorLeft;

  @NonNull
  public final ForceVectorView forceVectorRight;

  @NonNull
  public final Guideline guidelineForceVectorLeft;

  @NonNull
  public final Guideline guidelineForceVectorRight;

  @NonNull
  public final Guideline guidelineForceVectorTop;

  @NonNull
  public final Guideline guidelineHistogramBottom;

  @NonNull
  public final Guideline guidelineHistogramTop;

  @NonNull
  public final PedalingBalanceHistogram histogram;

  @NonNull
  public final PedalingBalanceBar pedalingBalanceBar;

  @NonNull
  public final TextView textSeconds;

  @NonNull
  public final TextView textSecondsUnit;

  private ViewLeftAndRightPowerOverSegmentBinding(@NonNull FrameLayout rootView,
      @NonNull ForceVectorView forceVectorLeft, @NonNull ForceVectorView forceVectorRight,
      @NonNull Guideline guidelineForceVectorLeft, @NonNull Guideline guidelineForceVectorRight,
      @NonNull Guideline guidelineForceVectorTop, @NonNull Guideline guidelineHistogramBottom,
      @NonNull Guideline guidelineHistogramTop, @NonNull PedalingBalanceHistogram histogram,
      @NonNull PedalingBalanceBar pedalingBalanceBar, @NonNull TextView textSeconds,
      @NonNull TextView textSecondsUnit) {
    this.rootView = rootView;
    this.forceVectorLeft = forceVectorLeft;
    this.forceVectorRight = forceVectorRight;
    this.guidelineForceVectorLeft = guidelineForceVectorLeft;
    this.guidelineForceVectorRight = guidelineForceVectorRight;
    this.guidelineForceVectorTop = guidelineForceVectorTop;
    this.guidelineHistogramBottom = guidelineHistogramBottom;
    this.guidelineHistogramTop = guidelineHistogramTop;
    this.histogram = histogram;
    this.pedalingBalanceBar = pedalingBalanceBar;
    this.textSeconds = textSeconds;
    this.textSecondsUnit = textSecondsUnit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This overload has no parent, so the root gets no layout params derived from a parent and is
   * not attached anywhere. The caller must add it to a hierarchy.
   */
  @NonNull
  public static ViewLeftAndRightPowerOverSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLeftAndRightPowerOverSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so LayoutInflater can still derive layout
    // params for the root without adding it. The add happens below, and only on request.
    View root = inflater.inflate(R.layout.view_left_and_right_power_over_segment, parent, false);
    // When attachToParent is true, the parent must be non-null or addView throws
    // NullPointerException. Attaching happens before bind, so a binding failure still leaves the
    // view added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLeftAndRightPowerOverSegmentBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the id whose
    // lookup failed. The error message below reports that id.
    int id;
    // Each lookup breaks out on the first null, so later ids are never searched. For example, if
    // force_vector_right is missing, id equals R.id.force_vector_right at the break and the
    // remaining nine lookups are skipped.
    missingId: {
      id = R.id.force_vector_left;
      // findViewById checks rootView itself and its descendants, and the assignment casts to the
      // declared type. A view with this id but another class therefore throws ClassCastException
      // instead of breaking out.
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

      id = R.id.guideline_force_vector_top;
      Guideline guidelineForceVectorTop = rootView.findViewById(id);
      if (guidelineForceVectorTop == null) {
        break missingId;
      }

      id = R.id.guideline_histogram_bottom;
      Guideline guidelineHistogramBottom = rootView.findViewById(id);
      if (guidelineHistogramBottom == null) {
        break missingId;
      }

      id = R.id.guideline_histogram_top;
      Guideline guidelineHistogramTop = rootView.findViewById(id);
      if (guidelineHistogramTop == null) {
        break missingId;
      }

      id = R.id.histogram;
      PedalingBalanceHistogram histogram = rootView.findViewById(id);
      if (histogram == null) {
        break missingId;
      }

      id = R.id.pedaling_balance_bar;
      PedalingBalanceBar pedalingBalanceBar = rootView.findViewById(id);
      if (pedalingBalanceBar == null) {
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

      // Reached only when all eleven lookups returned views. The FrameLayout cast is the last
      // check on the root.
      return new ViewLeftAndRightPowerOverSegmentBinding((FrameLayout) rootView, forceVectorLeft,
          forceVectorRight, guidelineForceVectorLeft, guidelineForceVectorRight,
          guidelineForceVectorTop, guidelineHistogramBottom, guidelineHistogramTop, histogram,
          pedalingBalanceBar, textSeconds, textSecondsUnit);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException itself if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as NullPointerException, with the resource name carried in the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
