/*
 * Declares the data-binding holder for the view screen layout: two image buttons, a
 * CommonDisplayView, an overlay frame and a ViewPager2. The class is abstract, and its inflate and
 * bind methods delegate to ViewDataBinding, which creates the concrete subclass for
 * R.layout.fragment_view_screen. The overloads without a component pass the default binding
 * component from DataBindingUtil. The deprecated overloads take that component explicitly.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.CommonDisplayView;

public abstract class FragmentViewScreenBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonLeft;

  @NonNull
  public final ImageButton buttonRight;

  @NonNull
  public final CommonDisplayView commonDisplayView;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final ViewPager2 pager;

  /**
   * The concrete subclass supplies the views it located, together with the binding component, root
   * and count of observed fields, which go straight to ViewDataBinding.
   */
  protected FragmentViewScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonLeft, ImageButton buttonRight, CommonDisplayView commonDisplayView,
      FrameLayout overlay, ViewPager2 pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLeft = buttonLeft;
    this.buttonRight = buttonRight;
    this.commonDisplayView = commonDisplayView;
    this.overlay = overlay;
    this.pager = pager;
  }

  @NonNull
  public static FragmentViewScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentViewScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the view-binding classes in this package, the parent and the attach flag are handed
    // directly to the library, which inflates the layout and builds the binding for it.
    return ViewDataBinding.<FragmentViewScreenBinding>inflateInternal(inflater, R.layout.fragment_view_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentViewScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentViewScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentViewScreenBinding>inflateInternal(inflater, R.layout.fragment_view_screen, null, false, component);
  }

  @NonNull
  public static FragmentViewScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentViewScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind resolves the binding by layout id. The cast assumes that the
    // binding produced for this layout is a FragmentViewScreenBinding.
    return (FragmentViewScreenBinding)bind(component, view, R.layout.fragment_view_screen);
  }
}
