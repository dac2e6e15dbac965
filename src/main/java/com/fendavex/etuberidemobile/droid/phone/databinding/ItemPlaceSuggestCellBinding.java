/*
 * Abstract data-binding holder for item_place_suggest_cell, exposing only its title TextView. The
 * inflate and bind overloads all funnel into ViewDataBinding with
 * R.layout.item_place_suggest_cell, which yields the concrete subclass; those without a component
 * argument supply DataBindingUtil.getDefaultComponent().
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

public abstract class ItemPlaceSuggestCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView textTitle;

  protected ItemPlaceSuggestCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textTitle) {
    // The parent records the root view and the observable-field count; textTitle has to be
    // resolved by the subclass before this call.
    super(_bindingComponent, _root, _localFieldCount);
    this.textTitle = textTitle;
  }

  @NonNull
  public static ItemPlaceSuggestCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPlaceSuggestCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPlaceSuggestCellBinding>inflateInternal(inflater, R.layout.item_place_suggest_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPlaceSuggestCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPlaceSuggestCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root's XML layout parameters are not
    // applied until the caller adds it to a container.
    return ViewDataBinding.<ItemPlaceSuggestCellBinding>inflateInternal(inflater, R.layout.item_place_suggest_cell, null, false, component);
  }

  @NonNull
  public static ItemPlaceSuggestCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPlaceSuggestCellBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from this layout; the generic result is cast to this abstract type.
    return (ItemPlaceSuggestCellBinding)bind(component, view, R.layout.item_place_suggest_cell);
  }
}
