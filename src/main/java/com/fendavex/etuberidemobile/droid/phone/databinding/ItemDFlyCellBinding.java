/*
 * Gives typed access to the views of the item_d_fly_cell layout: three sets named for click,
 * double click and hold down, each with a button, a label, an event text view and a divider, plus
 * a Space. Both inflate overloads inflate the layout detached and pass its root to bind, which can
 * also wrap a view inflated elsewhere. bind finds each view by id in a fixed order and builds the
 * binding only when all thirteen are found; otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

public final class ItemDFlyCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonItemDFlyClick;

  @NonNull
  public final Button buttonItemDFlyDoubleClick;

  @NonNull
  public final Button buttonItemDFlyHoldDown;

  /**
   * The Space has its own id and must be present like any other view, even though it draws
   * nothing.
   */
  @NonNull
  public final Space spaceDfly;

  @NonNull
  public final TextView textClick;

  /**
   * The three event text views use the project's PercentFitTextView type, so the layout must
   * declare that class at these ids or the lookup's implicit cast throws ClassCastException.
   */
  @NonNull
  public final PercentFitTextView textClickEvent;

  @NonNull
  public final TextView textDoubleClick;

  @NonNull
  public final PercentFitTextView textDoubleClickEvent;

  @NonNull
  public final TextView textHoldDown;

  @NonNull
  public final PercentFitTextView textHoldDownEvent;

  @NonNull
  public final View viewDividerJunctionClick;

  @NonNull
  public final View viewDividerJunctionDoubleClick;

  @NonNull
  public final View viewDividerJunctionHoldDown;

  /**
   * Private, so only bind calls it; the arguments follow the field order and are stored as given.
   */
  private ItemDFlyCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonItemDFlyClick, @NonNull Button buttonItemDFlyDoubleClick,
      @NonNull Button buttonItemDFlyHoldDown, @NonNull Space spaceDfly, @NonNull TextView textClick,
      @NonNull PercentFitTextView textClickEvent, @NonNull TextView textDoubleClick,
      @NonNull PercentFitTextView textDoubleClickEvent, @NonNull TextView textHoldDown,
      @NonNull PercentFitTextView textHoldDownEvent, @NonNull View viewDividerJunctionClick,
      @NonNull View viewDividerJunctionDoubleClick, @NonNull View viewDividerJunctionHoldDown) {
    this.rootView = rootView;
    this.buttonItemDFlyClick = buttonItemDFlyClick;
    this.buttonItemDFlyDoubleClick = buttonItemDFlyDoubleClick;
    this.buttonItemDFlyHoldDown = buttonItemDFlyHoldDown;
    this.spaceDfly = spaceDfly;
    this.textClick = textClick;
    this.textClickEvent = textClickEvent;
    this.textDoubleClick = textDoubleClick;
    this.textDoubleClickEvent = textDoubleClickEvent;
    this.textHoldDown = textHoldDown;
    this.textHoldDownEvent = textHoldDownEvent;
    this.viewDividerJunctionClick = viewDividerJunctionClick;
    this.viewDividerJunctionDoubleClick = viewDividerJunctionDoubleClick;
    this.viewDividerJunctionHoldDown = viewDividerJunctionHoldDown;
  }

  /**
   * Returns the ConstraintLayout that bind was given as the root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDFlyCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the view comes back detached, without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDFlyCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the item's own root; attaching
    // here would return the parent instead, and bind would then search the parent.
    View root = inflater.inflate(R.layout.item_d_fly_cell, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDFlyCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // If any lookup returns null, the break skips the constructor while id still holds that view's
    // id for the error message, and later views are not looked up.
    missingId: {
      id = R.id.button_item_d_fly_click;
      Button buttonItemDFlyClick = rootView.findViewById(id);
      if (buttonItemDFlyClick == null) {
        break missingId;
      }

      id = R.id.button_item_d_fly_double_click;
      Button buttonItemDFlyDoubleClick = rootView.findViewById(id);
      if (buttonItemDFlyDoubleClick == null) {
        break missingId;
      }

      id = R.id.button_item_d_fly_hold_down;
      Button buttonItemDFlyHoldDown = rootView.findViewById(id);
      if (buttonItemDFlyHoldDown == null) {
        break missingId;
      }

      id = R.id.space_dfly;
      Space spaceDfly = rootView.findViewById(id);
      if (spaceDfly == null) {
        break missingId;
      }

      id = R.id.text_click;
      TextView textClick = rootView.findViewById(id);
      if (textClick == null) {
        break missingId;
      }

      id = R.id.text_click_event;
      PercentFitTextView textClickEvent = rootView.findViewById(id);
      if (textClickEvent == null) {
        break missingId;
      }

      id = R.id.text_double_click;
      TextView textDoubleClick = rootView.findViewById(id);
      if (textDoubleClick == null) {
        break missingId;
      }

      id = R.id.text_double_click_event;
      PercentFitTextView textDoubleClickEvent = rootView.findViewById(id);
      if (textDoubleClickEvent == null) {
        break missingId;
      }

      id = R.id.text_hold_down;
      TextView textHoldDown = rootView.findViewById(id);
      if (textHoldDown == null) {
        break missingId;
      }

      id = R.id.text_hold_down_event;
      PercentFitTextView textHoldDownEvent = rootView.findViewById(id);
      if (textHoldDownEvent == null) {
        break missingId;
      }

      id = R.id.view_divider_junction_click;
      View viewDividerJunctionClick = rootView.findViewById(id);
      if (viewDividerJunctionClick == null) {
        break missingId;
      }

      id = R.id.view_divider_junction_double_click;
      View viewDividerJunctionDoubleClick = rootView.findViewById(id);
      if (viewDividerJunctionDoubleClick == null) {
        break missingId;
      }

      id = R.id.view_divider_junction_hold_down;
      View viewDividerJunctionHoldDown = rootView.findViewById(id);
      if (viewDividerJunctionHoldDown == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout root is not a ConstraintLayout,
      // which surfaces only after all thirteen lookups succeed.
      return new ItemDFlyCellBinding((ConstraintLayout) rootView, buttonItemDFlyClick,
          buttonItemDFlyDoubleClick, buttonItemDFlyHoldDown, spaceDfly, textClick, textClickEvent,
          textDoubleClick, textDoubleClickEvent, textHoldDown, textHoldDownEvent,
          viewDividerJunctionClick, viewDividerJunctionDoubleClick, viewDividerJunctionHoldDown);
    }
    // getResourceName gives the full package:id/name form of the missing id, for example ending in
    // id/space_dfly when that view is absent, and the exception message carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
