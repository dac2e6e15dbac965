/*
 * Binds the children of the view_gear_segment layout to typed, non-null fields so callers can
 * reach each child without doing their own lookups. Callers either inflate the layout through one
 * of the two inflate methods or pass an already inflated view to bind. Both routes end in bind,
 * which resolves all twenty-five child IDs in a fixed order and only then calls the private
 * constructor. A binding is built only after every lookup has succeeded. The first ID that cannot
 * be found makes bind throw, and a root that is not a FrameLayout fails the cast in bind.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

public final class ViewGearSegmentBinding implements ViewBinding {
  /**
   * Root of the layout, reached only through getRoot; it is the view given to bind, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as plain View, so bind checks only that the view is present, not its type, and
   * callers get View methods only unless they cast.
   */
  @NonNull
  public final View guideTextHeightBig;

  /**
   * The four Guideline fields are looked up like any other child, so removing a guideline from the
   * XML makes bind throw even if no code reads the field.
   */
  @NonNull
  public final Guideline guidelineFdRdBigEndMargin;

  @NonNull
  public final Guideline guidelineFdRdBigStartMargin;

  @NonNull
  public final Guideline guidelineRdBigEndMargin;

  @NonNull
  public final Guideline guidelineRdSmallEndMargin;

  /**
   * Each Big and Small pair is two separate views with separate IDs, and bind requires both, so a
   * layout that drops either one of a pair cannot be bound.
   */
  @NonNull
  public final AppCompatImageView imageShiftingAdviceBig;

  @NonNull
  public final AppCompatImageView imageShiftingAdviceSmall;

  /**
   * findViewById searches the whole tree under the root, so the text views inside these containers
   * are found by their own later lookups, not through these fields.
   */
  @NonNull
  public final ConstraintLayout layoutFdRdBig;

  @NonNull
  public final ConstraintLayout layoutFdRdSmall;

  @NonNull
  public final ConstraintLayout layoutRdOnlyBig;

  @NonNull
  public final ConstraintLayout layoutRdOnlySmall;

  /**
   * The declared type has to match the XML element: the assignment from the generic findViewById
   * in bind casts to PercentFitTextView and throws ClassCastException on a mismatch.
   */
  @NonNull
  public final PercentFitTextView textFdGearBig;

  @NonNull
  public final PercentFitTextView textFdGearPositionBig;

  @NonNull
  public final PercentFitTextView textFdGearPositionSmall;

  @NonNull
  public final PercentFitTextView textFdGearSmall;

  @NonNull
  public final PercentFitTextView textRdGearBig;

  @NonNull
  public final PercentFitTextView textRdGearPositionBig;

  @NonNull
  public final PercentFitTextView textRdGearPositionSmall;

  @NonNull
  public final PercentFitTextView textRdGearSmall;

  @NonNull
  public final PercentFitTextView textRdOnlyGearPositionBig;

  @NonNull
  public final PercentFitTextView textRdOnlyGearPositionSmall;

  @NonNull
  public final PercentFitTextView textStartModeBig;

  @NonNull
  public final PercentFitTextView textStartModeSmall;

  @NonNull
  public final ImageView viewCenteringDividerBig;

  @NonNull
  public final ImageView viewCenteringDividerSmall;

  private ViewGearSegmentBinding(@NonNull FrameLayout rootView, @NonNull View guideTextHeightBig,
      @NonNull Guideline guidelineFdRdBigEndMargin,
      @NonNull Guideline guidelineFdRdBigStartMargin, @NonNull Guideline guidelineRdBigEndMargin,
      @NonNull Guideline guidelineRdSmallEndMargin,
      @NonNull AppCompatImageView imageShiftingAdviceBig,
      @NonNull AppCompatImageView imageShiftingAdviceSmall,
      @NonNull ConstraintLayout layoutFdRdBig, @NonNull ConstraintLayout layoutFdRdSmall,
      @NonNull ConstraintLayout layoutRdOnlyBig, @NonNull ConstraintLayout layoutRdOnlySmall,
      @NonNull PercentFitTextView textFdGearBig, @NonNull PercentFitTextView textFdGearPositionBig,
      @NonNull PercentFitTextView textFdGearPositionSmall,
      @NonNull PercentFitTextView textFdGearSmall, @NonNull PercentFitTextView textRdGearBig,
      @NonNull PercentFitTextView textRdGearPositionBig,
      @NonNull PercentFitTextView textRdGearPositionSmall,
      @NonNull PercentFitTextView textRdGearSmall,
      @NonNull PercentFitTextView textRdOnlyGearPositionBig,
      @NonNull PercentFitTextView textRdOnlyGearPositionSmall,
      @NonNull PercentFitTextView textStartModeBig, @NonNull PercentFitTextView textStartModeSmall,
      @NonNull ImageView viewCenteringDividerBig, @NonNull ImageView viewCenteringDividerSmall) {
    this.rootView = rootView;
    this.guideTextHeightBig = guideTextHeightBig;
    this.guidelineFdRdBigEndMargin = guidelineFdRdBigEndMargin;
    this.guidelineFdRdBigStartMargin = guidelineFdRdBigStartMargin;
    this.guidelineRdBigEndMargin = guidelineRdBigEndMargin;
    this.guidelineRdSmallEndMargin = guidelineRdSmallEndMargin;
    this.imageShiftingAdviceBig = imageShiftingAdviceBig;
    this.imageShiftingAdviceSmall = imageShiftingAdviceSmall;
    this.layoutFdRdBig = layoutFdRdBig;
    this.layoutFdRdSmall = layoutFdRdSmall;
    this.layoutRdOnlyBig = layoutRdOnlyBig;
    this.layoutRdOnlySmall = layoutRdOnlySmall;
    this.textFdGearBig = textFdGearBig;
    this.textFdGearPositionBig = textFdGearPositionBig;
    this.textFdGearPositionSmall = textFdGearPositionSmall;
    this.textFdGearSmall = textFdGearSmall;
    this.textRdGearBig = textRdGearBig;
    this.textRdGearPositionBig = textRdGearPositionBig;
    this.textRdGearPositionSmall = textRdGearPositionSmall;
    this.textRdGearSmall = textRdGearSmall;
    this.textRdOnlyGearPositionBig = textRdOnlyGearPositionBig;
    this.textRdOnlyGearPositionSmall = textRdOnlyGearPositionSmall;
    this.textStartModeBig = textStartModeBig;
    this.textStartModeSmall = textStartModeSmall;
    this.viewCenteringDividerBig = viewCenteringDividerBig;
    this.viewCenteringDividerSmall = viewCenteringDividerSmall;
  }

  /**
   * Returns the FrameLayout passed to bind; after inflate it is the newly inflated root, which is
   * attached to a parent only if attachToParent was true.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the inflater has no parent to build LayoutParams from, and the caller
   * must add the returned root to a hierarchy itself.
   */
  @NonNull
  public static ViewGearSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because a true flag leads to
   * parent.addView.
   */
  @NonNull
  public static ViewGearSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies LayoutParams here; when
    // the inflater attaches it returns the parent instead, and root would then not be the layout's
    // own view.
    View root = inflater.inflate(R.layout.view_gear_segment, parent, false);
    if (attachToParent) {
      // The root is added after inflation and keeps the LayoutParams the inflater derived from
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all twenty-five required children are found under rootView, and
   * rootView must itself be a FrameLayout.
   */
  @NonNull
  public static ViewGearSegmentBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the ID of the view that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labeled block, skips the constructor and falls through
    // to the throw. Only the first missing ID is reported: with both text_start_mode_big and
    // text_start_mode_small absent, the message names text_start_mode_big, because it is checked
    // first.
    missingId: {
      // findViewById also matches rootView itself. If an ID occurs more than once under the root,
      // it returns the first match of a depth-first search.
      id = R.id.guide_text_height_big;
      View guideTextHeightBig = rootView.findViewById(id);
      if (guideTextHeightBig == null) {
        break missingId;
      }

      id = R.id.guideline_fd_rd_big_end_margin;
      Guideline guidelineFdRdBigEndMargin = rootView.findViewById(id);
      if (guidelineFdRdBigEndMargin == null) {
        break missingId;
      }

      id = R.id.guideline_fd_rd_big_start_margin;
      Guideline guidelineFdRdBigStartMargin = rootView.findViewById(id);
      if (guidelineFdRdBigStartMargin == null) {
        break missingId;
      }

      id = R.id.guideline_rd_big_end_margin;
      Guideline guidelineRdBigEndMargin = rootView.findViewById(id);
      if (guidelineRdBigEndMargin == null) {
        break missingId;
      }

      id = R.id.guideline_rd_small_end_margin;
      Guideline guidelineRdSmallEndMargin = rootView.findViewById(id);
      if (guidelineRdSmallEndMargin == null) {
        break missingId;
      }

      id = R.id.image_shifting_advice_big;
      AppCompatImageView imageShiftingAdviceBig = rootView.findViewById(id);
      if (imageShiftingAdviceBig == null) {
        break missingId;
      }

      id = R.id.image_shifting_advice_small;
      AppCompatImageView imageShiftingAdviceSmall = rootView.findViewById(id);
      if (imageShiftingAdviceSmall == null) {
        break missingId;
      }

      id = R.id.layout_fd_rd_big;
      ConstraintLayout layoutFdRdBig = rootView.findViewById(id);
      if (layoutFdRdBig == null) {
        break missingId;
      }

      id = R.id.layout_fd_rd_small;
      ConstraintLayout layoutFdRdSmall = rootView.findViewById(id);
      if (layoutFdRdSmall == null) {
        break missingId;
      }

      id = R.id.layout_rd_only_big;
      ConstraintLayout layoutRdOnlyBig = rootView.findViewById(id);
      if (layoutRdOnlyBig == null) {
        break missingId;
      }

      id = R.id.layout_rd_only_small;
      ConstraintLayout layoutRdOnlySmall = rootView.findViewById(id);
      if (layoutRdOnlySmall == null) {
        break missingId;
      }

      id = R.id.text_fd_gear_big;
      PercentFitTextView textFdGearBig = rootView.findViewById(id);
      if (textFdGearBig == null) {
        break missingId;
      }

      id = R.id.text_fd_gear_position_big;
      PercentFitTextView textFdGearPositionBig = rootView.findViewById(id);
      if (textFdGearPositionBig == null) {
        break missingId;
      }

      id = R.id.text_fd_gear_position_small;
      PercentFitTextView textFdGearPositionSmall = rootView.findViewById(id);
      if (textFdGearPositionSmall == null) {
        break missingId;
      }

      id = R.id.text_fd_gear_small;
      PercentFitTextView textFdGearSmall = rootView.findViewById(id);
      if (textFdGearSmall == null) {
        break missingId;
      }

      id = R.id.text_rd_gear_big;
      PercentFitTextView textRdGearBig = rootView.findViewById(id);
      if (textRdGearBig == null) {
        break missingId;
      }

      id = R.id.text_rd_gear_position_big;
      PercentFitTextView textRdGearPositionBig = rootView.findViewById(id);
      if (textRdGearPositionBig == null) {
        break missingId;
      }

      id = R.id.text_rd_gear_position_small;
      PercentFitTextView textRdGearPositionSmall = rootView.findViewById(id);
      if (textRdGearPositionSmall == null) {
        break missingId;
      }

      id = R.id.text_rd_gear_small;
      PercentFitTextView textRdGearSmall = rootView.findViewById(id);
      if (textRdGearSmall == null) {
        break missingId;
      }

      id = R.id.text_rd_only_gear_position_big;
      PercentFitTextView textRdOnlyGearPositionBig = rootView.findViewById(id);
      if (textRdOnlyGearPositionBig == null) {
        break missingId;
      }

      id = R.id.text_rd_only_gear_position_small;
      PercentFitTextView textRdOnlyGearPositionSmall = rootView.findViewById(id);
      if (textRdOnlyGearPositionSmall == null) {
        break missingId;
      }

      id = R.id.text_start_mode_big;
      PercentFitTextView textStartModeBig = rootView.findViewById(id);
      if (textStartModeBig == null) {
        break missingId;
      }

      id = R.id.text_start_mode_small;
      PercentFitTextView textStartModeSmall = rootView.findViewById(id);
      if (textStartModeSmall == null) {
        break missingId;
      }

      id = R.id.view_centering_divider_big;
      ImageView viewCenteringDividerBig = rootView.findViewById(id);
      if (viewCenteringDividerBig == null) {
        break missingId;
      }

      id = R.id.view_centering_divider_small;
      ImageView viewCenteringDividerSmall = rootView.findViewById(id);
      if (viewCenteringDividerSmall == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a FrameLayout passes every lookup and
      // then fails with ClassCastException instead of the missing-view error.
      return new ViewGearSegmentBinding((FrameLayout) rootView, guideTextHeightBig,
          guidelineFdRdBigEndMargin, guidelineFdRdBigStartMargin, guidelineRdBigEndMargin,
          guidelineRdSmallEndMargin, imageShiftingAdviceBig, imageShiftingAdviceSmall,
          layoutFdRdBig, layoutFdRdSmall, layoutRdOnlyBig, layoutRdOnlySmall, textFdGearBig,
          textFdGearPositionBig, textFdGearPositionSmall, textFdGearSmall, textRdGearBig,
          textRdGearPositionBig, textRdGearPositionSmall, textRdGearSmall, textRdOnlyGearPositionBig,
          textRdOnlyGearPositionSmall, textStartModeBig, textStartModeSmall,
          viewCenteringDividerBig, viewCenteringDividerSmall);
    }
    // getResourceName turns the numeric ID into its full resource name for the message; it throws
    // Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an unchecked NullPointerException, so a layout that does not
    // match this class fails at bind time rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
