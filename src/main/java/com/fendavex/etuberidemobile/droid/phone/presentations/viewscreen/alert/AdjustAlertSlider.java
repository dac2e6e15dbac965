/*
 * Draws a thumb drawable over a background track, at a horizontal position proportional to where
 * the value lies between the minimum and maximum. Each setter stores the value and invalidates
 * only when it changes. The layout sets the thumb size while measuring, and nothing is drawn while
 * the maximum is not above the minimum.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.math.MathUtils;

import com.fendavex.etuberidemobile.droid.phone.R;

import java.util.Objects;

public final class AdjustAlertSlider extends View {

  private int mValue;
  private int mMinimum;
  private int mMaximum;
  private final Drawable mThumbDrawable;

  public AdjustAlertSlider(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    mValue = 0;
    mMinimum = 0;
    mMaximum = 0;
    setBackgroundResource(R.drawable.ic_number_slider);
    // Construction fails at once if the thumb drawable cannot be loaded.
    mThumbDrawable = Objects.requireNonNull(context.getDrawable(R.drawable.ic_dot_slider));
    // Together with verifyDrawable, this lets the thumb's own invalidations redraw this view.
    mThumbDrawable.setCallback(this);
  }

  public AdjustAlertSlider(Context context) {
    this(context, null);
  }

  public void setThumbSize(int thumbSize) {
    // Only the size lives in the bounds; the position comes from translating the canvas in onDraw.
    // Until this is called the bounds are empty, so the thumb has zero size.
    mThumbDrawable.setBounds(0, 0, thumbSize, thumbSize);
  }

  public int getThumbSize() {
    return mThumbDrawable.getBounds().width();
  }

  public void setValue(int value) {
    if (value == mValue) {
      return;
    }
    mValue = value;
    invalidate();
  }

  public void setMinimum(int minimum) {
    if (minimum == mMinimum) {
      return;
    }
    mMinimum = minimum;
    invalidate();
  }

  public void setMaximum(int maximum) {
    if (maximum == mMaximum) {
      return;
    }
    mMaximum = maximum;
    invalidate();
  }

  @Override
  protected boolean verifyDrawable(Drawable who) {
    return super.verifyDrawable(who) || who == mThumbDrawable;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Also avoids dividing by zero when both bounds are equal, for example both still 0.
    if (mMaximum <= mMinimum) {
      return;
    }
    int save = canvas.save();
    int thumbWidth = mThumbDrawable.getBounds().width();
    int thumbHeight = mThumbDrawable.getBounds().height();
    // The track excludes the thumb's width, so the thumb stays between the paddings at both
    // extremes.
    int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth;
    int bounded = MathUtils.clamp(mValue, mMinimum, mMaximum);
    // Example: bounds -5 to 5 with value 2 give 7 / 10 = 0.7, so on a 400 px track the thumb sits
    // 280 px past the left padding; a value of 9 is clamped to 5 and gives 1.0.
    float percentage = (bounded - mMinimum) / (float) (mMaximum - mMinimum);
    // The thumb is centered vertically; save and restoreToCount keep the translation from
    // affecting later drawing.
    canvas.translate(getPaddingLeft() + trackWidth * percentage, (getHeight() - thumbHeight) / 2f);
    mThumbDrawable.draw(canvas);
    canvas.restoreToCount(save);
  }
}
