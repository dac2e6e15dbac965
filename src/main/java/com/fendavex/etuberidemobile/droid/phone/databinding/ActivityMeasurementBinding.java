/*
 * Exposes the content frame and ride log toolbar of the activity_measurement layout as fields of a
 * data-binding ViewDataBinding. Every inflate and bind overload ends in the library's
 * inflateInternal or bind call with this layout's resource id. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent() in its place. A concrete subclass finds the
 * views and hands them to the protected constructor, so these final fields are set once and not
 * reassigned.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.views.RideLogToolbar;

@SuppressWarnings("unchecked")
public abstract class ActivityMeasurementBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final RideLogToolbar rideLogToolbar;

  /**
   * The views arrive already located in the inflated tree; _localFieldCount tells ViewDataBinding
   * how many observable fields the subclass tracks.
   */
  protected ActivityMeasurementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout content, RideLogToolbar rideLogToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.rideLogToolbar = rideLogToolbar;
  }

  @NonNull
  public static ActivityMeasurementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the component registered through DataBindingUtil, so callers need no
    // component of their own.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMeasurementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMeasurementBinding>inflateInternal(inflater, R.layout.activity_measurement, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMeasurementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMeasurementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach set to false leaves the new root unattached to any view group.
    return ViewDataBinding.<ActivityMeasurementBinding>inflateInternal(inflater, R.layout.activity_measurement, null, false, component);
  }

  @NonNull
  public static ActivityMeasurementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMeasurementBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Runs the library's bind step on a view already inflated from activity_measurement and
    // narrows the result to this type.
    return (ActivityMeasurementBinding)bind(component, view, R.layout.activity_measurement);
  }
}
