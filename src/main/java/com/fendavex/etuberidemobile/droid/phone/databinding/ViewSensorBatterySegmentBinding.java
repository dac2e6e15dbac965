/*
 * Gives typed access to the views of the view_sensor_battery_segment layout, so callers can reach
 * them without looking each one up. Both inflate overloads inflate that layout and pass its root
 * to bind. bind looks up 18 child views by id in a fixed order. If any one is missing, it throws a
 * NullPointerException naming that id; otherwise it builds an instance whose final fields hold the
 * found views. Each instance is therefore tied to one inflated view tree, and getRoot returns that
 * tree's root.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

public final class ViewSensorBatterySegmentBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts it to FrameLayout, so the layout's top-level element must
   * be a FrameLayout or bind fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonSensor;

  /**
   * The numbered fields come in sets of four, and each maps to the layout id with the same suffix,
   * e.g. sensor1 to R.id.sensor_1 and sensorImageBatt4 to R.id.sensor_image_batt_4.
   */
  @NonNull
  public final FrameLayout sensor1;

  @NonNull
  public final FrameLayout sensor2;

  @NonNull
  public final FrameLayout sensor3;

  @NonNull
  public final FrameLayout sensor4;

  @NonNull
  public final LinearLayout sensorBatterys;

  @NonNull
  public final ImageView sensorImage1;

  @NonNull
  public final ImageView sensorImage2;

  @NonNull
  public final ImageView sensorImage3;

  @NonNull
  public final ImageView sensorImage4;

  @NonNull
  public final ImageView sensorImageBatt1;

  @NonNull
  public final ImageView sensorImageBatt2;

  @NonNull
  public final ImageView sensorImageBatt3;

  @NonNull
  public final ImageView sensorImageBatt4;

  /**
   * findViewById returns whatever type the layout declares under this id, so a different view
   * class there fails with ClassCastException at the assignment in bind, not with the missing-view
   * error.
   */
  @NonNull
  public final PercentFitTextView textNoInformation1;

  @NonNull
  public final PercentFitTextView textNoInformation2;

  @NonNull
  public final PercentFitTextView textNoInformation3;

  @NonNull
  public final PercentFitTextView textNoInformation4;

  /**
   * Private, so instances are only created by bind, and only after every argument has been found
   * non-null.
   */
  private ViewSensorBatterySegmentBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonSensor, @NonNull FrameLayout sensor1, @NonNull FrameLayout sensor2,
      @NonNull FrameLayout sensor3, @NonNull FrameLayout sensor4,
      @NonNull LinearLayout sensorBatterys, @NonNull ImageView sensorImage1,
      @NonNull ImageView sensorImage2, @NonNull ImageView sensorImage3,
      @NonNull ImageView sensorImage4, @NonNull ImageView sensorImageBatt1,
      @NonNull ImageView sensorImageBatt2, @NonNull ImageView sensorImageBatt3,
      @NonNull ImageView sensorImageBatt4, @NonNull PercentFitTextView textNoInformation1,
      @NonNull PercentFitTextView textNoInformation2, @NonNull PercentFitTextView textNoInformation3,
      @NonNull PercentFitTextView textNoInformation4) {
    this.rootView = rootView;
    this.buttonSensor = buttonSensor;
    this.sensor1 = sensor1;
    this.sensor2 = sensor2;
    this.sensor3 = sensor3;
    this.sensor4 = sensor4;
    this.sensorBatterys = sensorBatterys;
    this.sensorImage1 = sensorImage1;
    this.sensorImage2 = sensorImage2;
    this.sensorImage3 = sensorImage3;
    this.sensorImage4 = sensorImage4;
    this.sensorImageBatt1 = sensorImageBatt1;
    this.sensorImageBatt2 = sensorImageBatt2;
    this.sensorImageBatt3 = sensorImageBatt3;
    this.sensorImageBatt4 = sensorImageBatt4;
    this.textNoInformation1 = textNoInformation1;
    this.textNoInformation2 = textNoInformation2;
    this.textNoInformation3 = textNoInformation3;
    this.textNoInformation4 = textNoInformation4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSensorBatterySegmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes have no parent to be resolved
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSensorBatterySegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned View is the layout root itself and not
    // the parent. The parent is still passed so that the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.view_sensor_battery_segment, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSensorBatterySegmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break after a null result leaves id naming the
    // missing view for the message built after the block.
    missingId: {
      id = R.id.button_sensor;
      Button buttonSensor = rootView.findViewById(id);
      if (buttonSensor == null) {
        break missingId;
      }

      id = R.id.sensor_1;
      FrameLayout sensor1 = rootView.findViewById(id);
      if (sensor1 == null) {
        break missingId;
      }

      id = R.id.sensor_2;
      FrameLayout sensor2 = rootView.findViewById(id);
      if (sensor2 == null) {
        break missingId;
      }

      id = R.id.sensor_3;
      FrameLayout sensor3 = rootView.findViewById(id);
      if (sensor3 == null) {
        break missingId;
      }

      id = R.id.sensor_4;
      FrameLayout sensor4 = rootView.findViewById(id);
      if (sensor4 == null) {
        break missingId;
      }

      id = R.id.sensor_batterys;
      LinearLayout sensorBatterys = rootView.findViewById(id);
      if (sensorBatterys == null) {
        break missingId;
      }

      id = R.id.sensor_image_1;
      ImageView sensorImage1 = rootView.findViewById(id);
      if (sensorImage1 == null) {
        break missingId;
      }

      id = R.id.sensor_image_2;
      ImageView sensorImage2 = rootView.findViewById(id);
      if (sensorImage2 == null) {
        break missingId;
      }

      id = R.id.sensor_image_3;
      ImageView sensorImage3 = rootView.findViewById(id);
      if (sensorImage3 == null) {
        break missingId;
      }

      id = R.id.sensor_image_4;
      ImageView sensorImage4 = rootView.findViewById(id);
      if (sensorImage4 == null) {
        break missingId;
      }

      id = R.id.sensor_image_batt_1;
      ImageView sensorImageBatt1 = rootView.findViewById(id);
      if (sensorImageBatt1 == null) {
        break missingId;
      }

      id = R.id.sensor_image_batt_2;
      ImageView sensorImageBatt2 = rootView.findViewById(id);
      if (sensorImageBatt2 == null) {
        break missingId;
      }

      id = R.id.sensor_image_batt_3;
      ImageView sensorImageBatt3 = rootView.findViewById(id);
      if (sensorImageBatt3 == null) {
        break missingId;
      }

      id = R.id.sensor_image_batt_4;
      ImageView sensorImageBatt4 = rootView.findViewById(id);
      if (sensorImageBatt4 == null) {
        break missingId;
      }

      id = R.id.text_no_information_1;
      PercentFitTextView textNoInformation1 = rootView.findViewById(id);
      if (textNoInformation1 == null) {
        break missingId;
      }

      id = R.id.text_no_information_2;
      PercentFitTextView textNoInformation2 = rootView.findViewById(id);
      if (textNoInformation2 == null) {
        break missingId;
      }

      id = R.id.text_no_information_3;
      PercentFitTextView textNoInformation3 = rootView.findViewById(id);
      if (textNoInformation3 == null) {
        break missingId;
      }

      id = R.id.text_no_information_4;
      PercentFitTextView textNoInformation4 = rootView.findViewById(id);
      if (textNoInformation4 == null) {
        break missingId;
      }

      // Reached only when all 18 lookups succeeded, which is what lets every field be declared
      // @NonNull.
      return new ViewSensorBatterySegmentBinding((FrameLayout) rootView, buttonSensor, sensor1,
          sensor2, sensor3, sensor4, sensorBatterys, sensorImage1, sensorImage2, sensorImage3,
          sensorImage4, sensorImageBatt1, sensorImageBatt2, sensorImageBatt3, sensorImageBatt4,
          textNoInformation1, textNoInformation2, textNoInformation3, textNoInformation4);
    }
    // getResourceName gives the package:type/entry form, e.g.
    // com.fendavex.etuberidemobile.droid.phone:id/sensor_3 when sensor_3 was the first id not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
