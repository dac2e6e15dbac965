/*
 * Wraps one inflated ride-log cell and keeps direct references to its image, progress, text and
 * detail views, so callers skip repeated lookups. Both inflate overloads inflate the layout
 * unattached and pass the root to bind. bind looks up each child by ID in a fixed order and builds
 * the instance through the private constructor. The first child not found stops the lookup and
 * throws a NullPointerException that names that ID. Every field is final and set once, so an
 * instance keeps pointing at the view tree it was bound to.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ItemRideLogCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final ImageView imageScl;

  @NonNull
  public final ImageView imageStrava;

  @NonNull
  public final ImageButton imageTrash;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressImage;

  @NonNull
  public final TextView textDistance;

  @NonNull
  public final TextView textNoRoute;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textTitleDistance;

  @NonNull
  public final TextView textValue;

  @NonNull
  public final View viewDetail;

  private ItemRideLogCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull ImageView imageScl,
      @NonNull ImageView imageStrava, @NonNull ImageButton imageTrash,
      @NonNull ImageView imageView, @NonNull ProgressBar progressImage,
      @NonNull TextView textDistance, @NonNull TextView textNoRoute, @NonNull TextView textTime,
      @NonNull TextView textTitleDistance, @NonNull TextView textValue, @NonNull View viewDetail) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.imageScl = imageScl;
    this.imageStrava = imageStrava;
    this.imageTrash = imageTrash;
    this.imageView = imageView;
    this.progressImage = progressImage;
    this.textDistance = textDistance;
    this.textNoRoute = textNoRoute;
    this.textTime = textTime;
    this.textTitleDistance = textTitleDistance;
    this.textValue = textValue;
    this.viewDetail = viewDetail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRideLogCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so no container's layout params are resolved, and
    // the caller must add the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRideLogCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the cell root rather than the parent; attaching
    // is done by hand below. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.item_ride_log_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRideLogCellBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      // The root must be a ConstraintLayout; any other view type throws ClassCastException before
      // any child is looked up.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      // Each step sets id before its lookup, so after a break id holds exactly the resource that
      // was absent. For example, if image_trash is missing, id ends as R.id.image_trash and only
      // the two earlier lookups have succeeded.
      id = R.id.image_scl;
      ImageView imageScl = rootView.findViewById(id);
      if (imageScl == null) {
        break missingId;
      }

      id = R.id.image_strava;
      ImageView imageStrava = rootView.findViewById(id);
      if (imageStrava == null) {
        break missingId;
      }

      id = R.id.image_trash;
      ImageButton imageTrash = rootView.findViewById(id);
      if (imageTrash == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress_image;
      ProgressBar progressImage = rootView.findViewById(id);
      if (progressImage == null) {
        break missingId;
      }

      id = R.id.text_distance;
      TextView textDistance = rootView.findViewById(id);
      if (textDistance == null) {
        break missingId;
      }

      id = R.id.text_no_route;
      TextView textNoRoute = rootView.findViewById(id);
      if (textNoRoute == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = rootView.findViewById(id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.text_title_distance;
      TextView textTitleDistance = rootView.findViewById(id);
      if (textTitleDistance == null) {
        break missingId;
      }

      id = R.id.text_value;
      TextView textValue = rootView.findViewById(id);
      if (textValue == null) {
        break missingId;
      }

      id = R.id.view_detail;
      View viewDetail = rootView.findViewById(id);
      if (viewDetail == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned a view, so every @NonNull field is truly
      // non-null.
      return new ItemRideLogCellBinding((ConstraintLayout) rootView, constraint, imageScl,
          imageStrava, imageTrash, imageView, progressImage, textDistance, textNoRoute, textTime,
          textTitleDistance, textValue, viewDetail);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
