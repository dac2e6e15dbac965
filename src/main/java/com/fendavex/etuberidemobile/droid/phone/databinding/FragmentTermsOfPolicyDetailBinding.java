/*
 * Holds typed references to the title text, toolbar and web view of the terms detail layout, whose
 * root must be a ConstraintLayout. Both inflate overloads end in bind, and bind can also be called
 * on a view that is already inflated. bind looks up each required child by id from the root, then
 * either builds the holder or throws, naming the first id it could not find.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentTermsOfPolicyDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webTermsOfDetail;

  private FragmentTermsOfPolicyDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textToolbarTitle, @NonNull Toolbar toolbar,
      @NonNull WebView webTermsOfDetail) {
    this.rootView = rootView;
    this.textToolbarTitle = textToolbarTitle;
    this.toolbar = toolbar;
    this.webTermsOfDetail = webTermsOfDetail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTermsOfPolicyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTermsOfPolicyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout root rather than the
    // parent, so bind searches from the right view. Attaching by hand afterward still lets the
    // parent supply layout params. A true attachToParent needs a non-null parent, because addView
    // is called on it.
    View root = inflater.inflate(R.layout.fragment_terms_of_policy_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTermsOfPolicyDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the id that was missed. For example, if the toolbar is absent, id equals R.id.toolbar
    // and the message names that id.
    missingId: {
      id = R.id.text_toolbar_title;
      TextView textToolbarTitle = rootView.findViewById(id);
      if (textToolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_terms_of_detail;
      WebView webTermsOfDetail = rootView.findViewById(id);
      if (webTermsOfDetail == null) {
        break missingId;
      }

      // The cast requires the given root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentTermsOfPolicyDetailBinding((ConstraintLayout) rootView, textToolbarTitle,
          toolbar, webTermsOfDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Resources.getResourceName returns the full "package:id/name" form, so the exception text
    // names the exact missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
