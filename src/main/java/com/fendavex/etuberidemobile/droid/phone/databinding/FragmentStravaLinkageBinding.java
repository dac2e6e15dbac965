/*
 * Declares the data-binding type for the fragment_strava_linkage layout and exposes its
 * RecyclerView as a public final field. Every inflate and bind overload ends in ViewDataBinding's
 * inflateInternal or bind with that layout id. The overloads without a component argument pass
 * DataBindingUtil's default component, while those that take one are deprecated.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendavex.etuberidemobile.droid.phone.R;

public abstract class FragmentStravaLinkageBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerStravaLinkage;

  /**
   * Protected so that a subclass supplies the RecyclerView it found; the first three arguments are
   * passed to ViewDataBinding unchanged.
   */
  protected FragmentStravaLinkageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerStravaLinkage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerStravaLinkage = recyclerStravaLinkage;
  }

  @NonNull
  public static FragmentStravaLinkageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStravaLinkageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed straight to inflateInternal rather than being handled here.
    return ViewDataBinding.<FragmentStravaLinkageBinding>inflateInternal(inflater, R.layout.fragment_strava_linkage, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStravaLinkageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStravaLinkageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation with no parent.
    return ViewDataBinding.<FragmentStravaLinkageBinding>inflateInternal(inflater, R.layout.fragment_strava_linkage, null, false, component);
  }

  public static FragmentStravaLinkageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStravaLinkageBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding to create, and the cast assumes view was
    // inflated from this layout.
    return (FragmentStravaLinkageBinding)bind(component, view, R.layout.fragment_strava_linkage);
  }
}
