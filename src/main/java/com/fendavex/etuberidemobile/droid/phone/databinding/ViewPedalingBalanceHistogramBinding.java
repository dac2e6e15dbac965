/*
 * Binds the view_pedaling_balance_histogram layout, whose LinearLayout root has one required
 * child, layout_histogram_center. inflate builds the tree and passes it to bind. bind looks up
 * that child and either returns the binding or throws NullPointerException naming the missing id.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ViewPedalingBalanceHistogramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View layoutHistogramCenter;

  private ViewPedalingBalanceHistogramBinding(@NonNull LinearLayout rootView,
      @NonNull View layoutHistogramCenter) {
    this.rootView = rootView;
    this.layoutHistogramCenter = layoutHistogramCenter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPedalingBalanceHistogramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPedalingBalanceHistogramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the LinearLayout root itself. Attaching to parent happens next
    // only on request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_pedaling_balance_histogram, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPedalingBalanceHistogramBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, id can only be R.id.layout_histogram_center when the block is broken
    // out of.
    missingId: {
      id = R.id.layout_histogram_center;
      View layoutHistogramCenter = rootView.findViewById(id);
      if (layoutHistogramCenter == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewPedalingBalanceHistogramBinding((LinearLayout) rootView,
          layoutHistogramCenter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
