/*
 * Binds one bar-chart row from view_bar_chart_one_line: the root ConstraintLayout plus a
 * LinearLayout, a ProgressBar and four TextViews, exposed as public final fields. inflate builds
 * the view tree and hands it to bind, which looks up each child by ID in a fixed order. bind
 * constructs the binding only once all six are found. Any missing child stops the lookup and
 * becomes a NullPointerException naming that resource, so a binding is never built with a child
 * left out.
 */
package com.fendavex.etuberidemobile.droid.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;

/**
 * バーグラフの一行のビュー
 */
public final class ViewBarChartOneLineBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final ProgressBar progressbar;

    @NonNull
    public final TextView textViewItemTitle;

    @NonNull
    public final TextView textViewItemUnit;

    @NonNull
    public final TextView textViewParameterAndUnit;

    @NonNull
    public final TextView textViewUsageRatio;

    /**
     * Private, so instances come only from bind, after every view has been checked as non-null.
     */
    private ViewBarChartOneLineBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout linearLayout, @NonNull ProgressBar progressbar, @NonNull TextView textViewItemTitle, @NonNull TextView textViewItemUnit, @NonNull TextView textViewParameterAndUnit, @NonNull TextView textViewUsageRatio) {
        this.rootView = rootView;
        this.linearLayout = linearLayout;
        this.progressbar = progressbar;
        this.textViewItemTitle = textViewItemTitle;
        this.textViewItemUnit = textViewItemUnit;
        this.textViewParameterAndUnit = textViewParameterAndUnit;
        this.textViewUsageRatio = textViewUsageRatio;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBarChartOneLineBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent, so the root gets no parent layout params
        // and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewBarChartOneLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed for layout params only; when attachToParent is true the parent must
        // not be null, or addView throws.
        View root = inflater.inflate(R.layout.view_bar_chart_one_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBarChartOneLineBinding bind(@NonNull View rootView) {
        // On the first missing view, id keeps its ID for the error message.
        int id;
        // The labeled block lets each failed lookup jump straight to the error path below,
        // skipping the constructor call.
        missingId:
        {
            id = R.id.linearLayout;
            LinearLayout linearLayout = rootView.findViewById(id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.progressbar;
            ProgressBar progressbar = rootView.findViewById(id);
            if (progressbar == null) {
                break missingId;
            }

            id = R.id.text_view_item_title;
            TextView textViewItemTitle = rootView.findViewById(id);
            if (textViewItemTitle == null) {
                break missingId;
            }

            id = R.id.text_view_item_unit;
            TextView textViewItemUnit = rootView.findViewById(id);
            if (textViewItemUnit == null) {
                break missingId;
            }

            id = R.id.text_view_parameter_and_unit;
            TextView textViewParameterAndUnit = rootView.findViewById(id);
            if (textViewParameterAndUnit == null) {
                break missingId;
            }

            id = R.id.text_view_usage_ratio;
            TextView textViewUsageRatio = rootView.findViewById(id);
            if (textViewUsageRatio == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed; the cast assumes the layout's root is a
            // ConstraintLayout.
            return new ViewBarChartOneLineBinding((ConstraintLayout) rootView, linearLayout, progressbar, textViewItemTitle, textViewItemUnit, textViewParameterAndUnit, textViewUsageRatio);
        }
        // getResourceName gives the name in package:type/entry form, ending in id/progressbar when
        // that view is the first one missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
