/*
 * Binds the children of the view_segment layout to typed fields, with the layout inflated straight
 * into a container the caller supplies. inflate adds the layout's content to parent and then binds
 * parent itself, so the caller's container becomes the binding's root and all lookups search it.
 * bind checks each of the seventeen required ids in turn and throws on the first one missing, so a
 * constructed instance holds only non-null references. Ten of the fields are ConstraintLayout
 * Guideline helpers, which other children are constrained against.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.indicator.IndicatorSegmentView;

import java.util.Objects;

/**
 * Unlike a binding with its own root, this one's root is whatever view bind receives. It holds
 * only references, with no listeners or extra state.
 */
public final class ViewSegmentBinding implements ViewBinding {
    /**
     * Guideline views draw nothing, but each must still be present at its id, or bind throws like
     * it does for any visible child.
     */
    public final Guideline guidelineEndMargin;
    public final Guideline guidelineGaugeBottomMargin;
    public final Guideline guidelineGaugeEndMargin;
    public final Guideline guidelineGaugeStartMargin;
    public final Guideline guidelineGaugeTopMargin;
    public final Guideline guidelineStartMargin;
    public final Guideline guidelineTopMargin;
    public final Guideline guidelineTopMarginOverIndicator;
    public final Guideline guidelineUnitTextBottomMargin;
    public final Guideline guidelineUnitTextTopMargin;
    public final ImageView imageOperationPossible;
    /**
     * Typed as the app's IndicatorSegmentView, so the layout must declare that class at this id,
     * or the typed assignment in bind throws ClassCastException.
     */
    public final IndicatorSegmentView layoutIndicatorSegment;
    public final ConstraintLayout overTitleContainer;
    public final TextView textElementTitle;
    public final TextView textElementTitleOverIndicator;
    public final TextView textElementUnit;
    public final View viewTap;
    /**
     * When built through inflate, this is the caller's parent, not a view created from the layout.
     */
    private final View rootView;
    /**
     * The constructor is private, so instances only come from bind after every lookup passed. All
     * ten Guideline parameters share a type, so a swapped argument would still compile.
     */
    private ViewSegmentBinding(View rootView, Guideline guidelineEndMargin,
            Guideline guidelineGaugeBottomMargin, Guideline guidelineGaugeEndMargin,
            Guideline guidelineGaugeStartMargin, Guideline guidelineGaugeTopMargin,
            Guideline guidelineStartMargin, Guideline guidelineTopMargin,
            Guideline guidelineTopMarginOverIndicator, Guideline guidelineUnitTextBottomMargin,
            Guideline guidelineUnitTextTopMargin, ImageView imageOperationPossible,
            IndicatorSegmentView layoutIndicatorSegment, ConstraintLayout overTitleContainer,
            TextView textElementTitle, TextView textElementTitleOverIndicator,
            TextView textElementUnit, View viewTap) {
        this.rootView = rootView;
        this.guidelineEndMargin = guidelineEndMargin;
        this.guidelineGaugeBottomMargin = guidelineGaugeBottomMargin;
        this.guidelineGaugeEndMargin = guidelineGaugeEndMargin;
        this.guidelineGaugeStartMargin = guidelineGaugeStartMargin;
        this.guidelineGaugeTopMargin = guidelineGaugeTopMargin;
        this.guidelineStartMargin = guidelineStartMargin;
        this.guidelineTopMargin = guidelineTopMargin;
        this.guidelineTopMarginOverIndicator = guidelineTopMarginOverIndicator;
        this.guidelineUnitTextBottomMargin = guidelineUnitTextBottomMargin;
        this.guidelineUnitTextTopMargin = guidelineUnitTextTopMargin;
        this.imageOperationPossible = imageOperationPossible;
        this.layoutIndicatorSegment = layoutIndicatorSegment;
        this.overTitleContainer = overTitleContainer;
        this.textElementTitle = textElementTitle;
        this.textElementTitleOverIndicator = textElementTitleOverIndicator;
        this.textElementUnit = textElementUnit;
        this.viewTap = viewTap;
    }

    /**
     * After inflate, this returns the caller's parent. Removing it from its own container moves
     * the whole container, not just this layout's views.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * There is no overload without a parent, because the layout's content is always placed into an
     * existing container here.
     */
    @NonNull
    public static ViewSegmentBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent throws NullPointerException with the message parent before any inflation
        // happens.
        Objects.requireNonNull(parent, "parent");
        // Because a root is given, the two-argument inflate attaches the content to parent. Its
        // return value is just parent again, so it is not kept.
        inflater.inflate(R.layout.view_segment, parent);
        // Binding parent means the lookups search all of parent's descendants, including any
        // children it already held, not only the views just inflated.
        return bind(parent);
    }

    /**
     * Can be called directly on a view that already contains this layout's children. rootView is
     * stored without a cast, so any View type is accepted.
     */
    @NonNull
    public static ViewSegmentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if every id except view_tap resolves, sixteen lookups pass, the break leaves id
        // at R.id.view_tap, and the constructor is never called.
        missingId: {
            id = R.id.guideline_end_margin;
            Guideline guidelineEndMargin = rootView.findViewById(id);
            if (guidelineEndMargin == null) {
                break missingId;
            }

            id = R.id.guideline_gauge_bottom_margin;
            Guideline guidelineGaugeBottomMargin = rootView.findViewById(id);
            if (guidelineGaugeBottomMargin == null) {
                break missingId;
            }

            id = R.id.guideline_gauge_end_margin;
            Guideline guidelineGaugeEndMargin = rootView.findViewById(id);
            if (guidelineGaugeEndMargin == null) {
                break missingId;
            }

            id = R.id.guideline_gauge_start_margin;
            Guideline guidelineGaugeStartMargin = rootView.findViewById(id);
            if (guidelineGaugeStartMargin == null) {
                break missingId;
            }

            id = R.id.guideline_gauge_top_margin;
            Guideline guidelineGaugeTopMargin = rootView.findViewById(id);
            if (guidelineGaugeTopMargin == null) {
                break missingId;
            }

            id = R.id.guideline_start_margin;
            Guideline guidelineStartMargin = rootView.findViewById(id);
            if (guidelineStartMargin == null) {
                break missingId;
            }

            id = R.id.guideline_top_margin;
            Guideline guidelineTopMargin = rootView.findViewById(id);
            if (guidelineTopMargin == null) {
                break missingId;
            }

            id = R.id.guideline_top_margin_over_indicator;
            Guideline guidelineTopMarginOverIndicator = rootView.findViewById(id);
            if (guidelineTopMarginOverIndicator == null) {
                break missingId;
            }

            id = R.id.guideline_unit_text_bottom_margin;
            Guideline guidelineUnitTextBottomMargin = rootView.findViewById(id);
            if (guidelineUnitTextBottomMargin == null) {
                break missingId;
            }

            id = R.id.guideline_unit_text_top_margin;
            Guideline guidelineUnitTextTopMargin = rootView.findViewById(id);
            if (guidelineUnitTextTopMargin == null) {
                break missingId;
            }

            id = R.id.image_operation_possible;
            ImageView imageOperationPossible = rootView.findViewById(id);
            if (imageOperationPossible == null) {
                break missingId;
            }

            id = R.id.layout_indicator_segment;
            IndicatorSegmentView layoutIndicatorSegment = rootView.findViewById(id);
            if (layoutIndicatorSegment == null) {
                break missingId;
            }

            id = R.id.over_title_container;
            ConstraintLayout overTitleContainer = rootView.findViewById(id);
            if (overTitleContainer == null) {
                break missingId;
            }

            id = R.id.text_element_title;
            TextView textElementTitle = rootView.findViewById(id);
            if (textElementTitle == null) {
                break missingId;
            }

            id = R.id.text_element_title_over_indicator;
            TextView textElementTitleOverIndicator = rootView.findViewById(id);
            if (textElementTitleOverIndicator == null) {
                break missingId;
            }

            id = R.id.text_element_unit;
            TextView textElementUnit = rootView.findViewById(id);
            if (textElementUnit == null) {
                break missingId;
            }

            id = R.id.view_tap;
            View viewTap = rootView.findViewById(id);
            if (viewTap == null) {
                break missingId;
            }

            // rootView goes through uncast, so this path raises no ClassCastException for the
            // root.
            return new ViewSegmentBinding(rootView, guidelineEndMargin, guidelineGaugeBottomMargin,
                    guidelineGaugeEndMargin, guidelineGaugeStartMargin, guidelineGaugeTopMargin,
                    guidelineStartMargin, guidelineTopMargin, guidelineTopMarginOverIndicator,
                    guidelineUnitTextBottomMargin, guidelineUnitTextTopMargin, imageOperationPossible,
                    layoutIndicatorSegment, overTitleContainer, textElementTitle,
                    textElementTitleOverIndicator, textElementUnit, viewTap);
        }
        // getResourceName gives the id's full package:type/name string, so the exception names the
        // missing view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
