/*
 * Binds the view_over_segment_text layout by inflating its views straight into a supplied parent.
 * It then resolves two guidelines and a PercentFitTextView within that parent. bind accepts any
 * View as root, keeps it uncast, and throws NullPointerException naming the first child id it
 * cannot find.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

public final class ViewOverSegmentTextBinding implements ViewBinding {
  /**
   * Typed as View because bind stores whatever root it is given without casting.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Guideline guidelineTextEndMargin;

  @NonNull
  public final Guideline guidelineTextStartMargin;

  @NonNull
  public final PercentFitTextView textOverValue;

  private ViewOverSegmentTextBinding(@NonNull View rootView,
      @NonNull Guideline guidelineTextEndMargin, @NonNull Guideline guidelineTextStartMargin,
      @NonNull PercentFitTextView textOverValue) {
    this.rootView = rootView;
    this.guidelineTextEndMargin = guidelineTextEndMargin;
    this.guidelineTextStartMargin = guidelineTextStartMargin;
    this.textOverValue = textOverValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverSegmentTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required and checked here, since the layout's views have nowhere else to go.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // With a non-null parent, this inflate overload attaches the inflated children to it, so no
    // separate addView step is needed.
    inflater.inflate(R.layout.view_over_segment_text, parent);
    // bind searches parent's tree, which now includes the views just inflated into it.
    return bind(parent);
  }

  @NonNull
  public static ViewOverSegmentTextBinding bind(@NonNull View rootView) {
    int id;
    // The first missing id wins. For example, if only text_over_value is absent, both guideline
    // lookups succeed and id holds R.id.text_over_value when the block is left.
    missingId: {
      id = R.id.guideline_text_end_margin;
      Guideline guidelineTextEndMargin = rootView.findViewById(id);
      if (guidelineTextEndMargin == null) {
        break missingId;
      }

      id = R.id.guideline_text_start_margin;
      Guideline guidelineTextStartMargin = rootView.findViewById(id);
      if (guidelineTextStartMargin == null) {
        break missingId;
      }

      id = R.id.text_over_value;
      PercentFitTextView textOverValue = rootView.findViewById(id);
      if (textOverValue == null) {
        break missingId;
      }

      return new ViewOverSegmentTextBinding(rootView, guidelineTextEndMargin,
          guidelineTextStartMargin, textOverValue);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
