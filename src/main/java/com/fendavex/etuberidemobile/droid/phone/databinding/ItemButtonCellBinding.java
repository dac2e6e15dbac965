/*
 * Declares the bound view fields for the item_button_cell layout, an action image button, a title
 * text view and a divider, along with the static inflate and bind entry points. Overloads without
 * a component use DataBindingUtil's default one. Inflation goes through
 * ViewDataBinding.inflateInternal with this layout id, and binding an existing view goes through
 * ViewDataBinding.bind, with the result cast to this type. Subclasses pass the located views in
 * through the protected constructor.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public abstract class ItemButtonCellBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonAction;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final View viewDivider;

  /**
   * Argument order here is button, title, divider, so subclasses must pass the views in this order
   * regardless of how they look them up.
   */
  protected ItemButtonCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonAction, TextView textTitle, View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAction = buttonAction;
    this.textTitle = textTitle;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static ItemButtonCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemButtonCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing root and attachToRoot through lets the inflater attach the new view to root when
    // requested.
    return ViewDataBinding.<ItemButtonCellBinding>inflateInternal(inflater, R.layout.item_button_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ItemButtonCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemButtonCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemButtonCellBinding>inflateInternal(inflater, R.layout.item_button_cell, null, false, component);
  }

  public static ItemButtonCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemButtonCellBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemButtonCellBinding)bind(component, view, R.layout.item_button_cell);
  }
}
