/*
 * Gives typed access to the views of the view_shifter_battery_segment layout: one button and five
 * groups of four numbered views. Both inflate overloads inflate the layout and pass its root to
 * bind. bind looks up 21 child views by id, one after another, and stops at the first one that is
 * absent, throwing a NullPointerException that names its resource. Only a complete set reaches the
 * private constructor, so each instance holds non-null final references into one view tree,
 * reachable from getRoot.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

public final class ViewShifterBatterySegmentBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so this layout's top-level element has to be a
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonShifter;

  /**
   * Each numbered field maps to the id with the same number, e.g. imageShifter2 to
   * R.id.image_shifter_2 and shifter3 to R.id.shifter_3.
   */
  @NonNull
  public final ImageView imageShifter1;

  @NonNull
  public final ImageView imageShifter2;

  @NonNull
  public final ImageView imageShifter3;

  @NonNull
  public final ImageView imageShifter4;

  @NonNull
  public final ImageView imageShifterBattery1;

  @NonNull
  public final ImageView imageShifterBattery2;

  @NonNull
  public final ImageView imageShifterBattery3;

  @NonNull
  public final ImageView imageShifterBattery4;

  @NonNull
  public final FrameLayout shifter1;

  @NonNull
  public final FrameLayout shifter2;

  @NonNull
  public final FrameLayout shifter3;

  @NonNull
  public final FrameLayout shifter4;

  @NonNull
  public final TextView textShifter1;

  @NonNull
  public final TextView textShifter2;

  @NonNull
  public final TextView textShifter3;

  @NonNull
  public final TextView textShifter4;

  /**
   * These are plain TextViews, so any TextView subclass in the layout under these ids also
   * satisfies the assignment in bind.
   */
  @NonNull
  public final TextView textShifterBatteryNoInformation1;

  @NonNull
  public final TextView textShifterBatteryNoInformation2;

  @NonNull
  public final TextView textShifterBatteryNoInformation3;

  @NonNull
  public final TextView textShifterBatteryNoInformation4;

  /**
   * Private, so instances only come from bind after each of its 21 lookups has returned a view.
   */
  private ViewShifterBatterySegmentBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonShifter, @NonNull ImageView imageShifter1,
      @NonNull ImageView imageShifter2, @NonNull ImageView imageShifter3,
      @NonNull ImageView imageShifter4, @NonNull ImageView imageShifterBattery1,
      @NonNull ImageView imageShifterBattery2, @NonNull ImageView imageShifterBattery3,
      @NonNull ImageView imageShifterBattery4, @NonNull FrameLayout shifter1,
      @NonNull FrameLayout shifter2, @NonNull FrameLayout shifter3, @NonNull FrameLayout shifter4,
      @NonNull TextView textShifter1, @NonNull TextView textShifter2, @NonNull TextView textShifter3,
      @NonNull TextView textShifter4, @NonNull TextView textShifterBatteryNoInformation1,
      @NonNull TextView textShifterBatteryNoInformation2,
      @NonNull TextView textShifterBatteryNoInformation3,
      @NonNull TextView textShifterBatteryNoInformation4) {
    this.rootView = rootView;
    this.buttonShifter = buttonShifter;
    this.imageShifter1 = imageShifter1;
    this.imageShifter2 = imageShifter2;
    this.imageShifter3 = imageShifter3;
    this.imageShifter4 = imageShifter4;
    this.imageShifterBattery1 = imageShifterBattery1;
    this.imageShifterBattery2 = imageShifterBattery2;
    this.imageShifterBattery3 = imageShifterBattery3;
    this.imageShifterBattery4 = imageShifterBattery4;
    this.shifter1 = shifter1;
    this.shifter2 = shifter2;
    this.shifter3 = shifter3;
    this.shifter4 = shifter4;
    this.textShifter1 = textShifter1;
    this.textShifter2 = textShifter2;
    this.textShifter3 = textShifter3;
    this.textShifter4 = textShifter4;
    this.textShifterBatteryNoInformation1 = textShifterBatteryNoInformation1;
    this.textShifterBatteryNoInformation2 = textShifterBatteryNoInformation2;
    this.textShifterBatteryNoInformation3 = textShifterBatteryNoInformation3;
    this.textShifterBatteryNoInformation4 = textShifterBatteryNoInformation4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShifterBatterySegmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. The caller then places getRoot() into a
    // container itself, if it needs to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShifterBatterySegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot keeps the return value the layout root, which bind needs; the
    // parent only supplies layout params at this point.
    View root = inflater.inflate(R.layout.view_shifter_battery_segment, parent, false);
    // attachToParent set to true with a null parent makes addView throw a NullPointerException, so
    // callers must pair true with a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShifterBatterySegmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order, so the reported id is the first missing one; the views after it
    // are never searched.
    missingId: {
      id = R.id.button_shifter;
      Button buttonShifter = rootView.findViewById(id);
      if (buttonShifter == null) {
        break missingId;
      }

      id = R.id.image_shifter_1;
      ImageView imageShifter1 = rootView.findViewById(id);
      if (imageShifter1 == null) {
        break missingId;
      }

      id = R.id.image_shifter_2;
      ImageView imageShifter2 = rootView.findViewById(id);
      if (imageShifter2 == null) {
        break missingId;
      }

      id = R.id.image_shifter_3;
      ImageView imageShifter3 = rootView.findViewById(id);
      if (imageShifter3 == null) {
        break missingId;
      }

      id = R.id.image_shifter_4;
      ImageView imageShifter4 = rootView.findViewById(id);
      if (imageShifter4 == null) {
        break missingId;
      }

      id = R.id.image_shifter_battery_1;
      ImageView imageShifterBattery1 = rootView.findViewById(id);
      if (imageShifterBattery1 == null) {
        break missingId;
      }

      id = R.id.image_shifter_battery_2;
      ImageView imageShifterBattery2 = rootView.findViewById(id);
      if (imageShifterBattery2 == null) {
        break missingId;
      }

      id = R.id.image_shifter_battery_3;
      ImageView imageShifterBattery3 = rootView.findViewById(id);
      if (imageShifterBattery3 == null) {
        break missingId;
      }

      id = R.id.image_shifter_battery_4;
      ImageView imageShifterBattery4 = rootView.findViewById(id);
      if (imageShifterBattery4 == null) {
        break missingId;
      }

      id = R.id.shifter_1;
      FrameLayout shifter1 = rootView.findViewById(id);
      if (shifter1 == null) {
        break missingId;
      }

      id = R.id.shifter_2;
      FrameLayout shifter2 = rootView.findViewById(id);
      if (shifter2 == null) {
        break missingId;
      }

      id = R.id.shifter_3;
      FrameLayout shifter3 = rootView.findViewById(id);
      if (shifter3 == null) {
        break missingId;
      }

      id = R.id.shifter_4;
      FrameLayout shifter4 = rootView.findViewById(id);
      if (shifter4 == null) {
        break missingId;
      }

      id = R.id.text_shifter_1;
      TextView textShifter1 = rootView.findViewById(id);
      if (textShifter1 == null) {
        break missingId;
      }

      id = R.id.text_shifter_2;
      TextView textShifter2 = rootView.findViewById(id);
      if (textShifter2 == null) {
        break missingId;
      }

      id = R.id.text_shifter_3;
      TextView textShifter3 = rootView.findViewById(id);
      if (textShifter3 == null) {
        break missingId;
      }

      id = R.id.text_shifter_4;
      TextView textShifter4 = rootView.findViewById(id);
      if (textShifter4 == null) {
        break missingId;
      }

      id = R.id.text_shifter_battery_no_information_1;
      TextView textShifterBatteryNoInformation1 = rootView.findViewById(id);
      if (textShifterBatteryNoInformation1 == null) {
        break missingId;
      }

      id = R.id.text_shifter_battery_no_information_2;
      TextView textShifterBatteryNoInformation2 = rootView.findViewById(id);
      if (textShifterBatteryNoInformation2 == null) {
        break missingId;
      }

      id = R.id.text_shifter_battery_no_information_3;
      TextView textShifterBatteryNoInformation3 = rootView.findViewById(id);
      if (textShifterBatteryNoInformation3 == null) {
        break missingId;
      }

      // This lookup uses R.id.text_shifter_battery_no_Information_4, with a capital I, unlike ids
      // 1 to 3. The layout id must keep that exact spelling for the lookup to find the view.
      id = R.id.text_shifter_battery_no_Information_4;
      TextView textShifterBatteryNoInformation4 = rootView.findViewById(id);
      if (textShifterBatteryNoInformation4 == null) {
        break missingId;
      }

      // Reached only after all 21 lookups succeed; the cast here is where a non-FrameLayout root
      // would fail.
      return new ViewShifterBatterySegmentBinding((FrameLayout) rootView, buttonShifter,
          imageShifter1, imageShifter2, imageShifter3, imageShifter4, imageShifterBattery1,
          imageShifterBattery2, imageShifterBattery3, imageShifterBattery4, shifter1, shifter2,
          shifter3, shifter4, textShifter1, textShifter2, textShifter3, textShifter4,
          textShifterBatteryNoInformation1, textShifterBatteryNoInformation2,
          textShifterBatteryNoInformation3, textShifterBatteryNoInformation4);
    }
    // Converts the int id kept from the failed step into its resource name, e.g.
    // com.fendavex.etuberidemobile.droid.phone:id/shifter_4, so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
