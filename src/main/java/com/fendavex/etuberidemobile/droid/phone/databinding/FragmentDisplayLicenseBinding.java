/*
 * Abstract data binding for the license screen, exposing its ScrollView body and license text view
 * and holding a DisplayLicenseViewModel under the name vm. All inflate and bind overloads go
 * through ViewDataBinding's internal routines with R.layout.fragment_display_license. The
 * overloads without a component argument use DataBindingUtil.getDefaultComponent(). setVm is left
 * to a concrete subclass, which fills mVm that getVm reads.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.menu.DisplayLicenseViewModel;

public abstract class FragmentDisplayLicenseBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView body;

  @NonNull
  public final TextView license;

  @Bindable
  protected DisplayLicenseViewModel mVm;

  protected FragmentDisplayLicenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView body, TextView license) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.license = license;
  }

  /**
   * May be given null; what the subclass does with the model is not defined here.
   */
  public abstract void setVm(@Nullable DisplayLicenseViewModel vm);

  @Nullable
  public DisplayLicenseViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentDisplayLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default binding component, so callers need not pass one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDisplayLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflation and view lookup are done by ViewDataBinding.inflateInternal with this layout; the
    // generic argument fixes the returned type.
    return ViewDataBinding.<FragmentDisplayLicenseBinding>inflateInternal(inflater, R.layout.fragment_display_license, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentDisplayLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the parent-taking overload with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDisplayLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the result is never attached to any view group.
    return ViewDataBinding.<FragmentDisplayLicenseBinding>inflateInternal(inflater, R.layout.fragment_display_license, null, false, component);
  }

  @NonNull
  public static FragmentDisplayLicenseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDisplayLicenseBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding's static bind with this layout id; the cast assumes the view
    // belongs to this layout.
    return (FragmentDisplayLicenseBinding)bind(component, view, R.layout.fragment_display_license);
  }
}
