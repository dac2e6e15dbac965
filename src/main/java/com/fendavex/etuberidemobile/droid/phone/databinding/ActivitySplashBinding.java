/*
 * Binds the activity_splash layout: a background view, two guidelines and a logo image on a root
 * ConstraintLayout. inflate creates the view tree and hands the root to bind. bind resolves the
 * four children by id, in the order listed, before constructing the binding. A missing child stops
 * bind with an exception carrying that child's resource name.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View blueBackgroundView;

  @NonNull
  public final Guideline guideBelowAppLogo;

  @NonNull
  public final Guideline guideBelowCompanyLogo;

  @NonNull
  public final ImageView fendavexLogoImageView;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull View blueBackgroundView, @NonNull Guideline guideBelowAppLogo,
      @NonNull Guideline guideBelowCompanyLogo, @NonNull ImageView fendavexLogoImageView) {
    this.rootView = rootView;
    this.blueBackgroundView = blueBackgroundView;
    this.guideBelowAppLogo = guideBelowAppLogo;
    this.guideBelowCompanyLogo = guideBelowCompanyLogo;
    this.fendavexLogoImageView = fendavexLogoImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view returned is the layout root; attach stays false here so inflate does not hand back
    // the parent instead.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends in the exception below.
    int id;
    missingId: {
      id = R.id.blue_background_view;
      // The lookup uses the generic findViewById, so the result adopts the declared type of the
      // local variable.
      View blueBackgroundView = rootView.findViewById(id);
      if (blueBackgroundView == null) {
        break missingId;
      }

      id = R.id.guide_below_app_logo;
      Guideline guideBelowAppLogo = rootView.findViewById(id);
      if (guideBelowAppLogo == null) {
        break missingId;
      }

      id = R.id.guide_below_company_logo;
      Guideline guideBelowCompanyLogo = rootView.findViewById(id);
      if (guideBelowCompanyLogo == null) {
        break missingId;
      }

      id = R.id.fendavex_logo_image_view;
      ImageView fendavexLogoImageView = rootView.findViewById(id);
      if (fendavexLogoImageView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout with a different root type fails here with
      // ClassCastException.
      return new ActivitySplashBinding((ConstraintLayout) rootView, blueBackgroundView,
          guideBelowAppLogo, guideBelowCompanyLogo, fendavexLogoImageView);
    }
    // id still holds the last id tried. For example, a missing guide_below_company_logo produces a
    // message with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
