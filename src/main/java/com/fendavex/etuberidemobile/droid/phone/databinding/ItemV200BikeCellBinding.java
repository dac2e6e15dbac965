/*
 * Looks up the eight child views of one item_v200_bike_cell row by id and keeps them as final
 * fields. inflate inflates the layout detached, adds it to the parent on request, and hands the
 * row root to bind. bind either returns a binding with every view found or throws a
 * NullPointerException naming the first id it could not find. getRoot returns the same view bind
 * received, cast to ConstraintLayout.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

/**
 * Typed references to the views of one wireless-unit row, item_v200_bike_cell. All fields are
 * non-null once bind returns.
 */
public final class ItemV200BikeCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backgroundWirelessUnit;

  @NonNull
  public final ImageView imagePairingState;

  @NonNull
  public final ImageView imageWirelessUnit;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textLastConnection;

  @NonNull
  public final TextView textPairingState;

  @NonNull
  public final TextView textTimeDistance;

  @NonNull
  public final TextView textWirelessUnitName;

  /**
   * Private, so bind is the only caller and every argument has already been checked for null.
   */
  private ItemV200BikeCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundWirelessUnit, @NonNull ImageView imagePairingState,
      @NonNull ImageView imageWirelessUnit, @NonNull ProgressBar progressBar,
      @NonNull TextView textLastConnection, @NonNull TextView textPairingState,
      @NonNull TextView textTimeDistance, @NonNull TextView textWirelessUnitName) {
    this.rootView = rootView;
    this.backgroundWirelessUnit = backgroundWirelessUnit;
    this.imagePairingState = imagePairingState;
    this.imageWirelessUnit = imageWirelessUnit;
    this.progressBar = progressBar;
    this.textLastConnection = textLastConnection;
    this.textPairingState = textPairingState;
    this.textTimeDistance = textTimeDistance;
    this.textWirelessUnitName = textWirelessUnitName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemV200BikeCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the row gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemV200BikeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the row root itself, which bind needs; attaching
    // then happens through addView.
    View root = inflater.inflate(R.layout.item_v200_bike_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any child missing from the inflated layout surfaces here as bind's exception.
    return bind(root);
  }

  @NonNull
  public static ItemV200BikeCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the throw below with id still set. For example,
    // if image_wireless_unit is absent, the first two lookups succeed, id is
    // R.id.image_wireless_unit at the break, and the message names that entry.
    missingId: {
      id = R.id.background_wireless_unit;
      // findViewById checks rootView itself and then its descendants.
      View backgroundWirelessUnit = rootView.findViewById(id);
      if (backgroundWirelessUnit == null) {
        break missingId;
      }

      id = R.id.image_pairing_state;
      ImageView imagePairingState = rootView.findViewById(id);
      if (imagePairingState == null) {
        break missingId;
      }

      id = R.id.image_wireless_unit;
      ImageView imageWirelessUnit = rootView.findViewById(id);
      if (imageWirelessUnit == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_last_connection;
      TextView textLastConnection = rootView.findViewById(id);
      if (textLastConnection == null) {
        break missingId;
      }

      id = R.id.text_pairing_state;
      TextView textPairingState = rootView.findViewById(id);
      if (textPairingState == null) {
        break missingId;
      }

      id = R.id.text_time_distance;
      TextView textTimeDistance = rootView.findViewById(id);
      if (textTimeDistance == null) {
        break missingId;
      }

      id = R.id.text_wireless_unit_name;
      TextView textWirelessUnitName = rootView.findViewById(id);
      if (textWirelessUnitName == null) {
        break missingId;
      }

      // This line is reached only after all eight lookups succeed; the cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new ItemV200BikeCellBinding((ConstraintLayout) rootView, backgroundWirelessUnit,
          imagePairingState, imageWirelessUnit, progressBar, textLastConnection, textPairingState,
          textTimeDistance, textWirelessUnitName);
    }
    // getResourceName returns the full package:type/entry form of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
