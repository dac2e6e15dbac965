/*
 * Binds the children of the view_ride_log_segment layout to typed final fields, so callers reach
 * each view without their own lookups. Both inflate overloads end in bind. bind looks up every
 * required child by id under the given root and throws on the first one that is absent. Only after
 * all lookups succeed does it run the private constructor, so a built instance holds only non-null
 * references. Each field ends in Big, Medium, Over or Small. Big, Medium and Over have eleven
 * fields each, while Small has six, with no finish or resume frame and no text views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.PercentFitTextView;

/**
 * A view binding for R.layout.view_ride_log_segment.
 */
public final class ViewRideLogSegmentBinding implements ViewBinding {
    /**
     * Each public field is assigned once in the constructor from a lookup that bind has already
     * checked for null, so callers need no null checks. A view id added to or renamed in the
     * layout needs matching edits to the field, the constructor parameter and the lookup in bind.
     */
    public final Button buttonFinishBig;
    public final Button buttonFinishMedium;
    public final Button buttonFinishOver;
    public final Button buttonFinishSmall;
    public final Button buttonResumeOrPauseBig;
    public final Button buttonResumeOrPauseMedium;
    public final Button buttonResumeOrPauseOver;
    public final Button buttonResumeOrPauseSmall;
    /**
     * finish and resume frames exist only for Big, Medium and Over. bind looks up no such frame
     * for Small.
     */
    public final FrameLayout finishBig;
    public final FrameLayout finishMedium;
    public final FrameLayout finishOver;
    public final ImageView imageStartOrPauseBig;
    public final ImageView imageStartOrPauseMedium;
    public final ImageView imageStartOrPauseOver;
    public final ImageView imageStartOrPauseSmall;
    public final ConstraintLayout layoutBig;
    public final LinearLayout layoutFinishOrResumeBig;
    public final LinearLayout layoutFinishOrResumeMedium;
    public final LinearLayout layoutFinishOrResumeOver;
    public final LinearLayout layoutFinishOrResumeSmall;
    public final ConstraintLayout layoutMedium;
    public final ConstraintLayout layoutOver;
    public final ConstraintLayout layoutSmall;
    public final FrameLayout resumeBig;
    public final FrameLayout resumeMedium;
    public final FrameLayout resumeOver;
    /**
     * These are typed as the app's PercentFitTextView, so the layout must declare that class at
     * these ids. Any other class there fails at the typed assignment in bind with a
     * ClassCastException, not with the missing-view error.
     */
    public final PercentFitTextView textDetailBig;
    public final PercentFitTextView textDetailMedium;
    public final PercentFitTextView textDetailOver;
    public final PercentFitTextView textFinishBig;
    public final PercentFitTextView textFinishMedium;
    public final PercentFitTextView textFinishOver;
    public final PercentFitTextView textResumeOrPauseBig;
    public final PercentFitTextView textResumeOrPauseMedium;
    public final PercentFitTextView textResumeOrPauseOver;
    /**
     * These are typed as plain View, so any view class at these ids satisfies the lookup, and
     * callers get only View methods without a cast.
     */
    public final View viewStartOrPauseBig;
    public final View viewStartOrPauseMedium;
    public final View viewStartOrPauseOver;
    public final View viewStartOrPauseSmall;
    /**
     * Returned by getRoot. It is typed FrameLayout because bind casts the root it receives to that
     * class before constructing.
     */
    private final FrameLayout rootView;
    /**
     * The constructor is private, so instances only come from bind after all 39 lookups passed.
     * Arguments are positional, and many neighbours share a type. A swapped pair in the call from
     * bind would still compile and would wire a field to the wrong view.
     */
    private ViewRideLogSegmentBinding(FrameLayout rootView, Button buttonFinishBig,
            Button buttonFinishMedium, Button buttonFinishOver, Button buttonFinishSmall,
            Button buttonResumeOrPauseBig, Button buttonResumeOrPauseMedium,
            Button buttonResumeOrPauseOver, Button buttonResumeOrPauseSmall, FrameLayout finishBig,
            FrameLayout finishMedium, FrameLayout finishOver, ImageView imageStartOrPauseBig,
            ImageView imageStartOrPauseMedium, ImageView imageStartOrPauseOver,
            ImageView imageStartOrPauseSmall, ConstraintLayout layoutBig,
            LinearLayout layoutFinishOrResumeBig, LinearLayout layoutFinishOrResumeMedium,
            LinearLayout layoutFinishOrResumeOver, LinearLayout layoutFinishOrResumeSmall,
            ConstraintLayout layoutMedium, ConstraintLayout layoutOver, ConstraintLayout layoutSmall,
            FrameLayout resumeBig, FrameLayout resumeMedium, FrameLayout resumeOver,
            PercentFitTextView textDetailBig, PercentFitTextView textDetailMedium,
            PercentFitTextView textDetailOver, PercentFitTextView textFinishBig,
            PercentFitTextView textFinishMedium, PercentFitTextView textFinishOver,
            PercentFitTextView textResumeOrPauseBig, PercentFitTextView textResumeOrPauseMedium,
            PercentFitTextView textResumeOrPauseOver, View viewStartOrPauseBig,
            View viewStartOrPauseMedium, View viewStartOrPauseOver, View viewStartOrPauseSmall) {
        // Plain assignments: nothing is inflated or validated here, because bind ran those checks
        // first.
        this.rootView = rootView;
        this.buttonFinishBig = buttonFinishBig;
        this.buttonFinishMedium = buttonFinishMedium;
        this.buttonFinishOver = buttonFinishOver;
        this.buttonFinishSmall = buttonFinishSmall;
        this.buttonResumeOrPauseBig = buttonResumeOrPauseBig;
        this.buttonResumeOrPauseMedium = buttonResumeOrPauseMedium;
        this.buttonResumeOrPauseOver = buttonResumeOrPauseOver;
        this.buttonResumeOrPauseSmall = buttonResumeOrPauseSmall;
        this.finishBig = finishBig;
        this.finishMedium = finishMedium;
        this.finishOver = finishOver;
        this.imageStartOrPauseBig = imageStartOrPauseBig;
        this.imageStartOrPauseMedium = imageStartOrPauseMedium;
        this.imageStartOrPauseOver = imageStartOrPauseOver;
        this.imageStartOrPauseSmall = imageStartOrPauseSmall;
        this.layoutBig = layoutBig;
        this.layoutFinishOrResumeBig = layoutFinishOrResumeBig;
        this.layoutFinishOrResumeMedium = layoutFinishOrResumeMedium;
        this.layoutFinishOrResumeOver = layoutFinishOrResumeOver;
        this.layoutFinishOrResumeSmall = layoutFinishOrResumeSmall;
        this.layoutMedium = layoutMedium;
        this.layoutOver = layoutOver;
        this.layoutSmall = layoutSmall;
        this.resumeBig = resumeBig;
        this.resumeMedium = resumeMedium;
        this.resumeOver = resumeOver;
        this.textDetailBig = textDetailBig;
        this.textDetailMedium = textDetailMedium;
        this.textDetailOver = textDetailOver;
        this.textFinishBig = textFinishBig;
        this.textFinishMedium = textFinishMedium;
        this.textFinishOver = textFinishOver;
        this.textResumeOrPauseBig = textResumeOrPauseBig;
        this.textResumeOrPauseMedium = textResumeOrPauseMedium;
        this.textResumeOrPauseOver = textResumeOrPauseOver;
        this.viewStartOrPauseBig = viewStartOrPauseBig;
        this.viewStartOrPauseMedium = viewStartOrPauseMedium;
        this.viewStartOrPauseOver = viewStartOrPauseOver;
        this.viewStartOrPauseSmall = viewStartOrPauseSmall;
    }

    /**
     * Narrows the return type of ViewBinding.getRoot to FrameLayout, so callers can use
     * FrameLayout methods on the root without casting.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the root detached, so the caller must add it to a
     * container itself. With no parent, the inflater has nothing to build layout params from for
     * the root.
     */
    @NonNull
    public static ViewRideLogSegmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRideLogSegmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always called with attachToRoot false, and parent is passed only so the
        // root gets layout params suited to it. Attaching, if requested, happens on the next
        // lines. Done this way, the inflated FrameLayout is the value handed to bind. Attaching
        // inside inflate would instead return parent, which bind would then try to cast.
        View root = inflater.inflate(R.layout.view_ride_log_segment, parent, false);
        // attachToParent true needs a non-null parent, since addView is then called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the root has been added. If an id is missing, the exception is thrown
        // with the root already attached to parent.
        return bind(root);
    }

    /**
     * Accepts any view already built from this layout, not only one inflated here. findViewById
     * searches rootView and its descendants. Lookups run in a fixed order, and any failure ends
     * the method with an exception instead of a partly filled binding.
     */
    @NonNull
    public static ViewRideLogSegmentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // The labeled block gives a single exit for every missing view. A break skips the
        // constructor call and falls through to the throw below, with id still naming the failed
        // lookup. Example: if button_finish_big and button_finish_medium resolve but
        // button_finish_over does not, id is left at R.id.button_finish_over and none of the later
        // lookups run.
        missingId: {
            // Each step stores the id before looking it up, so id is current when a break leaves
            // the block. Swapping those two statements would make the error name the previous
            // view.
            id = R.id.button_finish_big;
            Button buttonFinishBig = rootView.findViewById(id);
            if (buttonFinishBig == null) {
                break missingId;
            }

            id = R.id.button_finish_medium;
            Button buttonFinishMedium = rootView.findViewById(id);
            if (buttonFinishMedium == null) {
                break missingId;
            }

            id = R.id.button_finish_over;
            Button buttonFinishOver = rootView.findViewById(id);
            if (buttonFinishOver == null) {
                break missingId;
            }

            id = R.id.button_finish_small;
            Button buttonFinishSmall = rootView.findViewById(id);
            if (buttonFinishSmall == null) {
                break missingId;
            }

            id = R.id.button_resume_or_pause_big;
            Button buttonResumeOrPauseBig = rootView.findViewById(id);
            if (buttonResumeOrPauseBig == null) {
                break missingId;
            }

            id = R.id.button_resume_or_pause_medium;
            Button buttonResumeOrPauseMedium = rootView.findViewById(id);
            if (buttonResumeOrPauseMedium == null) {
                break missingId;
            }

            id = R.id.button_resume_or_pause_over;
            Button buttonResumeOrPauseOver = rootView.findViewById(id);
            if (buttonResumeOrPauseOver == null) {
                break missingId;
            }

            id = R.id.button_resume_or_pause_small;
            Button buttonResumeOrPauseSmall = rootView.findViewById(id);
            if (buttonResumeOrPauseSmall == null) {
                break missingId;
            }

            id = R.id.finish_big;
            // A view at this id that is not a FrameLayout throws ClassCastException at this typed
            // assignment before the null check runs.
            FrameLayout finishBig = rootView.findViewById(id);
            if (finishBig == null) {
                break missingId;
            }

            id = R.id.finish_medium;
            FrameLayout finishMedium = rootView.findViewById(id);
            if (finishMedium == null) {
                break missingId;
            }

            id = R.id.finish_over;
            FrameLayout finishOver = rootView.findViewById(id);
            if (finishOver == null) {
                break missingId;
            }

            id = R.id.image_start_or_pause_big;
            ImageView imageStartOrPauseBig = rootView.findViewById(id);
            if (imageStartOrPauseBig == null) {
                break missingId;
            }

            id = R.id.image_start_or_pause_medium;
            ImageView imageStartOrPauseMedium = rootView.findViewById(id);
            if (imageStartOrPauseMedium == null) {
                break missingId;
            }

            id = R.id.image_start_or_pause_over;
            ImageView imageStartOrPauseOver = rootView.findViewById(id);
            if (imageStartOrPauseOver == null) {
                break missingId;
            }

            id = R.id.image_start_or_pause_small;
            ImageView imageStartOrPauseSmall = rootView.findViewById(id);
            if (imageStartOrPauseSmall == null) {
                break missingId;
            }

            id = R.id.layout_big;
            ConstraintLayout layoutBig = rootView.findViewById(id);
            if (layoutBig == null) {
                break missingId;
            }

            id = R.id.layout_finish_or_resume_big;
            LinearLayout layoutFinishOrResumeBig = rootView.findViewById(id);
            if (layoutFinishOrResumeBig == null) {
                break missingId;
            }

            id = R.id.layout_finish_or_resume_medium;
            LinearLayout layoutFinishOrResumeMedium = rootView.findViewById(id);
            if (layoutFinishOrResumeMedium == null) {
                break missingId;
            }

            id = R.id.layout_finish_or_resume_over;
            LinearLayout layoutFinishOrResumeOver = rootView.findViewById(id);
            if (layoutFinishOrResumeOver == null) {
                break missingId;
            }

            id = R.id.layout_finish_or_resume_small;
            LinearLayout layoutFinishOrResumeSmall = rootView.findViewById(id);
            if (layoutFinishOrResumeSmall == null) {
                break missingId;
            }

            id = R.id.layout_medium;
            ConstraintLayout layoutMedium = rootView.findViewById(id);
            if (layoutMedium == null) {
                break missingId;
            }

            id = R.id.layout_over;
            ConstraintLayout layoutOver = rootView.findViewById(id);
            if (layoutOver == null) {
                break missingId;
            }

            id = R.id.layout_small;
            ConstraintLayout layoutSmall = rootView.findViewById(id);
            if (layoutSmall == null) {
                break missingId;
            }

            id = R.id.resume_big;
            FrameLayout resumeBig = rootView.findViewById(id);
            if (resumeBig == null) {
                break missingId;
            }

            id = R.id.resume_medium;
            FrameLayout resumeMedium = rootView.findViewById(id);
            if (resumeMedium == null) {
                break missingId;
            }

            id = R.id.resume_over;
            FrameLayout resumeOver = rootView.findViewById(id);
            if (resumeOver == null) {
                break missingId;
            }

            id = R.id.text_detail_big;
            // Text views are looked up only for Big, Medium and Over. No text id ending in small
            // is required, so bind still succeeds when the Small set has no text view.
            PercentFitTextView textDetailBig = rootView.findViewById(id);
            if (textDetailBig == null) {
                break missingId;
            }

            id = R.id.text_detail_medium;
            PercentFitTextView textDetailMedium = rootView.findViewById(id);
            if (textDetailMedium == null) {
                break missingId;
            }

            id = R.id.text_detail_over;
            PercentFitTextView textDetailOver = rootView.findViewById(id);
            if (textDetailOver == null) {
                break missingId;
            }

            id = R.id.text_finish_big;
            PercentFitTextView textFinishBig = rootView.findViewById(id);
            if (textFinishBig == null) {
                break missingId;
            }

            id = R.id.text_finish_medium;
            PercentFitTextView textFinishMedium = rootView.findViewById(id);
            if (textFinishMedium == null) {
                break missingId;
            }

            id = R.id.text_finish_over;
            PercentFitTextView textFinishOver = rootView.findViewById(id);
            if (textFinishOver == null) {
                break missingId;
            }

            id = R.id.text_resume_or_pause_big;
            PercentFitTextView textResumeOrPauseBig = rootView.findViewById(id);
            if (textResumeOrPauseBig == null) {
                break missingId;
            }

            id = R.id.text_resume_or_pause_medium;
            PercentFitTextView textResumeOrPauseMedium = rootView.findViewById(id);
            if (textResumeOrPauseMedium == null) {
                break missingId;
            }

            id = R.id.text_resume_or_pause_over;
            PercentFitTextView textResumeOrPauseOver = rootView.findViewById(id);
            if (textResumeOrPauseOver == null) {
                break missingId;
            }

            id = R.id.view_start_or_pause_big;
            View viewStartOrPauseBig = rootView.findViewById(id);
            if (viewStartOrPauseBig == null) {
                break missingId;
            }

            id = R.id.view_start_or_pause_medium;
            View viewStartOrPauseMedium = rootView.findViewById(id);
            if (viewStartOrPauseMedium == null) {
                break missingId;
            }

            id = R.id.view_start_or_pause_over;
            View viewStartOrPauseOver = rootView.findViewById(id);
            if (viewStartOrPauseOver == null) {
                break missingId;
            }

            id = R.id.view_start_or_pause_small;
            // This is the last lookup: getting past its check means all 39 ids resolved.
            View viewStartOrPauseSmall = rootView.findViewById(id);
            if (viewStartOrPauseSmall == null) {
                break missingId;
            }

            // The locals are passed in declared field order. rootView is cast to FrameLayout here,
            // so a root of another class fails with ClassCastException even though every child was
            // found.
            return new ViewRideLogSegmentBinding((FrameLayout) rootView, buttonFinishBig,
                    buttonFinishMedium, buttonFinishOver, buttonFinishSmall, buttonResumeOrPauseBig,
                    buttonResumeOrPauseMedium, buttonResumeOrPauseOver, buttonResumeOrPauseSmall,
                    finishBig, finishMedium, finishOver, imageStartOrPauseBig,
                    imageStartOrPauseMedium, imageStartOrPauseOver, imageStartOrPauseSmall,
                    layoutBig, layoutFinishOrResumeBig, layoutFinishOrResumeMedium,
                    layoutFinishOrResumeOver, layoutFinishOrResumeSmall, layoutMedium, layoutOver,
                    layoutSmall, resumeBig, resumeMedium, resumeOver, textDetailBig,
                    textDetailMedium, textDetailOver, textFinishBig, textFinishMedium,
                    textFinishOver, textResumeOrPauseBig, textResumeOrPauseMedium,
                    textResumeOrPauseOver, viewStartOrPauseBig, viewStartOrPauseMedium,
                    viewStartOrPauseOver, viewStartOrPauseSmall);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // package:type/name form, so a missing layout_big gives a message ending in id/layout_big
        // instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, so a caller catching that type also catches a layout
        // that does not match this binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
