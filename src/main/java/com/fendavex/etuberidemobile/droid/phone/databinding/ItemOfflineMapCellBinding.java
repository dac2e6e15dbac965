/*
 * Declares the data-binding holder for the item_offline_map_cell layout, with public final
 * references to its delete button, re-download progress bar, delayed-re-download frame and button,
 * and the locality, download-date and expired texts. The class is abstract, and every factory goes
 * through ViewDataBinding.inflateInternal or bind with this layout's ID, which resolve the
 * concrete implementation for that layout and build it from the view tree. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(), while the deprecated ones take
 * the component explicitly.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

public abstract class ItemOfflineMapCellBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonDelete;

  @NonNull
  public final ImageView buttonOfflineMapReDownloadDelayed;

  @NonNull
  public final FrameLayout frameOfflineMapReDownloadDelayed;

  @NonNull
  public final ProgressBar progressOfflineMapReDownload;

  /**
   * The layout's outermost ConstraintLayout, typed as such; the implementation fills it from slot
   * 0 of the mapped views, the same view passed as _root.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textDownloadDate;

  @NonNull
  public final PercentFitTextView textExpired;

  @NonNull
  public final TextView textLocality;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track; the subclass
   * passes every view already resolved, and this constructor only stores them.
   */
  protected ItemOfflineMapCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonDelete, ImageView buttonOfflineMapReDownloadDelayed,
      FrameLayout frameOfflineMapReDownloadDelayed, ProgressBar progressOfflineMapReDownload,
      ConstraintLayout root, TextView textDownloadDate, PercentFitTextView textExpired,
      TextView textLocality) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDelete = buttonDelete;
    this.buttonOfflineMapReDownloadDelayed = buttonOfflineMapReDownloadDelayed;
    this.frameOfflineMapReDownloadDelayed = frameOfflineMapReDownloadDelayed;
    this.progressOfflineMapReDownload = progressOfflineMapReDownload;
    this.root = root;
    this.textDownloadDate = textDownloadDate;
    this.textExpired = textExpired;
    this.textLocality = textLocality;
  }

  @NonNull
  public static ItemOfflineMapCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers that never set one go through the same inflation path
    // as the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOfflineMapCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes the cast; the object returned is whatever binding the library maps
    // to R.layout.item_offline_map_cell.
    return ViewDataBinding.<ItemOfflineMapCellBinding>inflateInternal(inflater, R.layout.item_offline_map_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ItemOfflineMapCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOfflineMapCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the new tree is not attached anywhere and the root's XML
    // layout parameters are not applied until a caller adds it to a container.
    return ViewDataBinding.<ItemOfflineMapCellBinding>inflateInternal(inflater, R.layout.item_offline_map_cell, null, false, component);
  }

  @NonNull
  public static ItemOfflineMapCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOfflineMapCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from this same layout; the result of the base bind call is
    // cast to this abstract type.
    return (ItemOfflineMapCellBinding)bind(component, view, R.layout.item_offline_map_cell);
  }
}
