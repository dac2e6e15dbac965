/*
 * Binds the view_line_graph layout, whose ConstraintLayout root holds a guideline, a frame, a
 * progress bar, two text labels and a LineChart from MPAndroidChart. inflate produces the tree and
 * calls bind. bind looks up the six children in order and creates the binding only if every one is
 * present; otherwise it reports the first missing id. The binding is immutable and refers to that
 * one tree.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.LineChart;
import com.fendavex.etuberidemobile.droid.phone.R;

/**
 * Unlike the segment bindings, the root here is a ConstraintLayout, so getRoot returns that type
 * and bind casts to it.
 */
public final class ViewLineGraphBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final FrameLayout layoutFrame;

  @NonNull
  public final ProgressBar progressLineGraph;

  @NonNull
  public final TextView textGraphLongestLabel;

  @NonNull
  public final TextView textGraphTitle;

  @NonNull
  public final LineChart viewGraph;

  /**
   * Called only from bind, with references already checked against null.
   */
  private ViewLineGraphBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull FrameLayout layoutFrame, @NonNull ProgressBar progressLineGraph,
      @NonNull TextView textGraphLongestLabel, @NonNull TextView textGraphTitle,
      @NonNull LineChart viewGraph) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.layoutFrame = layoutFrame;
    this.progressLineGraph = progressLineGraph;
    this.textGraphLongestLabel = textGraphLongestLabel;
    this.textGraphTitle = textGraphTitle;
    this.viewGraph = viewGraph;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no parent-based layout params and is left unattached.
   */
  @NonNull
  public static ViewLineGraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLineGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is present, it only informs the layout params here. Attachment waits for the
    // check below.
    View root = inflater.inflate(R.layout.view_line_graph, parent, false);
    // If attachToParent is true and the parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLineGraphBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. For example, if progress_line_graph is absent, guideline and
    // layout_frame have already been found, id is left at R.id.progress_line_graph, and the three
    // later children are not searched.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.layout_frame;
      FrameLayout layoutFrame = rootView.findViewById(id);
      if (layoutFrame == null) {
        break missingId;
      }

      id = R.id.progress_line_graph;
      ProgressBar progressLineGraph = rootView.findViewById(id);
      if (progressLineGraph == null) {
        break missingId;
      }

      id = R.id.text_graph_longest_label;
      TextView textGraphLongestLabel = rootView.findViewById(id);
      if (textGraphLongestLabel == null) {
        break missingId;
      }

      id = R.id.text_graph_title;
      TextView textGraphTitle = rootView.findViewById(id);
      if (textGraphTitle == null) {
        break missingId;
      }

      id = R.id.view_graph;
      LineChart viewGraph = rootView.findViewById(id);
      if (viewGraph == null) {
        break missingId;
      }

      // Reached only when all six children are non-null. A root that is not a ConstraintLayout
      // throws ClassCastException at this cast.
      return new ViewLineGraphBinding((ConstraintLayout) rootView, guideline, layoutFrame,
          progressLineGraph, textGraphLongestLabel, textGraphTitle, viewGraph);
    }
    // Converts the failing id to its resource name for the exception message. An id with no name
    // makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
