/*
 * Declares the data-binding type for the linkage title cell, exposing its title text and divider
 * as public final fields. Every inflate and bind overload routes to the library's inflateInternal
 * or bind with item_strava_linkage_title_cell. The library's mapper returns a concrete subclass,
 * which is cast to this type. Overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent().
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public abstract class ItemStravaLinkageTitleCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView textTitle;

  @NonNull
  public final View viewDivider;

  /**
   * Protected so only a subclass constructs it; the component, root and observed-field count go to
   * the superclass.
   */
  protected ItemStravaLinkageTitleCellBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textTitle, View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textTitle = textTitle;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static ItemStravaLinkageTitleCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStravaLinkageTitleCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemStravaLinkageTitleCellBinding>inflateInternal(inflater, R.layout.item_strava_linkage_title_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ItemStravaLinkageTitleCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and the default component, leaving the root detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStravaLinkageTitleCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemStravaLinkageTitleCellBinding>inflateInternal(inflater, R.layout.item_strava_linkage_title_cell, null, false, component);
  }

  public static ItemStravaLinkageTitleCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemStravaLinkageTitleCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only for a view inflated from this layout, since the mapper selects the
    // binding class by the layout ID.
    return (ItemStravaLinkageTitleCellBinding)bind(component, view, R.layout.item_strava_linkage_title_cell);
  }
}
