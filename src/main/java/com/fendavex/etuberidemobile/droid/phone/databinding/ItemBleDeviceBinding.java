/*
 * Declares the bound view fields for the item_ble_device layout, a serial-number text view and a
 * wireless-unit-name text view, along with the static ways to obtain them. The overloads without a
 * component fill in DataBindingUtil's default one. Every inflate call goes through
 * ViewDataBinding.inflateInternal with this layout id, and every bind call goes through
 * ViewDataBinding.bind, with the result cast to this type. Subclasses supply the found views
 * through the protected constructor.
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

public abstract class ItemBleDeviceBinding extends ViewDataBinding {
  @NonNull
  public final TextView textSerialNumber;

  @NonNull
  public final TextView textWirelessUnitName;

  /**
   * The local field count is passed on to ViewDataBinding unchanged; it is the number of
   * observable fields the subclass tracks.
   */
  protected ItemBleDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textSerialNumber, TextView textWirelessUnitName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textSerialNumber = textSerialNumber;
    this.textWirelessUnitName = textWirelessUnitName;
  }

  @NonNull
  public static ItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBleDeviceBinding>inflateInternal(inflater, R.layout.item_ble_device, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attaching, so the view is inflated
    // detached.
    return ViewDataBinding.<ItemBleDeviceBinding>inflateInternal(inflater, R.layout.item_ble_device, null, false, component);
  }

  public static ItemBleDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBleDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBleDeviceBinding)bind(component, view, R.layout.item_ble_device);
  }
}
