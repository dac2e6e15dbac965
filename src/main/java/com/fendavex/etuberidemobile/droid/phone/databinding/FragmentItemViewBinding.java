/*
 * Gives typed access to the four horizontal Guidelines and the one vertical Guideline of the
 * fragment_item_view layout. inflate builds the view tree, optionally adds it to the parent, and
 * passes it to bind. bind checks the guideline ids in a fixed order and builds the binding only
 * when all five resolve; otherwise it throws with the resource name of the first missing one. The
 * root view is cast to ConstraintLayout and returned by getRoot.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineHorizontal1;

  @NonNull
  public final Guideline guidelineHorizontal2;

  @NonNull
  public final Guideline guidelineHorizontal3;

  @NonNull
  public final Guideline guidelineHorizontal4;

  @NonNull
  public final Guideline guidelineVertical1;

  private FragmentItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineHorizontal1, @NonNull Guideline guidelineHorizontal2,
      @NonNull Guideline guidelineHorizontal3, @NonNull Guideline guidelineHorizontal4,
      @NonNull Guideline guidelineVertical1) {
    this.rootView = rootView;
    this.guidelineHorizontal1 = guidelineHorizontal1;
    this.guidelineHorizontal2 = guidelineHorizontal2;
    this.guidelineHorizontal3 = guidelineHorizontal3;
    this.guidelineHorizontal4 = guidelineHorizontal4;
    this.guidelineVertical1 = guidelineVertical1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build LayoutParams for, so the root's
    // layout_ attributes are not turned into params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path, with id still set
    // to the view that was not found.
    missingId: {
      // Lookups run in declaration order, so only the first missing guideline is reported. For
      // example, if guideline_horizontal_2 and guideline_vertical_1 are both absent, the message
      // names guideline_horizontal_2.
      id = R.id.guideline_horizontal_1;
      Guideline guidelineHorizontal1 = rootView.findViewById(id);
      if (guidelineHorizontal1 == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal_2;
      Guideline guidelineHorizontal2 = rootView.findViewById(id);
      if (guidelineHorizontal2 == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal_3;
      Guideline guidelineHorizontal3 = rootView.findViewById(id);
      if (guidelineHorizontal3 == null) {
        break missingId;
      }

      id = R.id.guideline_horizontal_4;
      Guideline guidelineHorizontal4 = rootView.findViewById(id);
      if (guidelineHorizontal4 == null) {
        break missingId;
      }

      id = R.id.guideline_vertical_1;
      Guideline guidelineVertical1 = rootView.findViewById(id);
      if (guidelineVertical1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is some other ViewGroup type.
      return new FragmentItemViewBinding((ConstraintLayout) rootView, guidelineHorizontal1,
          guidelineHorizontal2, guidelineHorizontal3, guidelineHorizontal4, guidelineVertical1);
    }
    // getResourceName gives the full package:type/entry name, so the message shows which layout id
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
