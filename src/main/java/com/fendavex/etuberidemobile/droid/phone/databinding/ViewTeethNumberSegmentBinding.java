/*
 * Inflates or wraps the view_teeth_number_segment layout and exposes its FrameLayout root plus
 * fifteen child views as final fields. Both inflate overloads end in bind, which looks up each
 * child by ID in a fixed order. If every lookup succeeds, bind builds the binding through the
 * private constructor; otherwise it throws and names the first ID it could not find. Every field
 * is assigned once, so a binding always refers to the views that existed under the root when bind
 * ran.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

public final class ViewTeethNumberSegmentBinding implements ViewBinding {
    /**
     * Holds whatever view was passed to bind. The cast there means the layout's top element must
     * be a FrameLayout, or bind fails with ClassCastException after all lookups have passed.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed only as View, so callers need their own cast to reach anything widget-specific on it.
     */
    @NonNull
    public final View guideTextHeightOver;

    @NonNull
    public final Guideline guidelineTeethOfNumberBigEndMargin;

    @NonNull
    public final Guideline guidelineTeethOfNumberBigStartMargin;

    @NonNull
    public final ConstraintLayout layoutTeethNumber;

    /**
     * From here on most children come in pairs: a plain field and an ...Over field of the same
     * type, each found under its own ID.
     */
    @NonNull
    public final ConstraintLayout layoutTeethNumberOver;

    @NonNull
    public final PercentFitTextView textCsNumberOfPosition;

    @NonNull
    public final PercentFitTextView textCsNumberOfPositionOver;

    @NonNull
    public final PercentFitTextView textFcNumberOfGears;

    @NonNull
    public final PercentFitTextView textFcNumberOfGearsOver;

    @NonNull
    public final PercentFitTextView textFdNumberOfGears;

    @NonNull
    public final PercentFitTextView textFdNumberOfGearsOver;

    @NonNull
    public final PercentFitTextView textRdNumberOfGears;

    @NonNull
    public final PercentFitTextView textRdNumberOfGearsOver;

    @NonNull
    public final ImageView viewCenteringDivider;

    @NonNull
    public final ImageView viewCenteringDividerOver;

    /**
     * Only bind calls this, and only after every lookup has returned non-null, so none of these
     * fields is ever null.
     */
    private ViewTeethNumberSegmentBinding(@NonNull FrameLayout rootView, @NonNull View guideTextHeightOver,
                                          @NonNull Guideline guidelineTeethOfNumberBigEndMargin,
                                          @NonNull Guideline guidelineTeethOfNumberBigStartMargin,
                                          @NonNull ConstraintLayout layoutTeethNumber,
                                          @NonNull ConstraintLayout layoutTeethNumberOver,
                                          @NonNull PercentFitTextView textCsNumberOfPosition,
                                          @NonNull PercentFitTextView textCsNumberOfPositionOver,
                                          @NonNull PercentFitTextView textFcNumberOfGears,
                                          @NonNull PercentFitTextView textFcNumberOfGearsOver,
                                          @NonNull PercentFitTextView textFdNumberOfGears,
                                          @NonNull PercentFitTextView textFdNumberOfGearsOver,
                                          @NonNull PercentFitTextView textRdNumberOfGears,
                                          @NonNull PercentFitTextView textRdNumberOfGearsOver,
                                          @NonNull ImageView viewCenteringDivider,
                                          @NonNull ImageView viewCenteringDividerOver) {
        this.rootView = rootView;
        this.guideTextHeightOver = guideTextHeightOver;
        this.guidelineTeethOfNumberBigEndMargin = guidelineTeethOfNumberBigEndMargin;
        this.guidelineTeethOfNumberBigStartMargin = guidelineTeethOfNumberBigStartMargin;
        this.layoutTeethNumber = layoutTeethNumber;
        this.layoutTeethNumberOver = layoutTeethNumberOver;
        this.textCsNumberOfPosition = textCsNumberOfPosition;
        this.textCsNumberOfPositionOver = textCsNumberOfPositionOver;
        this.textFcNumberOfGears = textFcNumberOfGears;
        this.textFcNumberOfGearsOver = textFcNumberOfGearsOver;
        this.textFdNumberOfGears = textFdNumberOfGears;
        this.textFdNumberOfGearsOver = textFdNumberOfGearsOver;
        this.textRdNumberOfGears = textRdNumberOfGears;
        this.textRdNumberOfGearsOver = textRdNumberOfGearsOver;
        this.viewCenteringDivider = viewCenteringDivider;
        this.viewCenteringDividerOver = viewCenteringDividerOver;
    }

    /**
     * Returns the same root view that bind received, not a copy, so adding it to a hierarchy moves
     * this instance.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the inflater has no parent from which to build LayoutParams for the
     * root, and the returned tree is left detached.
     */
    @NonNull
    public static ViewTeethNumberSegmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTeethNumberSegmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // Giving the inflater the parent but false lets it build LayoutParams suited to that
        // parent while attaching is done separately below. When attachToParent is true, parent
        // must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.view_teeth_number_segment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Reached both for attached and detached roots. bind does not care whether the root has a
        // parent.
        return bind(root);
    }

    @NonNull
    public static ViewTeethNumberSegmentBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the ID whose
        // lookup just failed.
        int id;
        // The labeled block gives a single exit for every failed lookup. Any null result breaks to
        // the throw below and skips the constructor; falling through to the return means all
        // fifteen views were found.
        missingId: {
            id = R.id.guide_text_height_over;
            // findViewById searches rootView itself and its descendants, returning null when no
            // view carries the ID.
            View guideTextHeightOver = rootView.findViewById(id);
            if (guideTextHeightOver == null) {
                break missingId;
            }

            id = R.id.guideline_teeth_of_number_big_end_margin;
            // Assigning the generic result to a Guideline variable inserts a cast. A view that has
            // this ID but a different class throws ClassCastException here instead of being
            // reported as missing.
            Guideline guidelineTeethOfNumberBigEndMargin = rootView.findViewById(id);
            if (guidelineTeethOfNumberBigEndMargin == null) {
                break missingId;
            }

            id = R.id.guideline_teeth_of_number_big_start_margin;
            Guideline guidelineTeethOfNumberBigStartMargin = rootView.findViewById(id);
            if (guidelineTeethOfNumberBigStartMargin == null) {
                break missingId;
            }

            id = R.id.layout_teeth_number;
            ConstraintLayout layoutTeethNumber = rootView.findViewById(id);
            if (layoutTeethNumber == null) {
                break missingId;
            }

            id = R.id.layout_teeth_number_over;
            ConstraintLayout layoutTeethNumberOver = rootView.findViewById(id);
            if (layoutTeethNumberOver == null) {
                break missingId;
            }

            // Lookups run strictly in this order, so when several IDs are absent only the first is
            // reported. For example, if both text_cs IDs are missing, the message names
            // text_cs_number_of_position.
            id = R.id.text_cs_number_of_position;
            PercentFitTextView textCsNumberOfPosition = rootView.findViewById(id);
            if (textCsNumberOfPosition == null) {
                break missingId;
            }

            id = R.id.text_cs_number_of_position_over;
            PercentFitTextView textCsNumberOfPositionOver = rootView.findViewById(id);
            if (textCsNumberOfPositionOver == null) {
                break missingId;
            }

            id = R.id.text_fc_number_of_gears;
            PercentFitTextView textFcNumberOfGears = rootView.findViewById(id);
            if (textFcNumberOfGears == null) {
                break missingId;
            }

            id = R.id.text_fc_number_of_gears_over;
            PercentFitTextView textFcNumberOfGearsOver = rootView.findViewById(id);
            if (textFcNumberOfGearsOver == null) {
                break missingId;
            }

            id = R.id.text_fd_number_of_gears;
            PercentFitTextView textFdNumberOfGears = rootView.findViewById(id);
            if (textFdNumberOfGears == null) {
                break missingId;
            }

            id = R.id.text_fd_number_of_gears_over;
            PercentFitTextView textFdNumberOfGearsOver = rootView.findViewById(id);
            if (textFdNumberOfGearsOver == null) {
                break missingId;
            }

            id = R.id.text_rd_number_of_gears;
            PercentFitTextView textRdNumberOfGears = rootView.findViewById(id);
            if (textRdNumberOfGears == null) {
                break missingId;
            }

            id = R.id.text_rd_number_of_gears_over;
            PercentFitTextView textRdNumberOfGearsOver = rootView.findViewById(id);
            if (textRdNumberOfGearsOver == null) {
                break missingId;
            }

            id = R.id.view_centering_divider;
            ImageView viewCenteringDivider = rootView.findViewById(id);
            if (viewCenteringDivider == null) {
                break missingId;
            }

            id = R.id.view_centering_divider_over;
            ImageView viewCenteringDividerOver = rootView.findViewById(id);
            if (viewCenteringDividerOver == null) {
                break missingId;
            }

            // The cast happens only after all children are found, so a wrong root type surfaces as
            // ClassCastException rather than as a missing ID.
            return new ViewTeethNumberSegmentBinding((FrameLayout) rootView, guideTextHeightOver,
                    guidelineTeethOfNumberBigEndMargin, guidelineTeethOfNumberBigStartMargin, layoutTeethNumber,
                    layoutTeethNumberOver, textCsNumberOfPosition, textCsNumberOfPositionOver, textFcNumberOfGears,
                    textFcNumberOfGearsOver, textFdNumberOfGears, textFdNumberOfGearsOver, textRdNumberOfGears,
                    textRdNumberOfGearsOver, viewCenteringDivider, viewCenteringDividerOver);
        }
        // Turns the numeric ID into its resource name, in the form package:id/entry, so the
        // message shows which layout entry is absent rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws NullPointerException, not a checked exception, so callers of bind or inflate are
        // not forced to catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
