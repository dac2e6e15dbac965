/*
 * Holds the layout's three views as final fields and offers static inflate and bind entry points
 * for item_switch_cell. The non-deprecated overloads fetch DataBindingUtil.getDefaultComponent()
 * and forward to the deprecated ones. Those pass R.layout.item_switch_cell to ViewDataBinding's
 * inflateInternal or bind, and the object that comes back is typed as this class.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

/**
 * Base for item_switch_cell. ItemSwitchCellBindingImpl supplies the three views from its mapped
 * slots.
 */
public abstract class ItemSwitchCellBinding extends ViewDataBinding {
  @NonNull
  public final Switch switchAction;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final View viewDivider;

  /**
   * The three view fields are assigned only here, so they never change for the binding's life;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ItemSwitchCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch switchAction, TextView textTitle, View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchAction = switchAction;
    this.textTitle = textTitle;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static ItemSwitchCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSwitchCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root only lends layout params unless attachToRoot is true, in which case the inflated view
    // is also added to it.
    return ViewDataBinding.<ItemSwitchCellBinding>inflateInternal(inflater, R.layout.item_switch_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSwitchCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSwitchCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the view comes back unattached and without parent layout params.
    return ViewDataBinding.<ItemSwitchCellBinding>inflateInternal(inflater, R.layout.item_switch_cell, null, false, component);
  }

  @NonNull
  public static ItemSwitchCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSwitchCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the binding returned for this layout id is an
    // ItemSwitchCellBinding.
    return (ItemSwitchCellBinding)bind(component, view, R.layout.item_switch_cell);
  }
}
