/*
 * Binds the common_display_view layout, whose root is a ConstraintLayout, to seven required child
 * views that callers then use through public fields. The inflate overloads build the tree and hand
 * its root to bind. bind finds each child by id in a fixed order, and at the first absent one
 * throws a NullPointerException naming that id. Once built, the binding keeps the references and
 * holds no other state, so callers update and listen to the views directly.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.ViewIndicator;

public final class CommonDisplayViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageAssistMode;

  @NonNull
  public final ImageView imageBattery;

  @NonNull
  public final ImageButton imageButtonMaintenance;

  @NonNull
  public final ImageButton imageButtonWarning;

  @NonNull
  public final ImageView imageMoving;

  @NonNull
  public final ViewIndicator indicator;

  @NonNull
  public final PercentFitTextView textAssistMode;

  private CommonDisplayViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageAssistMode, @NonNull ImageView imageBattery,
      @NonNull ImageButton imageButtonMaintenance, @NonNull ImageButton imageButtonWarning,
      @NonNull ImageView imageMoving, @NonNull ViewIndicator indicator,
      @NonNull PercentFitTextView textAssistMode) {
    this.rootView = rootView;
    this.imageAssistMode = imageAssistMode;
    this.imageBattery = imageBattery;
    this.imageButtonMaintenance = imageButtonMaintenance;
    this.imageButtonWarning = imageButtonWarning;
    this.imageMoving = imageMoving;
    this.indicator = indicator;
    this.textAssistMode = textAssistMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonDisplayViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonDisplayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent; the
    // view is added only when attachToParent is true, and then parent cannot be null.
    View root = inflater.inflate(R.layout.common_display_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDisplayViewBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Lookups run in the order the fields are declared; if several views are absent, only the
      // first one reached, starting with image_assist_mode, is reported.
      id = R.id.image_assist_mode;
      ImageView imageAssistMode = rootView.findViewById(id);
      if (imageAssistMode == null) {
        break missingId;
      }

      // Unlike the other ids this one is camel case, so the layout must declare the id exactly as
      // imageBattery for this lookup to resolve.
      id = R.id.imageBattery;
      ImageView imageBattery = rootView.findViewById(id);
      if (imageBattery == null) {
        break missingId;
      }

      id = R.id.image_button_maintenance;
      ImageButton imageButtonMaintenance = rootView.findViewById(id);
      if (imageButtonMaintenance == null) {
        break missingId;
      }

      id = R.id.image_button_warning;
      ImageButton imageButtonWarning = rootView.findViewById(id);
      if (imageButtonWarning == null) {
        break missingId;
      }

      id = R.id.image_moving;
      ImageView imageMoving = rootView.findViewById(id);
      if (imageMoving == null) {
        break missingId;
      }

      id = R.id.indicator;
      // findViewById infers its return type from this declaration, so a view with this id that is
      // not a ViewIndicator fails with ClassCastException rather than the missing-view exception.
      ViewIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.text_assist_mode;
      PercentFitTextView textAssistMode = rootView.findViewById(id);
      if (textAssistMode == null) {
        break missingId;
      }

      // The root is cast only here, after all seven lookups succeed; a non-ConstraintLayout root
      // then throws ClassCastException.
      return new CommonDisplayViewBinding((ConstraintLayout) rootView, imageAssistMode, imageBattery,
          imageButtonMaintenance, imageButtonWarning, imageMoving, indicator, textAssistMode);
    }
    // id holds the failed lookup's value, and the resource name in the message shows which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
