/*
 * Binds the fragment_select_assist_mode layout, giving typed access to four buttons, a plain view
 * and the root ConstraintLayout. The root is exposed twice: through getRoot and as
 * constraintSelectAssistMode. inflate builds the tree and passes it to bind, which looks up each
 * child by id. bind stops at the first missing child with a NullPointerException naming it, and
 * otherwise builds the binding through the private constructor.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentSelectAssistModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonBoost;

  @NonNull
  public final Button buttonEco;

  @NonNull
  public final Button buttonOff;

  @NonNull
  public final Button buttonTrail;

  /**
   * Same object as rootView: bind passes the single cast root for both, so this field has no id
   * lookup of its own.
   */
  @NonNull
  public final ConstraintLayout constraintSelectAssistMode;

  @NonNull
  public final View view;

  private FragmentSelectAssistModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonBoost, @NonNull Button buttonEco, @NonNull Button buttonOff,
      @NonNull Button buttonTrail, @NonNull ConstraintLayout constraintSelectAssistMode,
      @NonNull View view) {
    this.rootView = rootView;
    this.buttonBoost = buttonBoost;
    this.buttonEco = buttonEco;
    this.buttonOff = buttonOff;
    this.buttonTrail = buttonTrail;
    this.constraintSelectAssistMode = constraintSelectAssistMode;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectAssistModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectAssistModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root to parent only if asked, so bind always
    // gets the layout root.
    View root = inflater.inflate(R.layout.fragment_select_assist_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectAssistModeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.button_boost;
      Button buttonBoost = (Button) rootView.findViewById(id);
      if (buttonBoost == null) {
        break missingId;
      }

      id = R.id.button_eco;
      Button buttonEco = (Button) rootView.findViewById(id);
      if (buttonEco == null) {
        break missingId;
      }

      id = R.id.button_off;
      Button buttonOff = (Button) rootView.findViewById(id);
      if (buttonOff == null) {
        break missingId;
      }

      id = R.id.button_trail;
      Button buttonTrail = (Button) rootView.findViewById(id);
      if (buttonTrail == null) {
        break missingId;
      }

      // The root itself is the constraint layout, so no findViewById call is made and id is not
      // updated. A root that is not a ConstraintLayout throws ClassCastException here, before the
      // last lookup.
      ConstraintLayout constraintSelectAssistMode = (ConstraintLayout) rootView;

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The same cast root fills both the rootView and the constraintSelectAssistMode parameters.
      return new FragmentSelectAssistModeBinding(constraintSelectAssistMode, buttonBoost, buttonEco,
          buttonOff, buttonTrail, constraintSelectAssistMode, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
