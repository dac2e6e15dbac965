/*
 * Binds the fragment_ride_log layout: a ConstraintLayout root holding a delete Button, a
 * RecyclerView and a SwipeRefreshLayout. inflate creates the tree and passes it to bind, which
 * checks the three child IDs in order and builds one instance. The root appears twice, once
 * through getRoot and once as the public field constraintRideLog.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class FragmentRideLogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final ConstraintLayout constraintRideLog;

  @NonNull
  public final RecyclerView recyclerRideLog;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentRideLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonDelete, @NonNull ConstraintLayout constraintRideLog,
      @NonNull RecyclerView recyclerRideLog, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.constraintRideLog = constraintRideLog;
    this.recyclerRideLog = recyclerRideLog;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRideLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRideLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching is left to addView, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_ride_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRideLogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.button_delete;
      Button buttonDelete = rootView.findViewById(id);
      if (buttonDelete == null) {
        break missingId;
      }

      // constraintRideLog is the root itself, cast rather than found by ID, so it cannot trigger
      // the missing-view path. A root that is not a ConstraintLayout throws ClassCastException
      // here, before recycler_ride_log is searched.
      ConstraintLayout constraintRideLog = (ConstraintLayout) rootView;

      id = R.id.recycler_ride_log;
      RecyclerView recyclerRideLog = rootView.findViewById(id);
      if (recyclerRideLog == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // constraintRideLog and getRoot() therefore refer to the same object.
      return new FragmentRideLogBinding((ConstraintLayout) rootView, buttonDelete,
          constraintRideLog, recyclerRideLog, swipeRefresh);
    }
    // id names the first lookup that returned null. For example, if the button is present but the
    // recycler is missing, id holds recycler_ride_log.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
