/*
 * Binds the fragment_select_country layout, giving typed access to its ten named children and its
 * ConstraintLayout root. Both inflate overloads create the view tree from that layout and always
 * route it through bind. bind resolves the children by id one after another and either returns a
 * complete binding or throws a NullPointerException naming the first id it could not find. After
 * bind no view is looked up again, and callers read the public final fields directly.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentSelectCountryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final Button buttonSelectedContinent;

  @NonNull
  public final Button buttonSelectedCountry;

  /**
   * Guideline fields are required like every other child, so a layout without them fails to bind.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline guideBelowTitleUseCountry;

  @NonNull
  public final ImageView imageSelectCountry;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView textContinent;

  @NonNull
  public final TextView textCountry;

  @NonNull
  public final TextView textUseCountry;

  /**
   * Private: each field is set once here from values bind has already checked for null.
   */
  private FragmentSelectCountryBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonOk,
      @NonNull Button buttonSelectedContinent, @NonNull Button buttonSelectedCountry,
      @NonNull Guideline endGuideline, @NonNull Guideline guideBelowTitleUseCountry,
      @NonNull ImageView imageSelectCountry, @NonNull Guideline startGuideline,
      @NonNull TextView textContinent, @NonNull TextView textCountry,
      @NonNull TextView textUseCountry) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.buttonSelectedContinent = buttonSelectedContinent;
    this.buttonSelectedCountry = buttonSelectedCountry;
    this.endGuideline = endGuideline;
    this.guideBelowTitleUseCountry = guideBelowTitleUseCountry;
    this.imageSelectCountry = imageSelectCountry;
    this.startGuideline = startGuideline;
    this.textContinent = textContinent;
    this.textCountry = textCountry;
    this.textUseCountry = textUseCountry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectCountryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached, with no parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so bind always receives the inflated root
    // even when it is added to parent.
    View root = inflater.inflate(R.layout.fragment_select_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectCountryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // The labeled block lets any failed lookup skip straight to the shared error path that follows
    // it.
    missingId: {
      id = R.id.button_ok;
      Button buttonOk = (Button) rootView.findViewById(id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.button_selected_continent;
      Button buttonSelectedContinent = (Button) rootView.findViewById(id);
      if (buttonSelectedContinent == null) {
        break missingId;
      }

      id = R.id.button_selected_country;
      Button buttonSelectedCountry = (Button) rootView.findViewById(id);
      if (buttonSelectedCountry == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of field name, so when several views are missing the
      // error names the first one in that order.
      id = R.id.end_guideline;
      Guideline endGuideline = (Guideline) rootView.findViewById(id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.guide_below_title_use_country;
      Guideline guideBelowTitleUseCountry = (Guideline) rootView.findViewById(id);
      if (guideBelowTitleUseCountry == null) {
        break missingId;
      }

      id = R.id.image_select_country;
      ImageView imageSelectCountry = (ImageView) rootView.findViewById(id);
      if (imageSelectCountry == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = (Guideline) rootView.findViewById(id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.text_continent;
      TextView textContinent = (TextView) rootView.findViewById(id);
      if (textContinent == null) {
        break missingId;
      }

      id = R.id.text_country;
      TextView textCountry = (TextView) rootView.findViewById(id);
      if (textCountry == null) {
        break missingId;
      }

      id = R.id.text_use_country;
      TextView textUseCountry = (TextView) rootView.findViewById(id);
      if (textUseCountry == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this cast throws ClassCastException instead of the
      // missing-view error.
      return new FragmentSelectCountryBinding((ConstraintLayout) rootView, buttonOk,
          buttonSelectedContinent, buttonSelectedCountry, endGuideline, guideBelowTitleUseCountry,
          imageSelectCountry, startGuideline, textContinent, textCountry, textUseCountry);
    }
    // Reached only through a break, when id holds the id whose lookup returned null. For example,
    // if text_country is absent, id is R.id.text_country here and the message ends with its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
