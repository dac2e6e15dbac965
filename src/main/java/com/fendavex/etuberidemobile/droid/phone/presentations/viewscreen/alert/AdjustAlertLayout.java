/*
 * Lays out the adjust alert as a custom view group: it inflates its children from a layout
 * resource, then sizes and places each one itself from the base width and height provided by
 * BaseAspectLayout, using fractions written in ten-thousandths. onMeasure must run before
 * onLayout, because placement reads measured sizes and the slider's thumb size, which are both set
 * during measuring. onDraw paints two rounded rectangles at the bounds onLayout gave the outer and
 * inner background children. The title font is reduced further for Chinese or Japanese locales
 * only when that makes the text fit.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.LocaleList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.BaseAspectLayout;

import java.util.Locale;

public final class AdjustAlertLayout extends BaseAspectLayout {

  /**
   * Paints are created once and reused so onDraw allocates nothing.
   */
  private final Paint mBackgroundPaint;
  private final View mBackgroundView;
  private final TextView mTitleView;
  private final Paint mInnerBackgroundPaint;
  private final View mInnerBackgroundView;
  private final TextView mCurrentValueTextView;
  private final TextView mMinimumValueTextView;
  private final TextView mMaximumValueTextView;
  private final AdjustAlertSlider mSliderView;

  public AdjustAlertLayout(Context context, @Nullable AttributeSet attributeSet) {
    super(context, attributeSet);
    mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mInnerBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    inflate(context, R.layout.fragment_adjust_alert_dialog, this);
    mBackgroundView = findViewById(R.id.background);
    mTitleView = findViewById(R.id.title);
    mInnerBackgroundView = findViewById(R.id.inner_background);
    mCurrentValueTextView = findViewById(R.id.current_value);
    mMinimumValueTextView = findViewById(R.id.minimum_value);
    mMaximumValueTextView = findViewById(R.id.maximum_value);
    mSliderView = findViewById(R.id.slider);
    // View groups skip onDraw by default; without this the rounded backgrounds would never be
    // painted.
    setWillNotDraw(false);
    mBackgroundPaint.setStyle(Paint.Style.FILL);
    mBackgroundPaint.setColor(context.getColor(R.color.colorAlertBackground));
    mInnerBackgroundPaint.setStyle(Paint.Style.FILL);
    mInnerBackgroundPaint.setColor(context.getColor(R.color.colorAlertInnerBackground));
  }

  public AdjustAlertLayout(Context context) {
    this(context, null);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getBaseWidth();
    int height = getBaseHeight();
    // With no usable base size the children stay unmeasured, and onLayout bails out on the same
    // test.
    if (width <= 0 || height <= 0) {
      return;
    }
    // Integer math, multiply then divide: a base of 1000 by 2000 px gives a background of 833 by
    // 1136 px.
    measureChildWithSize(mBackgroundView, width * 8333 / 10000,
        height * 5682 / 10000);
    int titleHeight = height * 1949 / 10000;
    // The title is narrower than the background by 4.4% of the base width; half of this width is
    // also used for each bound label.
    int titleWidth = mBackgroundView.getMeasuredWidth() - width * 440 / 10000;
    setTitleTextSize(height, titleWidth);
    measureChildWithSize(mTitleView, titleWidth, titleHeight);
    measureChildWithSize(mInnerBackgroundView, width * 7889 / 10000,
        height * 4123 / 10000);
    // Example: height 2000 gives 2000 * 844 / 10000 = 168, times 1.1 = 184.8 px.
    mCurrentValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 844 / 10000 * TEXT_SIZE_PER_HEIGHT);
    measureChildWithSize(mCurrentValueTextView, mInnerBackgroundView.getMeasuredWidth(), height * 2604 / 10000);
    mMinimumValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 390 / 10000 * TEXT_SIZE_PER_HEIGHT);
    measureChildWithSize(mMinimumValueTextView, titleWidth / 2, height * 1270 / 10000);
    mMaximumValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 390 / 10000 * TEXT_SIZE_PER_HEIGHT);
    measureChildWithSize(mMaximumValueTextView, titleWidth / 2, height * 1270 / 10000);
    // This padding equals the 220 offsets used in onLayout, so the bound labels line up with the
    // thumb's end positions.
    mSliderView.setPadding(width * 220 / 10000, 0,
        width * 220 / 10000, 0);
    // The thumb size depends on the inner background's measured height, so the inner background
    // must be measured first.
    mSliderView.setThumbSize(mInnerBackgroundView.getMeasuredHeight() * 779 / 10000);
    measureChildWithSize(mSliderView, mInnerBackgroundView.getMeasuredWidth() - width * 880 / 10000,
        height * 487 / 10000);
  }

  @Override
  protected void onLayout(boolean anyChanged, int left, int top, int right, int bottom) {
    int width = getBaseWidth();
    int height = getBaseHeight();
    if (width <= 0 || height <= 0) {
      return;
    }
    int top_ = getPaddingTop();
    // Centers the background horizontally within the padded width.
    int left_ = (getWidth() + getPaddingLeft() - getPaddingRight() - mBackgroundView.getMeasuredWidth()) / 2;
    top_ += height * 1700 / 10000;
    layoutChild(mBackgroundView, left_, top_);
    int textTop_ = top_;
    // The title starts 2.6% of the height above the background's top edge.
    textTop_ -= height * 260 / 10000;
    layoutChild(mTitleView, left_ + width * 220 / 10000, textTop_);
    layoutChild(mInnerBackgroundView, (getWidth() - mInnerBackgroundView.getMeasuredWidth()) / 2,
        top_ + height * 1429 / 10000);
    // The slider's bottom edge sits at 54.87% of the base height below the top padding,
    // independent of where the background ended up.
    layoutChild(mSliderView, (getWidth() - mSliderView.getMeasuredWidth()) / 2,
        height * 5487 / 10000 + getPaddingTop() - mSliderView.getMeasuredHeight());
    // At the minimum, the slider draws the thumb from its left padding, so its center is slider
    // left + padding + half the thumb; the label is centered on that point, 3.9% of the height
    // above the slider's top. The slider must be laid out before this.
    layoutChild(mMinimumValueTextView,
        mSliderView.getLeft() + width * 220 / 10000 + mSliderView.getThumbSize() / 2 - mMinimumValueTextView.getMeasuredWidth() / 2,
        mSliderView.getTop() - height * 390 / 10000 - mMinimumValueTextView.getMeasuredHeight() / 2);
    // Mirrors the minimum label: at the maximum, the thumb ends at the right padding, so its
    // center is slider right - padding - half the thumb.
    layoutChild(mMaximumValueTextView,
        mSliderView.getRight() - width * 220 / 10000 - mSliderView.getThumbSize() / 2 - mMaximumValueTextView.getMeasuredWidth() / 2,
        mSliderView.getTop() - height * 390 / 10000 - mMaximumValueTextView.getMeasuredHeight() / 2);
    // Centered on the full view width, ignoring padding, 12.02% of the height above the slider.
    layoutChild(mCurrentValueTextView,
        (getWidth() - mCurrentValueTextView.getMeasuredWidth()) / 2,
        mSliderView.getTop() - height * 1202 / 10000 - mCurrentValueTextView.getMeasuredHeight() / 2);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Children are drawn after onDraw, so these rectangles appear behind the background child
    // views rather than over them.
    float radius = getBaseHeight() * 0.0179f;
    canvas.drawRoundRect(mBackgroundView.getLeft(), mBackgroundView.getTop(),
        mBackgroundView.getRight(), mBackgroundView.getBottom(), radius, radius, mBackgroundPaint);
    radius = getBaseHeight() * 0.0065f;
    canvas.drawRoundRect(mInnerBackgroundView.getLeft(), mInnerBackgroundView.getTop(),
        mInnerBackgroundView.getRight(), mInnerBackgroundView.getBottom(), radius, radius,
        mInnerBackgroundPaint);
  }

  private static void measureChildWithSize(View child, int width, int height) {
    // EXACTLY specs force these sizes whatever the child's layout params request.
    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  // Shrinks the title for Chinese/Japanese when that alone makes it fit.
  private void setTitleTextSize(int measuredHeight, int measuredWidth) {
    // The caller passes the base height, so the font is 3.33% of it. The whole text is measured as
    // one line at that size. Example with a limit of 700: a width of 780 shrinks to 663 and is
    // reduced; a width of 900 would still be 765, so it keeps the full size.
    float size =  measuredHeight * TITLE_SMALL_SIZE_PERCENTAGE;
    mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    CharSequence text = mTitleView.getText();
    float textSize = mTitleView.getPaint().measureText(text, 0, text.length());
    if (textSize > measuredWidth && isCJK() && (textSize * TITLE_CJK_RATIO) <= measuredWidth) {
      mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * TITLE_CJK_RATIO);
    }
  }

  /**
   * Multiplier applied to every height-derived text size except the title's.
   */
  private static final float TEXT_SIZE_PER_HEIGHT = 1.1f;
  private static final float TITLE_SMALL_SIZE_PERCENTAGE = 0.0333f;

  private static final float TITLE_CJK_RATIO = 0.85f;

  /**
   * Only the primary locale's language is compared, so every Chinese or Japanese regional variant
   * counts. An empty locale list or a null locale gives false.
   */
  private boolean isCJK() {
    Configuration config = getResources().getConfiguration();
    final Locale locale;
    // LocaleList exists from API 24; older releases only have the single locale field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      LocaleList list = config.getLocales();
      locale = list.isEmpty() ? null : list.get(0);
    } else {
      locale = config.locale;
    }
    if (locale == null) {
      return false;
    }
    String language = locale.getLanguage();
    return language.equals(Locale.CHINESE.getLanguage()) ||
      language.equals(Locale.JAPANESE.getLanguage());
  }
}
