/*
 * Holds typed references to the views of the item_not_logged_in_cell layout so callers can reach
 * them without repeated lookups. Both inflate overloads turn the layout resource into a view tree
 * and hand it to bind. bind finds each required child by ID and throws a NullPointerException
 * naming the first missing one; otherwise it builds the immutable holder. The root is cast to
 * ConstraintLayout and is exposed both through getRoot and as the constraint field.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ItemNotLoggedInCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final ImageView imageGraph;

  @NonNull
  public final ImageView imageMap;

  @NonNull
  public final TextView textGuide;

  private ItemNotLoggedInCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull ImageView imageGraph,
      @NonNull ImageView imageMap, @NonNull TextView textGuide) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.imageGraph = imageGraph;
    this.imageMap = imageMap;
    this.textGuide = textGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotLoggedInCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotLoggedInCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given, so the parent only supplies
    // layout parameters and the returned value is the layout root itself, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.item_not_logged_in_cell, parent, false);
    if (attachToParent) {
      // Attaching happens here instead; attachToParent true with a null parent fails at this
      // addView call, so a parent is required whenever attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotLoggedInCellBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      // The root itself plays the role of the constraint view, so one object sits in both rootView
      // and constraint; a root that is not a ConstraintLayout throws ClassCastException here
      // before any lookup runs.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      // Lookups run in order and stop at the first null; e.g. if image_graph is found but
      // image_map is absent, id still holds R.id.image_map when the block is left, and that name
      // goes into the message.
      id = R.id.image_graph;
      ImageView imageGraph = rootView.findViewById(id);
      if (imageGraph == null) {
        break missingId;
      }

      id = R.id.image_map;
      ImageView imageMap = rootView.findViewById(id);
      if (imageMap == null) {
        break missingId;
      }

      id = R.id.text_guide;
      TextView textGuide = rootView.findViewById(id);
      if (textGuide == null) {
        break missingId;
      }

      return new ItemNotLoggedInCellBinding((ConstraintLayout) rootView, constraint, imageGraph,
          imageMap, textGuide);
    }
    // Reached only through a break, so id always names the lookup that returned null;
    // getResourceName turns the int into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
