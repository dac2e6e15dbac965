/*
 * Gives typed access to the three buttons, the logo guideline, two images and three texts of the
 * fragment_login layout. bind resolves the nine ids one after another inside a labeled block. A
 * null result breaks out with id still set, and the code after the block turns that id into a
 * resource name and throws NullPointerException. inflate only builds the view tree, attaches it
 * when asked and leaves the rest to bind, so both entry paths get the same checks.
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

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot; it is the same ConstraintLayout the public fields
   * were found in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final Button buttonRegistration;

  @NonNull
  public final Button buttonSkip;

  @NonNull
  public final Guideline guideBelowLogo;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final ImageView imageSkipTriangle;

  @NonNull
  public final TextView textLoginMessage;

  @NonNull
  public final TextView textLoginTitle;

  @NonNull
  public final TextView textSkip;

  private FragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonLogin,
      @NonNull Button buttonRegistration, @NonNull Button buttonSkip,
      @NonNull Guideline guideBelowLogo, @NonNull ImageView imageLogo,
      @NonNull ImageView imageSkipTriangle, @NonNull TextView textLoginMessage,
      @NonNull TextView textLoginTitle, @NonNull TextView textSkip) {
    this.rootView = rootView;
    this.buttonLogin = buttonLogin;
    this.buttonRegistration = buttonRegistration;
    this.buttonSkip = buttonSkip;
    this.guideBelowLogo = guideBelowLogo;
    this.imageLogo = imageLogo;
    this.imageSkipTriangle = imageSkipTriangle;
    this.textLoginMessage = textLoginMessage;
    this.textLoginTitle = textLoginTitle;
    this.textSkip = textSkip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root is not attached to any parent; the caller must add it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // Adding the view here, instead of through inflate, keeps the inflated root as the return
    // value. parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup searches the whole tree under rootView, so with a duplicate id the field gets
      // whichever view findViewById finds first.
      id = R.id.buttonLogin;
      Button buttonLogin = rootView.findViewById(id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.buttonRegistration;
      Button buttonRegistration = rootView.findViewById(id);
      if (buttonRegistration == null) {
        break missingId;
      }

      id = R.id.buttonSkip;
      Button buttonSkip = rootView.findViewById(id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = R.id.guide_below_logo;
      Guideline guideBelowLogo = rootView.findViewById(id);
      if (guideBelowLogo == null) {
        break missingId;
      }

      id = R.id.image_logo;
      ImageView imageLogo = rootView.findViewById(id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.image_skip_triangle;
      ImageView imageSkipTriangle = rootView.findViewById(id);
      if (imageSkipTriangle == null) {
        break missingId;
      }

      id = R.id.text_login_message;
      TextView textLoginMessage = rootView.findViewById(id);
      if (textLoginMessage == null) {
        break missingId;
      }

      id = R.id.text_login_title;
      TextView textLoginTitle = rootView.findViewById(id);
      if (textLoginTitle == null) {
        break missingId;
      }

      id = R.id.text_skip;
      TextView textSkip = rootView.findViewById(id);
      if (textSkip == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view. The cast assumes the layout root is a
      // ConstraintLayout.
      return new FragmentLoginBinding((ConstraintLayout) rootView, buttonLogin, buttonRegistration,
          buttonSkip, guideBelowLogo, imageLogo, imageSkipTriangle, textLoginMessage, textLoginTitle,
          textSkip);
    }
    // For example, removing text_skip from the layout makes this throw with a message ending in
    // the text_skip resource name, after the eight earlier lookups succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
