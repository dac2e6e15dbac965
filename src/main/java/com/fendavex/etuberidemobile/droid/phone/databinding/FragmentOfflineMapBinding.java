/*
 * Binds the fragment_offline_map layout's root ConstraintLayout, its RecyclerView and one TextView
 * to typed fields. Either inflate overload builds the tree from the layout and hands its root to
 * bind. bind can also be called on a tree inflated elsewhere, and it checks both child IDs in
 * order before constructing the instance.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentOfflineMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerOfflineMap;

  @NonNull
  public final TextView textOfflineMapReDownloadDelayed;

  private FragmentOfflineMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerOfflineMap,
      @NonNull TextView textOfflineMapReDownloadDelayed) {
    this.rootView = rootView;
    this.recyclerOfflineMap = recyclerOfflineMap;
    this.textOfflineMapReDownloadDelayed = textOfflineMapReDownloadDelayed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching happens through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_offline_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineMapBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.recycler_offline_map;
      RecyclerView recyclerOfflineMap = rootView.findViewById(id);
      if (recyclerOfflineMap == null) {
        break missingId;
      }

      id = R.id.text_offline_map_re_download_delayed;
      TextView textOfflineMapReDownloadDelayed = rootView.findViewById(id);
      if (textOfflineMapReDownloadDelayed == null) {
        break missingId;
      }

      // Reached only when both lookups found a view. The cast requires the bound root to be a
      // ConstraintLayout, else it throws ClassCastException.
      return new FragmentOfflineMapBinding((ConstraintLayout) rootView, recyclerOfflineMap,
          textOfflineMapReDownloadDelayed);
    }
    // id still holds the ID whose lookup returned null, so the message names the first missing
    // view. For example, if both views are absent, it names recycler_offline_map.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
