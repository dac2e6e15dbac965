/*
 * Base for layouts that work within the largest 45:77 width-to-height area that fits inside the
 * padding. onMeasure lets View measure the container itself, then stores that base size.
 * Subclasses read it through getBaseWidth and getBaseHeight after calling super.onMeasure.
 * Children are neither measured nor laid out here; subclasses do that, and can use layoutChild to
 * place a measured child at a given origin.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A container view that computes a base area of constant aspect ratio fitting inside its padding.
 */
public abstract class BaseAspectLayout extends ViewGroup {

    private static final float BASE_ASPECT_RATIO = 45F / 77F;

    /**
     * Base area width
     */
    private static final int BASE_ASPECT_WIDTH = 45;

    /**
     * Base area height
     */
    private static final int BASE_ASPECT_HEIGHT = 77;

    public BaseAspectLayout(Context context) {
        super(context);
    }

    public BaseAspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAspectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseAspectLayout(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int mBaseWidth, mBaseHeight;

    protected int getBaseWidth() {
        return mBaseWidth;
    }

    protected int getBaseHeight() {
        return mBaseHeight;
    }

    /**
     * Places the child at its measured size with its top-left corner at (x, y); GONE children are
     * skipped and get no new bounds.
     */
    protected static void layoutChild(@NonNull View child, int x, int y) {
        if (child.getVisibility() == GONE) return;
        child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The available area is the measured size minus padding on each side.
        int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        float availableAspect = availableWidth / (float) availableHeight;

        int baseWidth, baseHeight;
        // An area narrower than 45:77 is width-limited: 450x1000 has aspect 0.45, so width stays
        // 450 and height is 77*450/45 = 770. A wider area is height-limited: 900x770 gives width
        // 45*770/77 = 450. A zero height makes the aspect Infinity or NaN, neither of which is
        // below the ratio, so the base becomes 0 by 0.
        if (availableAspect < BASE_ASPECT_RATIO) {
            baseWidth = availableWidth;
            baseHeight = BASE_ASPECT_HEIGHT * baseWidth / BASE_ASPECT_WIDTH;
        } else {
            baseHeight = availableHeight;
            baseWidth = BASE_ASPECT_WIDTH * baseHeight / BASE_ASPECT_HEIGHT;
        }

        mBaseWidth = baseWidth;
        mBaseHeight = baseHeight;
    }
}
