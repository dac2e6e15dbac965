/*
 * Holds typed references to the eight named child views of the fragment_screen_customize layout
 * and to its ConstraintLayout root, so callers reach them without repeated lookups. Both inflate
 * overloads build the view tree from that layout and hand it to bind. bind finds each child by id
 * in a fixed order and fails on the first one that is missing; only when all are found does it
 * call the private constructor. getRoot returns the root that bind cast to ConstraintLayout, which
 * a caller attaches or returns as the fragment's view.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.ViewIndicator;

public final class FragmentScreenCustomizeBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it is the view bind received, so the cast in bind
   * requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageChangeNumbers;

  @NonNull
  public final ImageView imageRestore;

  @NonNull
  public final ViewIndicator indicator;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final Switch switchAddScreen;

  @NonNull
  public final PercentFitTextView textDone;

  @NonNull
  public final Toolbar toolbarScreenCustomize;

  @NonNull
  public final View viewFooterBackground;

  /**
   * Private, so instances come only from bind, which passes the views after checking that none is
   * null.
   */
  private FragmentScreenCustomizeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageChangeNumbers,
      @NonNull ImageView imageRestore, @NonNull ViewIndicator indicator, @NonNull ViewPager2 pager,
      @NonNull Switch switchAddScreen, @NonNull PercentFitTextView textDone,
      @NonNull Toolbar toolbarScreenCustomize, @NonNull View viewFooterBackground) {
    this.rootView = rootView;
    this.imageChangeNumbers = imageChangeNumbers;
    this.imageRestore = imageRestore;
    this.indicator = indicator;
    this.pager = pager;
    this.switchAddScreen = switchAddScreen;
    this.textDone = textDone;
    this.toolbarScreenCustomize = toolbarScreenCustomize;
    this.viewFooterBackground = viewFooterBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScreenCustomizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the XML root's layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScreenCustomizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand below. This way bind
    // receives the layout's own root rather than the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_screen_customize, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScreenCustomizeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Labeled block: any break skips the return and jumps to the error path, with id still holding
    // the id that failed.
    missingId: {
      id = R.id.image_change_numbers;
      ImageView imageChangeNumbers = (ImageView) rootView.findViewById(id);
      if (imageChangeNumbers == null) {
        break missingId;
      }

      id = R.id.image_restore;
      ImageView imageRestore = (ImageView) rootView.findViewById(id);
      if (imageRestore == null) {
        break missingId;
      }

      id = R.id.indicator;
      ViewIndicator indicator = (ViewIndicator) rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = (ViewPager2) rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.switch_add_screen;
      Switch switchAddScreen = (Switch) rootView.findViewById(id);
      if (switchAddScreen == null) {
        break missingId;
      }

      id = R.id.text_done;
      PercentFitTextView textDone = (PercentFitTextView) rootView.findViewById(id);
      if (textDone == null) {
        break missingId;
      }

      id = R.id.toolbar_screen_customize;
      Toolbar toolbarScreenCustomize = (Toolbar) rootView.findViewById(id);
      if (toolbarScreenCustomize == null) {
        break missingId;
      }

      id = R.id.view_footer_background;
      // No cast is needed, since the footer background is kept as a plain View.
      View viewFooterBackground = rootView.findViewById(id);
      if (viewFooterBackground == null) {
        break missingId;
      }

      // The root cast runs only after every child is found, and it throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new FragmentScreenCustomizeBinding((ConstraintLayout) rootView, imageChangeNumbers,
          imageRestore, indicator, pager, switchAddScreen, textDone, toolbarScreenCustomize,
          viewFooterBackground);
    }
    // getResourceName turns the failing id into its full resource name for the message; it throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
