/*
 * Gives typed access to the view_speed_segment layout, exposing only its root FrameLayout. inflate
 * inflates the layout, adds it to the parent only when attachToParent is true, and passes the root
 * to bind. bind checks the root for null and wraps it.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ViewSpeedSegmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ViewSpeedSegmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpeedSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpeedSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so bind wraps the layout root itself; attaching happens
    // separately just below.
    View root = inflater.inflate(R.layout.view_speed_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpeedSegmentBinding bind(@NonNull View rootView) {
    // A null root throws a NullPointerException with the message "rootView"; a non-null root must
    // still be a FrameLayout to pass the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewSpeedSegmentBinding((FrameLayout) rootView);
  }
}
