/*
 * Binds the view_normal_segment_text layout, whose views are inflated directly into a
 * caller-supplied parent rather than under a root of their own. inflate therefore needs a non-null
 * parent and binds against that parent. bind finds the two guidelines and the PercentFitTextView
 * by id and fails with the resource name of the first missing one.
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

public final class ViewNormalSegmentTextBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever view is passed to bind, usually the parent
   * that received the inflated children. No cast is applied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Guideline guidelineTextEndMargin;

  @NonNull
  public final Guideline guidelineTextStartMargin;

  @NonNull
  public final PercentFitTextView textNormalValue;

  private ViewNormalSegmentTextBinding(@NonNull View rootView,
      @NonNull Guideline guidelineTextEndMargin, @NonNull Guideline guidelineTextStartMargin,
      @NonNull PercentFitTextView textNormalValue) {
    this.rootView = rootView;
    this.guidelineTextEndMargin = guidelineTextEndMargin;
    this.guidelineTextStartMargin = guidelineTextStartMargin;
    this.textNormalValue = textNormalValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the layout's views must be added to an existing
   * ViewGroup.
   */
  @NonNull
  public static ViewNormalSegmentTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front with a NullPointerException naming the argument, since
    // @NonNull is not enforced at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // Because parent is non-null, the two-argument inflate attaches the inflated views to it, so
    // the layout's children end up directly inside parent.
    inflater.inflate(R.layout.view_normal_segment_text, parent);
    // Binds against parent, whose tree now contains the inflated views, so parent becomes the
    // binding's root.
    return bind(parent);
  }

  @NonNull
  public static ViewNormalSegmentTextBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.text_normal_value;
      PercentFitTextView textNormalValue = rootView.findViewById(id);
      if (textNormalValue == null) {
        break missingId;
      }

      // rootView is kept as given. After inflate it is the parent, so getRoot returns the parent
      // rather than a view created by this layout.
      return new ViewNormalSegmentTextBinding(rootView, guidelineTextEndMargin,
          guidelineTextStartMargin, textNormalValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
