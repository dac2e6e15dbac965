/*
 * Binds the fragment_add_sensor layout to its progress indicator, sensor list, title and two
 * divider views under a ConstraintLayout root. The inflate overloads build the tree and pass the
 * root to bind, and bind can also wrap a tree inflated by someone else, such as a fragment's view.
 * bind finds each child by id in a fixed order and throws a NullPointerException naming the first
 * id it cannot find. The instance only keeps the references and adds no behaviour of its own.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentAddSensorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressSearching;

  @NonNull
  public final RecyclerView recyclerSensor;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final View viewDividerBottom;

  @NonNull
  public final View viewDividerTop;

  private FragmentAddSensorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressSearching, @NonNull RecyclerView recyclerSensor,
      @NonNull TextView textTitle, @NonNull View viewDividerBottom,
      @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.progressSearching = progressSearching;
    this.recyclerSensor = recyclerSensor;
    this.textTitle = textTitle;
    this.viewDividerBottom = viewDividerBottom;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddSensorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so the inflater only sizes the root for
    // parent; the explicit addView then attaches it, and a null parent with attachToParent true
    // would fail there.
    View root = inflater.inflate(R.layout.fragment_add_sensor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddSensorBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Lookup order sets which id is reported: progress_searching, recycler_sensor, text_title,
      // view_divider_bottom, then view_divider_top.
      id = R.id.progress_searching;
      ProgressBar progressSearching = rootView.findViewById(id);
      if (progressSearching == null) {
        break missingId;
      }

      id = R.id.recycler_sensor;
      RecyclerView recyclerSensor = rootView.findViewById(id);
      if (recyclerSensor == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_divider_bottom;
      // Both dividers are typed as plain View, so any view class with these ids satisfies the
      // lookup.
      View viewDividerBottom = rootView.findViewById(id);
      if (viewDividerBottom == null) {
        break missingId;
      }

      id = R.id.view_divider_top;
      View viewDividerTop = rootView.findViewById(id);
      if (viewDividerTop == null) {
        break missingId;
      }

      // The root cast runs only after all five lookups succeed, so a wrong root type shows up as
      // ClassCastException, not as a missing id.
      return new FragmentAddSensorBinding((ConstraintLayout) rootView, progressSearching,
          recyclerSensor, textTitle, viewDividerBottom, viewDividerTop);
    }
    // The message carries the resource name of the first id that failed to resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
