/*
 * Declares the data-binding holder for an account cell: a title text, a value text and a divider
 * view. The class is abstract; its inflate and bind methods ask ViewDataBinding to produce the
 * concrete binding for R.layout.item_account_cell. The overloads without a component fall back to
 * DataBindingUtil's default component.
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

public abstract class ItemAccountCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textValue;

  @NonNull
  public final View viewDivider;

  /**
   * Receives the located views from the concrete subclass and passes the component, root and
   * observed-field count up to ViewDataBinding.
   */
  protected ItemAccountCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textTitle, TextView textValue, View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textTitle = textTitle;
    this.textValue = textValue;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static ItemAccountCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAccountCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent and the attach flag go directly to the library, which inflates the layout and
    // binds it in one step.
    return ViewDataBinding.<ItemAccountCellBinding>inflateInternal(inflater, R.layout.item_account_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAccountCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAccountCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAccountCellBinding>inflateInternal(inflater, R.layout.item_account_cell, null, false, component);
  }

  @NonNull
  public static ItemAccountCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAccountCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding resolved for item_account_cell is an
    // ItemAccountCellBinding.
    return (ItemAccountCellBinding)bind(component, view, R.layout.item_account_cell);
  }
}
