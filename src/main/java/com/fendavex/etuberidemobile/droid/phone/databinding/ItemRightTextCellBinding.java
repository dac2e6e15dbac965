/*
 * Declares the data-binding type for the right-text cell, exposing its title text and divider as
 * public final fields. Every inflate and bind overload ends in the library's inflateInternal or
 * bind call with item_right_text_cell. The library's mapper then returns a concrete subclass,
 * which is cast to this type. Overloads without a component argument fill it from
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

public abstract class ItemRightTextCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final View viewDivider;

  /**
   * Protected so only a subclass builds it; the superclass receives the component, the root and
   * the count of observed local fields.
   */
  protected ItemRightTextCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static ItemRightTextCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one; attachToRoot is forwarded
    // unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRightTextCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemRightTextCellBinding>inflateInternal(inflater, R.layout.item_right_text_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ItemRightTextCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRightTextCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemRightTextCellBinding>inflateInternal(inflater, R.layout.item_right_text_cell, null, false, component);
  }

  public static ItemRightTextCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemRightTextCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from item_right_text_cell, because the mapper picks
    // the binding class from that layout ID.
    return (ItemRightTextCellBinding)bind(component, view, R.layout.item_right_text_cell);
  }
}
