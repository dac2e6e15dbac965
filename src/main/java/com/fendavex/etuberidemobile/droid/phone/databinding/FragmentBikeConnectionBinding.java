/*
 * Binds the fragment_bike_connection layout, the largest binding here, to ten required views under
 * a ConstraintLayout root. These include a help button, a nested layout, two RecyclerViews, a
 * SwipeRefreshLayout, a title, two plain views and two custom views for the user profile and
 * wireless-unit registration. The inflate overloads build the tree and give its root to bind. bind
 * resolves the ten ids in a fixed order and stops at the first absent one with a
 * NullPointerException that names it. Callers drive lists, refresh and clicks through the public
 * fields; the binding itself only holds the references.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection.RegisterWirelessUnitView;
import com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection.UserProfileView;

public final class FragmentBikeConnectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonBikeConnectionHelp;

  @NonNull
  public final ConstraintLayout layoutBikeConnection;

  @NonNull
  public final RecyclerView recyclerSensor;

  @NonNull
  public final RecyclerView recyclerWirelessUnit;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final TextView textConnectSensorTitle;

  @NonNull
  public final UserProfileView userProfile;

  @NonNull
  public final View viewBoarder;

  @NonNull
  public final View viewDividerSensorTop;

  @NonNull
  public final RegisterWirelessUnitView viewRegisterWirelessUnit;

  private FragmentBikeConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonBikeConnectionHelp,
      @NonNull ConstraintLayout layoutBikeConnection, @NonNull RecyclerView recyclerSensor,
      @NonNull RecyclerView recyclerWirelessUnit, @NonNull SwipeRefreshLayout refresh,
      @NonNull TextView textConnectSensorTitle, @NonNull UserProfileView userProfile,
      @NonNull View viewBoarder, @NonNull View viewDividerSensorTop,
      @NonNull RegisterWirelessUnitView viewRegisterWirelessUnit) {
    this.rootView = rootView;
    this.buttonBikeConnectionHelp = buttonBikeConnectionHelp;
    this.layoutBikeConnection = layoutBikeConnection;
    this.recyclerSensor = recyclerSensor;
    this.recyclerWirelessUnit = recyclerWirelessUnit;
    this.refresh = refresh;
    this.textConnectSensorTitle = textConnectSensorTitle;
    this.userProfile = userProfile;
    this.viewBoarder = viewBoarder;
    this.viewDividerSensorTop = viewDividerSensorTop;
    this.viewRegisterWirelessUnit = viewRegisterWirelessUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBikeConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBikeConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params here; the view joins parent
    // solely through addView when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bike_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBikeConnectionBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Ids are tried in field order, from button_bike_connection_help to
      // view_register_wireless_unit, and only the first one that fails is reported.
      id = R.id.button_bike_connection_help;
      Button buttonBikeConnectionHelp = rootView.findViewById(id);
      if (buttonBikeConnectionHelp == null) {
        break missingId;
      }

      id = R.id.layout_bike_connection;
      ConstraintLayout layoutBikeConnection = rootView.findViewById(id);
      if (layoutBikeConnection == null) {
        break missingId;
      }

      // recycler_sensor is the same R.id value used by FragmentAddSensorBinding, so both layouts
      // share this id constant.
      id = R.id.recycler_sensor;
      RecyclerView recyclerSensor = rootView.findViewById(id);
      if (recyclerSensor == null) {
        break missingId;
      }

      id = R.id.recycler_wireless_unit;
      RecyclerView recyclerWirelessUnit = rootView.findViewById(id);
      if (recyclerWirelessUnit == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.text_connect_sensor_title;
      TextView textConnectSensorTitle = rootView.findViewById(id);
      if (textConnectSensorTitle == null) {
        break missingId;
      }

      id = R.id.user_profile;
      // findViewById infers UserProfileView from this declaration, so a view with this id of
      // another class throws ClassCastException instead of the missing-view exception; the same
      // holds for the RegisterWirelessUnitView lookup below.
      UserProfileView userProfile = rootView.findViewById(id);
      if (userProfile == null) {
        break missingId;
      }

      id = R.id.view_boarder;
      View viewBoarder = rootView.findViewById(id);
      if (viewBoarder == null) {
        break missingId;
      }

      id = R.id.view_divider_sensor_top;
      View viewDividerSensorTop = rootView.findViewById(id);
      if (viewDividerSensorTop == null) {
        break missingId;
      }

      id = R.id.view_register_wireless_unit;
      RegisterWirelessUnitView viewRegisterWirelessUnit = rootView.findViewById(id);
      if (viewRegisterWirelessUnit == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order, since six of them share the types
      // View or RecyclerView and a swap would still compile.
      return new FragmentBikeConnectionBinding((ConstraintLayout) rootView,
          buttonBikeConnectionHelp, layoutBikeConnection, recyclerSensor, recyclerWirelessUnit,
          refresh, textConnectSensorTitle, userProfile, viewBoarder, viewDividerSensorTop,
          viewRegisterWirelessUnit);
    }
    // id still holds the value of the lookup that returned null, and its resource name makes up
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
