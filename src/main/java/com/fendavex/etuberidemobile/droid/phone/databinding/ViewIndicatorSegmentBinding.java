/*
 * Binds the fourteen children of the view_indicator_segment layout to typed, non-null fields.
 * inflate adds the inflated content to a required parent and then binds that parent, so the
 * binding's root is the caller's parent and not a view created by inflate. bind takes any view as
 * root without a cast, and each of its lookups searches that view's whole tree. The first child it
 * cannot find makes bind throw, so a returned binding always holds all fourteen fields.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.indicator.InnerIndicatorView;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.indicator.OuterIndicatorView;

import java.util.Objects;

public final class ViewIndicatorSegmentBinding implements ViewBinding {
  /**
   * Declared as plain View because bind accepts any view as root; after inflate it is the parent
   * the caller passed in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView backgroundGauge;

  @NonNull
  public final Guideline guidelineGaugeBottomMargin;

  @NonNull
  public final Guideline guidelineGaugeEndMargin;

  @NonNull
  public final Guideline guidelineGaugeStartMargin;

  @NonNull
  public final Guideline guidelineGaugeTopMargin;

  @NonNull
  public final ImageView imageAvg;

  /**
   * Declared as View, so its XML element may be any view type, and bind only checks that it is
   * present.
   */
  @NonNull
  public final View imageMax;

  @NonNull
  public final ConstraintLayout layoutAvgIndicator;

  /**
   * A FrameLayout child found by its own ID; it is separate from the root, which is not cast to
   * any type here.
   */
  @NonNull
  public final FrameLayout layoutIndicator;

  @NonNull
  public final ConstraintLayout layoutMaxIndicator;

  @NonNull
  public final TextView textAvg;

  @NonNull
  public final TextView textMax;

  @NonNull
  public final InnerIndicatorView viewInnerIndicator;

  @NonNull
  public final OuterIndicatorView viewOuterIndicator;

  private ViewIndicatorSegmentBinding(@NonNull View rootView,
      @NonNull AppCompatImageView backgroundGauge,
      @NonNull Guideline guidelineGaugeBottomMargin, @NonNull Guideline guidelineGaugeEndMargin,
      @NonNull Guideline guidelineGaugeStartMargin, @NonNull Guideline guidelineGaugeTopMargin,
      @NonNull ImageView imageAvg, @NonNull View imageMax,
      @NonNull ConstraintLayout layoutAvgIndicator, @NonNull FrameLayout layoutIndicator,
      @NonNull ConstraintLayout layoutMaxIndicator, @NonNull TextView textAvg,
      @NonNull TextView textMax, @NonNull InnerIndicatorView viewInnerIndicator,
      @NonNull OuterIndicatorView viewOuterIndicator) {
    this.rootView = rootView;
    this.backgroundGauge = backgroundGauge;
    this.guidelineGaugeBottomMargin = guidelineGaugeBottomMargin;
    this.guidelineGaugeEndMargin = guidelineGaugeEndMargin;
    this.guidelineGaugeStartMargin = guidelineGaugeStartMargin;
    this.guidelineGaugeTopMargin = guidelineGaugeTopMargin;
    this.imageAvg = imageAvg;
    this.imageMax = imageMax;
    this.layoutAvgIndicator = layoutAvgIndicator;
    this.layoutIndicator = layoutIndicator;
    this.layoutMaxIndicator = layoutMaxIndicator;
    this.textAvg = textAvg;
    this.textMax = textMax;
    this.viewInnerIndicator = viewInnerIndicator;
    this.viewOuterIndicator = viewOuterIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Requires a parent and always attaches to it; no overload returns a detached view.
   */
  @NonNull
  public static ViewIndicatorSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails before any inflation, with a NullPointerException whose message is "parent".
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent, the two-argument inflate attaches the content to it and returns
    // parent rather than the new views, so its result is not needed.
    inflater.inflate(R.layout.view_indicator_segment, parent);
    // Binding the parent means each lookup searches all of the parent's children, including ones
    // that were there before. If the parent already holds views with these IDs, for example from
    // an earlier inflate into it, findViewById may return those instead of the new ones.
    return bind(parent);
  }

  /**
   * Resolves the fourteen children under rootView in field order and stores rootView as the root
   * without checking its type.
   */
  @NonNull
  public static ViewIndicatorSegmentBinding bind(@NonNull View rootView) {
    int id;
    // Same labeled-block pattern: the first null lookup breaks out with id still set to that
    // view's ID. So a missing background_gauge is the one reported even when later views are
    // missing too.
    missingId: {
      id = R.id.background_gauge;
      AppCompatImageView backgroundGauge = rootView.findViewById(id);
      if (backgroundGauge == null) {
        break missingId;
      }

      id = R.id.guideline_gauge_bottom_margin;
      Guideline guidelineGaugeBottomMargin = rootView.findViewById(id);
      if (guidelineGaugeBottomMargin == null) {
        break missingId;
      }

      id = R.id.guideline_gauge_end_margin;
      Guideline guidelineGaugeEndMargin = rootView.findViewById(id);
      if (guidelineGaugeEndMargin == null) {
        break missingId;
      }

      id = R.id.guideline_gauge_start_margin;
      Guideline guidelineGaugeStartMargin = rootView.findViewById(id);
      if (guidelineGaugeStartMargin == null) {
        break missingId;
      }

      id = R.id.guideline_gauge_top_margin;
      Guideline guidelineGaugeTopMargin = rootView.findViewById(id);
      if (guidelineGaugeTopMargin == null) {
        break missingId;
      }

      id = R.id.image_avg;
      ImageView imageAvg = rootView.findViewById(id);
      if (imageAvg == null) {
        break missingId;
      }

      id = R.id.image_max;
      View imageMax = rootView.findViewById(id);
      if (imageMax == null) {
        break missingId;
      }

      id = R.id.layout_avg_indicator;
      ConstraintLayout layoutAvgIndicator = rootView.findViewById(id);
      if (layoutAvgIndicator == null) {
        break missingId;
      }

      id = R.id.layout_indicator;
      FrameLayout layoutIndicator = rootView.findViewById(id);
      if (layoutIndicator == null) {
        break missingId;
      }

      id = R.id.layout_max_indicator;
      ConstraintLayout layoutMaxIndicator = rootView.findViewById(id);
      if (layoutMaxIndicator == null) {
        break missingId;
      }

      id = R.id.text_avg;
      TextView textAvg = rootView.findViewById(id);
      if (textAvg == null) {
        break missingId;
      }

      id = R.id.text_max;
      TextView textMax = rootView.findViewById(id);
      if (textMax == null) {
        break missingId;
      }

      id = R.id.view_inner_indicator;
      InnerIndicatorView viewInnerIndicator = rootView.findViewById(id);
      if (viewInnerIndicator == null) {
        break missingId;
      }

      id = R.id.view_outer_indicator;
      OuterIndicatorView viewOuterIndicator = rootView.findViewById(id);
      if (viewOuterIndicator == null) {
        break missingId;
      }

      return new ViewIndicatorSegmentBinding(rootView, backgroundGauge, guidelineGaugeBottomMargin,
          guidelineGaugeEndMargin, guidelineGaugeStartMargin, guidelineGaugeTopMargin, imageAvg,
          imageMax, layoutAvgIndicator, layoutIndicator, layoutMaxIndicator, textAvg, textMax,
          viewInnerIndicator, viewOuterIndicator);
    }
    // Only the first missing view is reported, named through rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
