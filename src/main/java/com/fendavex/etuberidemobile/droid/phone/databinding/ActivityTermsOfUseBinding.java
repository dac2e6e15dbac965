/*
 * Exposes the views of the activity_terms_of_use layout: toolbar, title, detail and link texts, a
 * policy frame, a checkbox and link and next buttons. inflate builds the tree from the layout
 * resource and passes it to bind. bind looks up each child by id, takes the root directly from the
 * inflated view, and constructs the binding. A failed lookup ends in an exception naming the
 * missing id.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ActivityTermsOfUseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonLink;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final FrameLayout framePolicy;

  @NonNull
  public final ImageView imageArrow;

  /**
   * Same object as rootView; it is not looked up by id but taken from the root view in bind.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textDetail;

  @NonNull
  public final TextView textLink;

  @NonNull
  public final TextView textTitle;

  /**
   * Typed as the androidx Toolbar, so the layout's view with this id must be that class or a
   * subclass.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View viewUnderBar;

  private ActivityTermsOfUseBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonLink,
      @NonNull Button buttonNext, @NonNull CheckBox checkBox, @NonNull FrameLayout framePolicy,
      @NonNull ImageView imageArrow, @NonNull ConstraintLayout root, @NonNull TextView textDetail,
      @NonNull TextView textLink, @NonNull TextView textTitle, @NonNull Toolbar toolbar,
      @NonNull View viewUnderBar) {
    this.rootView = rootView;
    this.buttonLink = buttonLink;
    this.buttonNext = buttonNext;
    this.checkBox = checkBox;
    this.framePolicy = framePolicy;
    this.imageArrow = imageArrow;
    this.root = root;
    this.textDetail = textDetail;
    this.textLink = textLink;
    this.textTitle = textTitle;
    this.toolbar = toolbar;
    this.viewUnderBar = viewUnderBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsOfUseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsOfUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the layout's root instead of the parent; the parent's
    // layout params still apply.
    View root = inflater.inflate(R.layout.activity_terms_of_use, parent, false);
    if (attachToParent) {
      // When attaching, the parent must not be null, since addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsOfUseBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends in the exception below.
    int id;
    missingId: {
      id = R.id.button_link;
      Button buttonLink = rootView.findViewById(id);
      if (buttonLink == null) {
        break missingId;
      }

      id = R.id.button_next;
      Button buttonNext = rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      // The id is spelled checkBox in the layout, unlike the underscored ids around it, and the
      // field takes the same name.
      id = R.id.checkBox;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.frame_policy;
      FrameLayout framePolicy = rootView.findViewById(id);
      if (framePolicy == null) {
        break missingId;
      }

      id = R.id.image_arrow;
      ImageView imageArrow = rootView.findViewById(id);
      if (imageArrow == null) {
        break missingId;
      }

      // Casting here rather than searching means a root of another type fails with
      // ClassCastException partway through the lookups.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.text_detail;
      TextView textDetail = rootView.findViewById(id);
      if (textDetail == null) {
        break missingId;
      }

      id = R.id.text_link;
      TextView textLink = rootView.findViewById(id);
      if (textLink == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_under_bar;
      View viewUnderBar = rootView.findViewById(id);
      if (viewUnderBar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView is passed twice, as the private root
      // and as the public root field.
      return new ActivityTermsOfUseBinding((ConstraintLayout) rootView, buttonLink, buttonNext,
          checkBox, framePolicy, imageArrow, root, textDetail, textLink, textTitle, toolbar,
          viewUnderBar);
    }
    // Uses the id of the failed lookup. For example, a missing view_under_bar yields a message
    // ending in that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
