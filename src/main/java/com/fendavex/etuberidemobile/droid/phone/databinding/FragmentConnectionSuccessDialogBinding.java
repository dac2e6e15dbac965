/*
 * Keeps direct, final references to the icon and two text views of the connection-success dialog
 * layout, so callers skip repeated lookups. Both inflate overloads inflate
 * R.layout.fragment_connection_success_dialog and pass its root to bind. bind finds each required
 * view, then wraps them with the root, or throws a NullPointerException naming the first view it
 * could not find.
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

public final class FragmentConnectionSuccessDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final TextView textConnected;

  @NonNull
  public final TextView textConnectionName;

  private FragmentConnectionSuccessDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageIcon, @NonNull TextView textConnected,
      @NonNull TextView textConnectionName) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.textConnected = textConnected;
    this.textConnectionName = textConnectionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectionSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectionSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the inflated layout root
    // rather than the parent, while a non-null parent still supplies layout params; attaching is
    // then done by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_connection_success_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectionSuccessDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // id always holds the resource just looked up, so after a break it names the first missing
    // view in lookup order.
    missingId: {
      id = R.id.image_icon;
      ImageView imageIcon = rootView.findViewById(id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.text_connected;
      TextView textConnected = rootView.findViewById(id);
      if (textConnected == null) {
        break missingId;
      }

      id = R.id.text_connection_name;
      TextView textConnectionName = rootView.findViewById(id);
      if (textConnectionName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with ClassCastException instead of the missing-view message.
      return new FragmentConnectionSuccessDialogBinding((ConstraintLayout) rootView, imageIcon,
          textConnected, textConnectionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
