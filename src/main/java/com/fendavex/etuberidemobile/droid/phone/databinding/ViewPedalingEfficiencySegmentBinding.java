/*
 * Holds direct references to the views of the view_pedaling_efficiency_segment layout so callers
 * can update them without repeated lookups. An instance comes only from inflate or bind. Both
 * inflate overloads create the view tree and pass its root to bind. bind finds each id once and
 * hands the results to the private constructor, which only stores them. The views come in parallel
 * sets whose names end in Big or Small: two ConstraintLayout containers, each with left, right,
 * pedaling-efficiency, moving-average and divider children, plus two guidelines and a height guide
 * on the Big side. Every reference is final, so a new layout needs a new binding.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

public final class ViewPedalingEfficiencySegmentBinding implements ViewBinding {
    /**
     * The view handed to bind, cast to FrameLayout; it stays private and is reachable only through
     * getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed as plain View rather than a subclass, so only View methods are available on it without
     * a cast.
     */
    @NonNull
    public final View guideTextHeightBig;

    @NonNull
    public final Guideline guidelineBigEndMargin;

    @NonNull
    public final Guideline guidelineBigStartMargin;

    @NonNull
    public final ConstraintLayout layoutBig;

    @NonNull
    public final ConstraintLayout layoutSmall;

    @NonNull
    public final PercentFitTextView textLeftBig;

    @NonNull
    public final PercentFitTextView textLeftPedalingEfficiencyBig;

    @NonNull
    public final PercentFitTextView textLeftPedalingEfficiencySmall;

    @NonNull
    public final PercentFitTextView textLeftSmall;

    @NonNull
    public final TextView textMovingAverageSecondBig;

    @NonNull
    public final TextView textMovingAverageSecondSmall;

    @NonNull
    public final TextView textMovingAverageUnitBig;

    @NonNull
    public final TextView textMovingAverageUnitSmall;

    @NonNull
    public final PercentFitTextView textRightBig;

    @NonNull
    public final PercentFitTextView textRightPedalingEfficiencyBig;

    @NonNull
    public final PercentFitTextView textRightPedalingEfficiencySmall;

    @NonNull
    public final PercentFitTextView textRightSmall;

    @NonNull
    public final ImageView viewCenteringDividerBig;

    @NonNull
    public final ImageView viewCenteringDividerSmall;

    /**
     * Private, so bind is the only path in; every argument has already passed bind's null check.
     */
    private ViewPedalingEfficiencySegmentBinding(@NonNull FrameLayout rootView,
            @NonNull View guideTextHeightBig, @NonNull Guideline guidelineBigEndMargin,
            @NonNull Guideline guidelineBigStartMargin, @NonNull ConstraintLayout layoutBig,
            @NonNull ConstraintLayout layoutSmall, @NonNull PercentFitTextView textLeftBig,
            @NonNull PercentFitTextView textLeftPedalingEfficiencyBig,
            @NonNull PercentFitTextView textLeftPedalingEfficiencySmall,
            @NonNull PercentFitTextView textLeftSmall,
            @NonNull TextView textMovingAverageSecondBig,
            @NonNull TextView textMovingAverageSecondSmall,
            @NonNull TextView textMovingAverageUnitBig,
            @NonNull TextView textMovingAverageUnitSmall,
            @NonNull PercentFitTextView textRightBig,
            @NonNull PercentFitTextView textRightPedalingEfficiencyBig,
            @NonNull PercentFitTextView textRightPedalingEfficiencySmall,
            @NonNull PercentFitTextView textRightSmall, @NonNull ImageView viewCenteringDividerBig,
            @NonNull ImageView viewCenteringDividerSmall) {
        this.rootView = rootView;
        this.guideTextHeightBig = guideTextHeightBig;
        this.guidelineBigEndMargin = guidelineBigEndMargin;
        this.guidelineBigStartMargin = guidelineBigStartMargin;
        this.layoutBig = layoutBig;
        this.layoutSmall = layoutSmall;
        this.textLeftBig = textLeftBig;
        this.textLeftPedalingEfficiencyBig = textLeftPedalingEfficiencyBig;
        this.textLeftPedalingEfficiencySmall = textLeftPedalingEfficiencySmall;
        this.textLeftSmall = textLeftSmall;
        this.textMovingAverageSecondBig = textMovingAverageSecondBig;
        this.textMovingAverageSecondSmall = textMovingAverageSecondSmall;
        this.textMovingAverageUnitBig = textMovingAverageUnitBig;
        this.textMovingAverageUnitSmall = textMovingAverageUnitSmall;
        this.textRightBig = textRightBig;
        this.textRightPedalingEfficiencyBig = textRightPedalingEfficiencyBig;
        this.textRightPedalingEfficiencySmall = textRightPedalingEfficiencySmall;
        this.textRightSmall = textRightSmall;
        this.viewCenteringDividerBig = viewCenteringDividerBig;
        this.viewCenteringDividerSmall = viewCenteringDividerSmall;
    }

    /**
     * Returns the same FrameLayout instance on every call, the one to add to a hierarchy or remove
     * from it.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has nothing to build LayoutParams from, so the layout's root
     * layout_ attributes are dropped and the caller must supply params when adding the view.
     */
    @NonNull
    public static ViewPedalingEfficiencySegmentBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater only so it can build LayoutParams; attaching happens
     * through addView below instead. When attachToParent is true, parent must not be null, or
     * parent.addView throws a NullPointerException.
     */
    @NonNull
    public static ViewPedalingEfficiencySegmentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_pedaling_efficiency_segment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so a layout missing an id fails with the view
        // already attached to parent.
        return bind(root);
    }

    /**
     * Requires rootView to be a FrameLayout whose subtree holds every listed id; ids are checked
     * in a fixed order and the first missing one ends the search.
     */
    @NonNull
    public static ViewPedalingEfficiencySegmentBinding bind(@NonNull View rootView) {
        // Always holds the id being looked up, so after a break it names exactly the view that was
        // not found.
        int id;
        // Any break jumps past the return to the error path below; the return inside runs only
        // when all twenty lookups succeed. This label and the String local below share a name
        // without conflict because Java keeps labels in a separate namespace.
        missingId: {
            id = R.id.guide_text_height_big;
            // findViewById checks rootView itself and then its descendants; if an id occurs more
            // than once, the first match found is the one kept.
            View guideTextHeightBig = rootView.findViewById(id);
            if (guideTextHeightBig == null) {
                break missingId;
            }

            id = R.id.guideline_big_end_margin;
            // If a view with this id exists but is not a Guideline, the cast throws
            // ClassCastException instead of reaching the missing-view error.
            Guideline guidelineBigEndMargin = (Guideline) rootView.findViewById(id);
            if (guidelineBigEndMargin == null) {
                break missingId;
            }

            id = R.id.guideline_big_start_margin;
            Guideline guidelineBigStartMargin = (Guideline) rootView.findViewById(id);
            if (guidelineBigStartMargin == null) {
                break missingId;
            }

            id = R.id.layout_big;
            ConstraintLayout layoutBig = (ConstraintLayout) rootView.findViewById(id);
            if (layoutBig == null) {
                break missingId;
            }

            // Example: if every view up to layout_big is present but layout_small is absent, the
            // break leaves id set to layout_small and none of the later ids are looked up.
            id = R.id.layout_small;
            ConstraintLayout layoutSmall = (ConstraintLayout) rootView.findViewById(id);
            if (layoutSmall == null) {
                break missingId;
            }

            id = R.id.text_left_big;
            PercentFitTextView textLeftBig = (PercentFitTextView) rootView.findViewById(id);
            if (textLeftBig == null) {
                break missingId;
            }

            id = R.id.text_left_pedaling_efficiency_big;
            PercentFitTextView textLeftPedalingEfficiencyBig = (PercentFitTextView) rootView.findViewById(id);
            if (textLeftPedalingEfficiencyBig == null) {
                break missingId;
            }

            id = R.id.text_left_pedaling_efficiency_small;
            PercentFitTextView textLeftPedalingEfficiencySmall = (PercentFitTextView) rootView.findViewById(id);
            if (textLeftPedalingEfficiencySmall == null) {
                break missingId;
            }

            id = R.id.text_left_small;
            PercentFitTextView textLeftSmall = (PercentFitTextView) rootView.findViewById(id);
            if (textLeftSmall == null) {
                break missingId;
            }

            id = R.id.text_moving_average_second_big;
            TextView textMovingAverageSecondBig = (TextView) rootView.findViewById(id);
            if (textMovingAverageSecondBig == null) {
                break missingId;
            }

            id = R.id.text_moving_average_second_small;
            TextView textMovingAverageSecondSmall = (TextView) rootView.findViewById(id);
            if (textMovingAverageSecondSmall == null) {
                break missingId;
            }

            id = R.id.text_moving_average_unit_big;
            TextView textMovingAverageUnitBig = (TextView) rootView.findViewById(id);
            if (textMovingAverageUnitBig == null) {
                break missingId;
            }

            id = R.id.text_moving_average_unit_small;
            TextView textMovingAverageUnitSmall = (TextView) rootView.findViewById(id);
            if (textMovingAverageUnitSmall == null) {
                break missingId;
            }

            id = R.id.text_right_big;
            PercentFitTextView textRightBig = (PercentFitTextView) rootView.findViewById(id);
            if (textRightBig == null) {
                break missingId;
            }

            id = R.id.text_right_pedaling_efficiency_big;
            PercentFitTextView textRightPedalingEfficiencyBig = (PercentFitTextView) rootView.findViewById(id);
            if (textRightPedalingEfficiencyBig == null) {
                break missingId;
            }

            id = R.id.text_right_pedaling_efficiency_small;
            PercentFitTextView textRightPedalingEfficiencySmall = (PercentFitTextView) rootView.findViewById(id);
            if (textRightPedalingEfficiencySmall == null) {
                break missingId;
            }

            id = R.id.text_right_small;
            PercentFitTextView textRightSmall = (PercentFitTextView) rootView.findViewById(id);
            if (textRightSmall == null) {
                break missingId;
            }

            id = R.id.view_centering_divider_big;
            ImageView viewCenteringDividerBig = (ImageView) rootView.findViewById(id);
            if (viewCenteringDividerBig == null) {
                break missingId;
            }

            id = R.id.view_centering_divider_small;
            ImageView viewCenteringDividerSmall = (ImageView) rootView.findViewById(id);
            if (viewCenteringDividerSmall == null) {
                break missingId;
            }

            // rootView is cast only here, after all lookups, so a root that is not a FrameLayout
            // fails with ClassCastException even when every id was found.
            return new ViewPedalingEfficiencySegmentBinding((FrameLayout) rootView, guideTextHeightBig,
                    guidelineBigEndMargin, guidelineBigStartMargin, layoutBig, layoutSmall,
                    textLeftBig, textLeftPedalingEfficiencyBig, textLeftPedalingEfficiencySmall,
                    textLeftSmall, textMovingAverageSecondBig, textMovingAverageSecondSmall,
                    textMovingAverageUnitBig, textMovingAverageUnitSmall, textRightBig,
                    textRightPedalingEfficiencyBig, textRightPedalingEfficiencySmall,
                    textRightSmall, viewCenteringDividerBig, viewCenteringDividerSmall);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message;
        // an id unknown to the resources would throw here instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing rather than returning null means callers never hold a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
