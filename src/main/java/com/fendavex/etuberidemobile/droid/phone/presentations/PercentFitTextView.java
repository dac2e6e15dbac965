/*
 * Draws a single text whose size follows the view height and shrinks to fit the width. onMeasure
 * sets the paint size to height × heightRatio × 1.26, then scales it down by measured width over
 * desired width when the text is too wide. onLayout and setText build the Layout from that paint:
 * boring text reuses one BoringLayout, other text gets a new StaticLayout at the view width.
 * onDraw picks a horizontal anchor from the alignment and a vertical offset from the font ascent,
 * then draws the Layout there. onMeasure must therefore run before onLayout and onDraw for the
 * size to be right.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.fendavex.etuberidemobile.droid.phone.R;

import java.util.Objects;

/**
 * TextView that sets its text size proportional to the view height,
 * shrinking it when the text does not fit the measured width.
 */
public class PercentFitTextView extends View {

    /**
     * Ratio between nominal text size and the height share given by the height ratio.
     */
    private static final float TEXT_SIZE_PER_HEIGHT = 1.26f;

    /**
     * Vertical offset relative to the font ascent.
     */
    private static final float Y_PER_ASCENT = -0.66f;

    /**
     * Shared by measuring, layout building and drawing; onMeasure changes its text size, so every
     * Layout built afterwards reflects the last measure.
     */
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read from heightRatio with a default of 0, which gives a text size of 0 when the attribute
     * is missing.
     */
    private final float mHeightRatio;
    private final int mVerticalGravity;
    private final Layout.Alignment mTextAlignment;

    /**
     * Built once with empty text and zero width; replaceOrMake refills it for each boring text
     * instead of allocating a new layout.
     */
    private final BoringLayout mCachedLayout;

    /**
     * The layout onDraw draws: either mCachedLayout or the last StaticLayout built.
     */
    private Layout mLayout;
    private CharSequence mText;

    public PercentFitTextView(@NonNull Context context) {
        this(context, null);
    }

    public PercentFitTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.attr.percentFitTextViewStyle, 0);

        final TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.PercentFitTextView, R.attr.percentFitTextViewStyle, 0);
        mText = array.getString(R.styleable.PercentFitTextView_android_text);

        final int textColor = array.getColor(R.styleable.PercentFitTextView_android_textColor, 0xFF000000);
        final int fontId = array.getResourceId(R.styleable.PercentFitTextView_android_fontFamily, 0);
        final int gravity = array.getInt(R.styleable.PercentFitTextView_android_gravity, Gravity.TOP | Gravity.START);
        mHeightRatio = array.getFloat(R.styleable.PercentFitTextView_heightRatio, 0f);

        array.recycle();

        // The font resource is loaded only outside edit mode; otherwise the paint keeps its
        // default typeface.
        if (fontId != 0 && !isInEditMode()) {
            final Typeface t = ResourcesCompat.getFont(context, fontId);
            mTextPaint.setTypeface(t);
        }
        mTextPaint.setColor(textColor);

        // Masking with HORIZONTAL_GRAVITY_MASK reduces START and END to LEFT and RIGHT. The
        // default TOP|START therefore maps like LEFT: ALIGN_NORMAL in left-to-right and
        // ALIGN_OPPOSITE in right-to-left.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
            default:
                mTextAlignment = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                        ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
                break;

            case Gravity.RIGHT:
                mTextAlignment = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                        ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
                break;

            case Gravity.CENTER_HORIZONTAL:
                mTextAlignment = Layout.Alignment.ALIGN_CENTER;
                break;
        }
        // Keeps only the vertical bits; onDraw treats anything other than CENTER_VERTICAL or
        // BOTTOM as TOP.
        mVerticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        // Boring layout reused for single-line text.
        mCachedLayout = BoringLayout.make("", mTextPaint, 0, mTextAlignment, 0, 0,
                BoringLayout.isBoring("", mTextPaint), /* includePad */ false);
        mLayout = mCachedLayout;
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(CharSequence newText) {
        // Equal text, including null replacing null, returns without relayout or redraw.
        if (Objects.equals(newText, mText)) return;

        mText = newText;
        // With null text the old layout stays, but onDraw returns before using it.
        if (newText != null) {
            final BoringLayout.Metrics boring = BoringLayout.isBoring(newText, mTextPaint);
            if (boring != null) {
                mCachedLayout.replaceOrMake(newText, mTextPaint, 0, mTextAlignment,
                        0, 0, boring, /* includePad */ false);
                mLayout = mCachedLayout;
            } else {
                // getWidth is 0 before the first layout. The requestLayout below leads to onLayout
                // rebuilding this at the measured width with the new text size.
                mLayout = StaticLayout.Builder.obtain(newText, 0, newText.length(), mTextPaint, getWidth())
                        .setAlignment(mTextAlignment)
                        .setIncludePad(false)
                        .build();
            }
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unused")
    public void setTextColor(int newColor) {
        mTextPaint.setColor(newColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The larger of the height spec size and the suggested minimum drives the text size; for
        // example, 100 with heightRatio 0.5 gives 100 × 0.5 × 1.26 = 63.
        final int minimum = Math.max(MeasureSpec.getSize(heightMeasureSpec), getSuggestedMinimumHeight());
        float textSize = minimum * mHeightRatio * TEXT_SIZE_PER_HEIGHT;
        mTextPaint.setTextSize(textSize);

        // Width the text needs on one line at that size; null text needs none.
        final int desiredWidth = mText == null ? 0
                : ((int) Layout.getDesiredWidth(mText, mTextPaint));

        // getDefaultSize keeps the spec size for AT_MOST and EXACTLY and uses the desired width
        // only when the spec is unspecified. So a 200 AT_MOST width with 300 desired measures 200.
        final int width = resolveSizeAndState(getDefaultSize(
                Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                widthMeasureSpec, 0);
        final int height = resolveSizeAndState(minimum, heightMeasureSpec, 0);
        setMeasuredDimension(width, height);

        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();

        float adjusted;
        // The size is recomputed when the final height differs from the one used above. For
        // instance, a suggested minimum of 120 against an AT_MOST height of 100 recomputes the
        // size from 100.
        if (minimum != measuredHeight) {
            adjusted = measuredHeight * mHeightRatio * TEXT_SIZE_PER_HEIGHT;
        } else {
            adjusted = textSize;
        }

        // Shrink the text when it does not fit the measured width
        if (measuredWidth < desiredWidth) {
            // Scales linearly with the shortfall: 63 × 200 / 300 = 42.
            adjusted = adjusted * measuredWidth / desiredWidth;
        }
        // The paint already holds textSize, so it is set again only when the value changed.
        if (adjusted != textSize) {
            mTextPaint.setTextSize(adjusted);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // View.onLayout does nothing. The layout is rebuilt here because the text size and
        // measured width are final only after onMeasure.
        super.onLayout(changed, left, top, right, bottom);
        if (mText != null) {
            final BoringLayout.Metrics boring = BoringLayout.isBoring(mText, mTextPaint);
            if (boring != null) {
                mCachedLayout.replaceOrMake(mText, mTextPaint, 0, mTextAlignment,
                        0, 0, boring, /* includePad */ false);
                mLayout = mCachedLayout;
            } else {
                mLayout = StaticLayout.Builder.obtain(mText, 0, mText.length(), mTextPaint, getMeasuredWidth())
                        .setAlignment(mTextAlignment)
                        .setIncludePad(false)
                        .build();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mText == null) return;

            final float x;
            // The cached layout is zero wide, so its alignment is applied around x: ALIGN_CENTER
            // centres the text on x and ALIGN_OPPOSITE ends it at x. The constructor sets only
            // these three values, so the default case is not reached.
            switch (mTextAlignment) {
                case ALIGN_NORMAL:
                    x = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? getWidth() : 0f;
                    break;

                case ALIGN_CENTER:
                    x = getWidth() / 2f;
                    break;

                case ALIGN_OPPOSITE:
                    x = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 0f : getWidth();
                    break;

                default:
                    throw new IllegalStateException();
            }

        final Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Ascent is negative, so centerY is 0.66 of its magnitude: with ascent -50, centerY is 33.
        final float centerY = Y_PER_ASCENT * fontMetrics.ascent;

        final float y;
        // With ascent -50, descent 12 and height 100: TOP gives -50 + 33 = -17, CENTER_VERTICAL
        // gives -50 + (33 + 100) / 2 = 16.5, and BOTTOM gives 100 - 50 - 12 = 38.
        switch (mVerticalGravity) {
            default:
            case Gravity.TOP:
                y = fontMetrics.ascent + centerY;
                break;

            case Gravity.CENTER_VERTICAL:
                float clipped = centerY + (float) getHeight();
                y = fontMetrics.ascent + (clipped / 2f);
                break;

            case Gravity.BOTTOM:
                y = (float) getHeight() + fontMetrics.ascent - fontMetrics.descent;
                break;
        }

        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();
        // A StaticLayout already aligns its lines within the full view width.
        canvas.translate(mLayout == mCachedLayout ? x : 0f, y);
        mLayout.draw(canvas);
        canvas.restore();
    }
}
