/*
 * Declares the data-binding type for the fragment_teeth_number_setting layout and exposes fifteen
 * named children as public final fields: four buttons, six guidelines, two images and three text
 * views. Each inflate and bind overload ends in ViewDataBinding with this layout id. Those without
 * a component argument fill in DataBindingUtil's default component, and those that take one are
 * deprecated. The constructor only stores the views a subclass hands it, so which view lands in
 * which field depends on the argument order the subclass uses.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public abstract class FragmentTeethNumberSettingBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonFrontChain;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final Button buttonSprocket;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline guideDescription;

  @NonNull
  public final Guideline guidePicker;

  @NonNull
  public final ImageView icEnableChainRing;

  @NonNull
  public final ImageView icEnableSprocket;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final Guideline textEndGuide;

  @NonNull
  public final TextView textFrontChain;

  @NonNull
  public final TextView textSprocket;

  @NonNull
  public final Guideline textStartGuide;

  /**
   * Arguments follow the alphabetical order of the field names, not the order of the views in the
   * layout. A subclass must pass them in exactly this order: several arguments share a type, so a
   * swap would still compile.
   */
  protected FragmentTeethNumberSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonCancel, Button buttonFrontChain, Button buttonSave,
      Button buttonSprocket, Guideline endGuideline, Guideline guideDescription,
      Guideline guidePicker, ImageView icEnableChainRing, ImageView icEnableSprocket,
      Guideline startGuideline, TextView textDescription, Guideline textEndGuide,
      TextView textFrontChain, TextView textSprocket, Guideline textStartGuide) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.buttonFrontChain = buttonFrontChain;
    this.buttonSave = buttonSave;
    this.buttonSprocket = buttonSprocket;
    this.endGuideline = endGuideline;
    this.guideDescription = guideDescription;
    this.guidePicker = guidePicker;
    this.icEnableChainRing = icEnableChainRing;
    this.icEnableSprocket = icEnableSprocket;
    this.startGuideline = startGuideline;
    this.textDescription = textDescription;
    this.textEndGuide = textEndGuide;
    this.textFrontChain = textFrontChain;
    this.textSprocket = textSprocket;
    this.textStartGuide = textStartGuide;
  }

  @NonNull
  public static FragmentTeethNumberSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTeethNumberSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot goes straight to inflateInternal rather than being handled here.
    return ViewDataBinding.<FragmentTeethNumberSettingBinding>inflateInternal(inflater, R.layout.fragment_teeth_number_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTeethNumberSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTeethNumberSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation with no parent.
    return ViewDataBinding.<FragmentTeethNumberSettingBinding>inflateInternal(inflater, R.layout.fragment_teeth_number_setting, null, false, component);
  }

  public static FragmentTeethNumberSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTeethNumberSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the base class pick the binding for this layout, and the cast assumes
    // view was inflated from it.
    return (FragmentTeethNumberSettingBinding)bind(component, view, R.layout.fragment_teeth_number_setting);
  }
}
