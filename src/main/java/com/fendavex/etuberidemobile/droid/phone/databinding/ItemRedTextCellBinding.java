/*
 * Abstract data-binding holder for item_red_text_cell, exposing a title TextView and a plain View
 * field, viewDivider. All factories route through ViewDataBinding with R.layout.item_red_text_cell
 * so the concrete binding is built from the inflated tree. The non-deprecated factories fill in
 * DataBindingUtil.getDefaultComponent() as the component.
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

public abstract class ItemRedTextCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView textTitle;

  /**
   * Typed only as View, so callers get no widget-specific methods without a cast.
   */
  @NonNull
  public final View viewDivider;

  protected ItemRedTextCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textTitle, View viewDivider) {
    // Both views are resolved by the subclass before this call; the parent stores the root and the
    // observable-field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.textTitle = textTitle;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static ItemRedTextCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRedTextCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout with root as parent, attaching when attachToRoot is
    // true, and returns the binding for the new tree.
    return ViewDataBinding.<ItemRedTextCellBinding>inflateInternal(inflater, R.layout.item_red_text_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ItemRedTextCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRedTextCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemRedTextCellBinding>inflateInternal(inflater, R.layout.item_red_text_cell, null, false, component);
  }

  @NonNull
  public static ItemRedTextCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRedTextCellBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from item_red_text_cell; the generic result is cast to this type.
    return (ItemRedTextCellBinding)bind(component, view, R.layout.item_red_text_cell);
  }
}
