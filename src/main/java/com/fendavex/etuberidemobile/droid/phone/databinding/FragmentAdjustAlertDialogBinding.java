/*
 * Binds the fragment_adjust_alert_dialog layout in a different way from the other bindings here:
 * its views are inflated straight into a parent the caller supplies, and that parent becomes the
 * binding's root. The single inflate overload therefore requires a parent and takes no attach
 * flag. bind then resolves the seven children by id under that root, throwing a
 * NullPointerException naming the first absent one, and the fields give callers the slider, its
 * value labels, the title and two Space views.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert.AdjustAlertSlider;

public final class FragmentAdjustAlertDialogBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Space background;

  @NonNull
  public final TextView currentValue;

  @NonNull
  public final Space innerBackground;

  @NonNull
  public final TextView maximumValue;

  @NonNull
  public final TextView minimumValue;

  @NonNull
  public final AdjustAlertSlider slider;

  @NonNull
  public final TextView title;

  private FragmentAdjustAlertDialogBinding(@NonNull View rootView, @NonNull Space background,
      @NonNull TextView currentValue, @NonNull Space innerBackground,
      @NonNull TextView maximumValue, @NonNull TextView minimumValue,
      @NonNull AdjustAlertSlider slider, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.currentValue = currentValue;
    this.innerBackground = innerBackground;
    this.maximumValue = maximumValue;
    this.minimumValue = minimumValue;
    this.slider = slider;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdjustAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with a NullPointerException naming parent, before any inflation
    // starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so after this call parent
    // already contains them; repeating it on the same parent adds a second set.
    inflater.inflate(R.layout.fragment_adjust_alert_dialog, parent);
    // bind is given parent, not the inflated view, so the lookups search all of parent's
    // descendants, including any views it held before.
    return bind(parent);
  }

  @NonNull
  public static FragmentAdjustAlertDialogBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.background;
      // findViewById takes its type from this declaration, so a view with this id that is not a
      // Space throws ClassCastException instead of the missing-view exception.
      Space background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.current_value;
      TextView currentValue = rootView.findViewById(id);
      if (currentValue == null) {
        break missingId;
      }

      id = R.id.inner_background;
      Space innerBackground = rootView.findViewById(id);
      if (innerBackground == null) {
        break missingId;
      }

      id = R.id.maximum_value;
      TextView maximumValue = rootView.findViewById(id);
      if (maximumValue == null) {
        break missingId;
      }

      id = R.id.minimum_value;
      TextView minimumValue = rootView.findViewById(id);
      if (minimumValue == null) {
        break missingId;
      }

      id = R.id.slider;
      // AdjustAlertSlider is a custom view type; the view the layout declares under this id must
      // be of that class for the assignment to succeed.
      AdjustAlertSlider slider = rootView.findViewById(id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast, so any View is accepted as the root.
      return new FragmentAdjustAlertDialogBinding(rootView, background, currentValue,
          innerBackground, maximumValue, minimumValue, slider, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
