/*
 * Binds view_force_vector: a root ConstraintLayout with ten Guidelines, two LinearLayouts, four
 * PercentFitTextViews and a RingView, all kept as public final fields. inflate creates the tree
 * and always goes through bind. bind resolves the seventeen IDs in the same order as the fields
 * and builds the binding only when all are present. The first ID that cannot be found stops the
 * lookup and is reported by resource name in a NullPointerException, so holders of a binding can
 * use every field without null checks.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;
import com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.itemview.leftandrightpower.RingView;

/**
 * ForceVectorのViewBindingクラス
 */
public final class ViewForceVectorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Guidelines are required lookups like any other child: if the layout drops one, bind fails
     * for it just as it would for a visible widget.
     */
    @NonNull
    public final Guideline guidelineBottom;

    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineLayoutTextPowerEnd;

    @NonNull
    public final Guideline guidelineLayoutTextPowerStart;

    @NonNull
    public final Guideline guidelineLayoutTextRatioEnd;

    @NonNull
    public final Guideline guidelineLayoutTextRatioStart;

    @NonNull
    public final Guideline guidelineLayoutTextUnitEnd;

    @NonNull
    public final Guideline guidelineLayoutTextUnitStart;

    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final Guideline guidelineTop;

    /**
     * Both LinearLayouts are required even though nothing here sets their content; removing either
     * one from the layout makes bind throw.
     */
    @NonNull
    public final LinearLayout layoutRatio;

    @NonNull
    public final LinearLayout layoutUnit;

    /**
     * These four fields use the project's PercentFitTextView; the layout must declare that class
     * or a subclass under these IDs, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final PercentFitTextView textLeftOverOrBig;

    @NonNull
    public final PercentFitTextView textPower;

    @NonNull
    public final PercentFitTextView textRatio;

    @NonNull
    public final PercentFitTextView textRightOverOrBig;

    /**
     * RingView comes from the leftandrightpower item-view package; its ID is checked last, so a
     * layout missing both it and text_power reports text_power.
     */
    @NonNull
    public final RingView viewOutsideCircle;

    /**
     * Takes the seventeen children in the same order as the fields; only bind calls it, after all
     * lookups succeed. Keep the argument order in step with bind's call, because neighbouring
     * parameters share a type and a swap would still compile.
     */
    private ViewForceVectorBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineLayoutTextPowerEnd, @NonNull Guideline guidelineLayoutTextPowerStart, @NonNull Guideline guidelineLayoutTextRatioEnd, @NonNull Guideline guidelineLayoutTextRatioStart, @NonNull Guideline guidelineLayoutTextUnitEnd, @NonNull Guideline guidelineLayoutTextUnitStart, @NonNull Guideline guidelineStart, @NonNull Guideline guidelineTop, @NonNull LinearLayout layoutRatio, @NonNull LinearLayout layoutUnit, @NonNull PercentFitTextView textLeftOverOrBig, @NonNull PercentFitTextView textPower, @NonNull PercentFitTextView textRatio, @NonNull PercentFitTextView textRightOverOrBig, @NonNull RingView viewOutsideCircle) {
        this.rootView = rootView;
        this.guidelineBottom = guidelineBottom;
        this.guidelineEnd = guidelineEnd;
        this.guidelineLayoutTextPowerEnd = guidelineLayoutTextPowerEnd;
        this.guidelineLayoutTextPowerStart = guidelineLayoutTextPowerStart;
        this.guidelineLayoutTextRatioEnd = guidelineLayoutTextRatioEnd;
        this.guidelineLayoutTextRatioStart = guidelineLayoutTextRatioStart;
        this.guidelineLayoutTextUnitEnd = guidelineLayoutTextUnitEnd;
        this.guidelineLayoutTextUnitStart = guidelineLayoutTextUnitStart;
        this.guidelineStart = guidelineStart;
        this.guidelineTop = guidelineTop;
        this.layoutRatio = layoutRatio;
        this.layoutUnit = layoutUnit;
        this.textLeftOverOrBig = textLeftOverOrBig;
        this.textPower = textPower;
        this.textRatio = textRatio;
        this.textRightOverOrBig = textRightOverOrBig;
        this.viewOutsideCircle = viewOutsideCircle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewForceVectorBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment; the caller adds the root wherever it belongs.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewForceVectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root gets matching layout params; attaching is separate so
        // that bind receives the inflated root, not the parent, and it requires a non-null parent.
        View root = inflater.inflate(R.layout.view_force_vector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewForceVectorBinding bind(@NonNull View rootView) {
        // On the first missing view, id keeps its ID for the error message.
        int id;
        // Lookup order is fixed: guidelines first, then the two layouts, the four text views and
        // the ring, so the error shows only the earliest absent ID in that order.
        missingId:
        {
            // findViewById searches rootView and its descendants, so these IDs may sit at any
            // depth under the root.
            id = R.id.guideline_bottom;
            Guideline guidelineBottom = rootView.findViewById(id);
            if (guidelineBottom == null) {
                break missingId;
            }

            id = R.id.guideline_end;
            Guideline guidelineEnd = rootView.findViewById(id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.guideline_layout_text_power_end;
            Guideline guidelineLayoutTextPowerEnd = rootView.findViewById(id);
            if (guidelineLayoutTextPowerEnd == null) {
                break missingId;
            }

            id = R.id.guideline_layout_text_power_start;
            Guideline guidelineLayoutTextPowerStart = rootView.findViewById(id);
            if (guidelineLayoutTextPowerStart == null) {
                break missingId;
            }

            id = R.id.guideline_layout_text_ratio_end;
            Guideline guidelineLayoutTextRatioEnd = rootView.findViewById(id);
            if (guidelineLayoutTextRatioEnd == null) {
                break missingId;
            }

            id = R.id.guideline_layout_text_ratio_start;
            Guideline guidelineLayoutTextRatioStart = rootView.findViewById(id);
            if (guidelineLayoutTextRatioStart == null) {
                break missingId;
            }

            id = R.id.guideline_layout_text_unit_end;
            Guideline guidelineLayoutTextUnitEnd = rootView.findViewById(id);
            if (guidelineLayoutTextUnitEnd == null) {
                break missingId;
            }

            id = R.id.guideline_layout_text_unit_start;
            Guideline guidelineLayoutTextUnitStart = rootView.findViewById(id);
            if (guidelineLayoutTextUnitStart == null) {
                break missingId;
            }

            id = R.id.guideline_start;
            Guideline guidelineStart = rootView.findViewById(id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.guideline_top;
            Guideline guidelineTop = rootView.findViewById(id);
            if (guidelineTop == null) {
                break missingId;
            }

            id = R.id.layout_ratio;
            LinearLayout layoutRatio = rootView.findViewById(id);
            if (layoutRatio == null) {
                break missingId;
            }

            id = R.id.layout_unit;
            LinearLayout layoutUnit = rootView.findViewById(id);
            if (layoutUnit == null) {
                break missingId;
            }

            id = R.id.text_left_over_or_big;
            PercentFitTextView textLeftOverOrBig = rootView.findViewById(id);
            if (textLeftOverOrBig == null) {
                break missingId;
            }

            id = R.id.text_power;
            PercentFitTextView textPower = rootView.findViewById(id);
            if (textPower == null) {
                break missingId;
            }

            id = R.id.text_ratio;
            PercentFitTextView textRatio = rootView.findViewById(id);
            if (textRatio == null) {
                break missingId;
            }

            id = R.id.text_right_over_or_big;
            PercentFitTextView textRightOverOrBig = rootView.findViewById(id);
            if (textRightOverOrBig == null) {
                break missingId;
            }

            id = R.id.view_outside_circle;
            RingView viewOutsideCircle = rootView.findViewById(id);
            if (viewOutsideCircle == null) {
                break missingId;
            }

            // Every local here has passed its null check; the root cast assumes the layout's top
            // element is a ConstraintLayout.
            return new ViewForceVectorBinding((ConstraintLayout) rootView, guidelineBottom, guidelineEnd, guidelineLayoutTextPowerEnd, guidelineLayoutTextPowerStart, guidelineLayoutTextRatioEnd, guidelineLayoutTextRatioStart, guidelineLayoutTextUnitEnd, guidelineLayoutTextUnitStart, guidelineStart, guidelineTop, layoutRatio, layoutUnit, textLeftOverOrBig, textPower, textRatio, textRightOverOrBig, viewOutsideCircle);
        }
        // Converts the numeric ID into its package:type/entry name, for example ending in
        // id/guideline_top when that guideline is the first one missing.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown rather than a resource error, so callers handling
        // layout problems must catch that type; the message is the fixed prefix plus the resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
