/*
 * Binds the views of fragment_rd_protection_alert_dialog directly inside a caller-supplied parent
 * rather than under a root of its own. inflate adds the layout's contents to parent and then binds
 * against parent itself, so getRoot returns that parent, typed only as View. bind looks up two
 * Space views, an ImageView and a TextView by ID and throws on the first that is absent.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

import java.util.Objects;

public final class FragmentRdProtectionAlertDialogBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Space background;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Space innerBackground;

  @NonNull
  public final TextView title;

  private FragmentRdProtectionAlertDialogBinding(@NonNull View rootView,
      @NonNull Space background, @NonNull ImageView icon, @NonNull Space innerBackground,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.icon = icon;
    this.innerBackground = innerBackground;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRdProtectionAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException carrying the message "parent", before any inflation,
    // since the contents need a container to go into.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to the non-null parent, which is why there is no
    // attachToParent flag and no overload without a parent.
    inflater.inflate(R.layout.fragment_rd_protection_alert_dialog, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentRdProtectionAlertDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.background;
      Space background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.inner_background;
      Space innerBackground = rootView.findViewById(id);
      if (innerBackground == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // There is no cast here: the root is kept as a plain View, so any container can be passed to
      // bind.
      return new FragmentRdProtectionAlertDialogBinding(rootView, background, icon, innerBackground,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
