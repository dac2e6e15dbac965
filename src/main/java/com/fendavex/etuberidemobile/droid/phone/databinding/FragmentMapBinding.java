/*
 * Gives typed access to the views of the map screen in fragment_map: the Mapbox MapView, the
 * search field and suggestion list, route and offline-download controls, distance and duration
 * texts, and a marker view. bind looks up each of the twenty-one id-bound views in a fixed order
 * and throws NullPointerException naming the first absent one. constraintMap is not looked up; it
 * is the root itself. The binding only stores references: it forwards no lifecycle calls to the
 * MapView and sets no listeners, so callers handle all of that.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mapbox.mapboxsdk.maps.MapView;
import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

public final class FragmentMapBinding implements ViewBinding {
  /**
   * This is the same object as constraintMap; both are the inflated root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonOffline;

  @NonNull
  public final ImageButton buttonOfflineMapDownloadDelayed;

  @NonNull
  public final ImageButton buttonPlaceSearch;

  @NonNull
  public final ImageButton buttonRouteDelete;

  @NonNull
  public final ImageButton buttonTracking;

  /**
   * Not a separate child: bind assigns the root view here, so changes made through this field
   * affect the whole screen root.
   */
  @NonNull
  public final ConstraintLayout constraintMap;

  @NonNull
  public final EditText editTextPlaceSearch;

  @NonNull
  public final FrameLayout frameCompass;

  @NonNull
  public final FrameLayout frameCreateRoute;

  @NonNull
  public final FrameLayout frameItem;

  @NonNull
  public final FrameLayout frameOfflineMapDownload;

  @NonNull
  public final FrameLayout frameOfflineMapDownloadDelayed;

  @NonNull
  public final LinearLayout linearDistance;

  @NonNull
  public final LinearLayout linearDuration;

  /**
   * Only a reference to the MapView. Its lifecycle methods such as onCreate and onStart are not
   * called anywhere in this class.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final ProgressBar progressOfflineMapDownload;

  @NonNull
  public final RecyclerView recyclerSuggest;

  @NonNull
  public final Space spaceTop;

  /**
   * The three PercentFitTextView fields need the layout to declare that class, or a subclass, at
   * their ids, because the findViewById result is cast to it on assignment.
   */
  @NonNull
  public final PercentFitTextView textDistance;

  @NonNull
  public final PercentFitTextView textDuration;

  @NonNull
  public final PercentFitTextView textPlaceSearchHint;

  /**
   * Typed as plain View, so any widget at view_map_ready satisfies the lookup.
   */
  @NonNull
  public final View viewMapReady;

  /**
   * The parameter order must match the argument list in bind exactly. Several neighbours share a
   * type (five ImageButtons, five FrameLayouts), so a swap would still compile but would silently
   * mix up views.
   */
  private FragmentMapBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonOffline,
      @NonNull ImageButton buttonOfflineMapDownloadDelayed,
      @NonNull ImageButton buttonPlaceSearch, @NonNull ImageButton buttonRouteDelete,
      @NonNull ImageButton buttonTracking, @NonNull ConstraintLayout constraintMap,
      @NonNull EditText editTextPlaceSearch, @NonNull FrameLayout frameCompass,
      @NonNull FrameLayout frameCreateRoute, @NonNull FrameLayout frameItem,
      @NonNull FrameLayout frameOfflineMapDownload,
      @NonNull FrameLayout frameOfflineMapDownloadDelayed, @NonNull LinearLayout linearDistance,
      @NonNull LinearLayout linearDuration, @NonNull MapView mapView,
      @NonNull ProgressBar progressOfflineMapDownload, @NonNull RecyclerView recyclerSuggest,
      @NonNull Space spaceTop, @NonNull PercentFitTextView textDistance,
      @NonNull PercentFitTextView textDuration, @NonNull PercentFitTextView textPlaceSearchHint,
      @NonNull View viewMapReady) {
    this.rootView = rootView;
    this.buttonOffline = buttonOffline;
    this.buttonOfflineMapDownloadDelayed = buttonOfflineMapDownloadDelayed;
    this.buttonPlaceSearch = buttonPlaceSearch;
    this.buttonRouteDelete = buttonRouteDelete;
    this.buttonTracking = buttonTracking;
    this.constraintMap = constraintMap;
    this.editTextPlaceSearch = editTextPlaceSearch;
    this.frameCompass = frameCompass;
    this.frameCreateRoute = frameCreateRoute;
    this.frameItem = frameItem;
    this.frameOfflineMapDownload = frameOfflineMapDownload;
    this.frameOfflineMapDownloadDelayed = frameOfflineMapDownloadDelayed;
    this.linearDistance = linearDistance;
    this.linearDuration = linearDuration;
    this.mapView = mapView;
    this.progressOfflineMapDownload = progressOfflineMapDownload;
    this.recyclerSuggest = recyclerSuggest;
    this.spaceTop = spaceTop;
    this.textDistance = textDistance;
    this.textDuration = textDuration;
    this.textPlaceSearchHint = textPlaceSearchHint;
    this.viewMapReady = viewMapReady;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // fragment_map is inflated with attachToParent false so that the root, not parent, comes back
    // and can be handed to bind.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the error path after the labeled block can name the
    // view that failed.
    int id;
    missingId: {
      id = R.id.button_offline;
      ImageButton buttonOffline = rootView.findViewById(id);
      if (buttonOffline == null) {
        break missingId;
      }

      id = R.id.button_offline_map_download_delayed;
      ImageButton buttonOfflineMapDownloadDelayed = rootView.findViewById(id);
      if (buttonOfflineMapDownloadDelayed == null) {
        break missingId;
      }

      id = R.id.button_place_search;
      ImageButton buttonPlaceSearch = rootView.findViewById(id);
      if (buttonPlaceSearch == null) {
        break missingId;
      }

      id = R.id.button_route_delete;
      ImageButton buttonRouteDelete = rootView.findViewById(id);
      if (buttonRouteDelete == null) {
        break missingId;
      }

      id = R.id.button_tracking;
      ImageButton buttonTracking = rootView.findViewById(id);
      if (buttonTracking == null) {
        break missingId;
      }

      // The root is taken as constraintMap with no lookup and no null check. This step can fail
      // only with a ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout constraintMap = (ConstraintLayout) rootView;

      id = R.id.editText_place_search;
      EditText editTextPlaceSearch = rootView.findViewById(id);
      if (editTextPlaceSearch == null) {
        break missingId;
      }

      id = R.id.frame_compass;
      FrameLayout frameCompass = rootView.findViewById(id);
      if (frameCompass == null) {
        break missingId;
      }

      id = R.id.frame_create_route;
      FrameLayout frameCreateRoute = rootView.findViewById(id);
      if (frameCreateRoute == null) {
        break missingId;
      }

      id = R.id.frame_item;
      FrameLayout frameItem = rootView.findViewById(id);
      if (frameItem == null) {
        break missingId;
      }

      id = R.id.frame_offline_map_download;
      FrameLayout frameOfflineMapDownload = rootView.findViewById(id);
      if (frameOfflineMapDownload == null) {
        break missingId;
      }

      id = R.id.frame_offline_map_download_delayed;
      FrameLayout frameOfflineMapDownloadDelayed = rootView.findViewById(id);
      if (frameOfflineMapDownloadDelayed == null) {
        break missingId;
      }

      id = R.id.linear_distance;
      LinearLayout linearDistance = rootView.findViewById(id);
      if (linearDistance == null) {
        break missingId;
      }

      id = R.id.linear_duration;
      LinearLayout linearDuration = rootView.findViewById(id);
      if (linearDuration == null) {
        break missingId;
      }

      id = R.id.map_view;
      // A MapView resolves like any other view here. If the layout declares a different class at
      // map_view, this throws ClassCastException rather than the missing-id exception.
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.progress_offline_map_download;
      ProgressBar progressOfflineMapDownload = rootView.findViewById(id);
      if (progressOfflineMapDownload == null) {
        break missingId;
      }

      id = R.id.recyclerSuggest;
      RecyclerView recyclerSuggest = rootView.findViewById(id);
      if (recyclerSuggest == null) {
        break missingId;
      }

      id = R.id.space_top;
      Space spaceTop = rootView.findViewById(id);
      if (spaceTop == null) {
        break missingId;
      }

      id = R.id.text_distance;
      // The same applies to the custom text views: the assignment casts the result to
      // PercentFitTextView.
      PercentFitTextView textDistance = rootView.findViewById(id);
      if (textDistance == null) {
        break missingId;
      }

      id = R.id.text_duration;
      PercentFitTextView textDuration = rootView.findViewById(id);
      if (textDuration == null) {
        break missingId;
      }

      id = R.id.text_place_search_hint;
      PercentFitTextView textPlaceSearchHint = rootView.findViewById(id);
      if (textPlaceSearchHint == null) {
        break missingId;
      }

      id = R.id.view_map_ready;
      View viewMapReady = rootView.findViewById(id);
      if (viewMapReady == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as constraintMap, so both
      // fields refer to one object.
      return new FragmentMapBinding((ConstraintLayout) rootView, buttonOffline,
          buttonOfflineMapDownloadDelayed, buttonPlaceSearch, buttonRouteDelete, buttonTracking,
          constraintMap, editTextPlaceSearch, frameCompass, frameCreateRoute, frameItem,
          frameOfflineMapDownload, frameOfflineMapDownloadDelayed, linearDistance, linearDuration,
          mapView, progressOfflineMapDownload, recyclerSuggest, spaceTop, textDistance,
          textDuration, textPlaceSearchHint, viewMapReady);
    }
    // Only the first missing id in lookup order is reported. For example, with both frame_item and
    // view_map_ready absent, the message names frame_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
