/*
 * Binds the fragment_bike_register layout, a ConstraintLayout holding a progress bar, a list, a
 * searching label and a top divider. The inflate overloads create the tree and hand its root to
 * bind, which can also wrap a tree inflated elsewhere. bind looks up the four children by id in a
 * fixed order and throws a NullPointerException naming the first one it cannot find. The binding
 * only keeps these references for callers to use directly.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentBikeRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView textSearching;

  @NonNull
  public final View viewDividerTop;

  private FragmentBikeRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recycler,
      @NonNull TextView textSearching, @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recycler = recycler;
    this.textSearching = textSearching;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBikeRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBikeRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root matching layout params without
    // attaching it; addView below attaches it only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_bike_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBikeRegisterBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Lookup order progress_bar, recycler, text_searching, view_divider_top decides which id is
      // reported when more than one is absent.
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.text_searching;
      TextView textSearching = rootView.findViewById(id);
      if (textSearching == null) {
        break missingId;
      }

      id = R.id.view_divider_top;
      // Typed as plain View, so any view class under this id satisfies the lookup.
      View viewDividerTop = rootView.findViewById(id);
      if (viewDividerTop == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds; a root of another class throws
      // ClassCastException at this point.
      return new FragmentBikeRegisterBinding((ConstraintLayout) rootView, progressBar, recycler,
          textSearching, viewDividerTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
