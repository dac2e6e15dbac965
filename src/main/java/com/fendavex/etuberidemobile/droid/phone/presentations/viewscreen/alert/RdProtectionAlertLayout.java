/*
 * Sizes and places four children (background, title, inner background, icon) as fixed fractions of
 * the base width and height from BaseAspectLayout, and paints rounded rectangles under the two
 * background views. onMeasure sizes each child exactly, onLayout positions them from those
 * measured sizes, and onDraw paints within the laid-out bounds, so the three depend on that order.
 * The title's text size is chosen on every measure and is shrunk by 15% only for Chinese or
 * Japanese when that makes it fit.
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

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.presentations.BaseAspectLayout;

import java.util.Locale;

public final class RdProtectionAlertLayout extends BaseAspectLayout {
    /**
     * Used both to estimate the shrunk text width and to scale the shrunk text size.
     */
    private static final float TITLE_CJK_RATIO = 0.85f;
    /**
     * Title size as a fraction of base height; a base height of 1000 px gives 33.3 px text.
     */
    private static final float TITLE_SMALL_SIZE_PERCENTAGE = 0.0333f;

    private final View mBackgroundView;
    private final TextView mTitleView;
    private final View mInnerBackgroundView;
    private final View mIconView;
    private final Paint mBackgroundPaint;
    private final Paint mInnerBackgroundPaint;

    public RdProtectionAlertLayout(final Context context) {
        this(context, null);
    }

    public RdProtectionAlertLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        inflate(context, R.layout.fragment_rd_protection_alert_dialog, this);

        mBackgroundView = findViewById(R.id.background);
        mTitleView = findViewById(R.id.title);
        mInnerBackgroundView = findViewById(R.id.inner_background);
        mIconView = findViewById(R.id.icon);

        // Drawing is enabled because onDraw paints the rounded rectangles, which a ViewGroup
        // otherwise skips.
        setWillNotDraw(false);

        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(context.getColor(R.color.colorAlertBackground));

        mInnerBackgroundPaint.setStyle(Paint.Style.FILL);
        mInnerBackgroundPaint.setColor(context.getColor(R.color.colorAlertInnerBackground));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int baseWidth = getBaseWidth();
        final int baseHeight = getBaseHeight();
        // Without positive base sizes there is nothing to scale from, so no child is resized here.
        if (baseWidth <= 0 || baseHeight <= 0) {
            return;
        }

        // calc background width and height
        final int bgWidth = baseWidth * 8333 / 10000;
        // Sizes are in ten-thousandths with truncating integer math; a 1000 by 1000 base gives an
        // 833 by 568 background.
        final int bgHeight = baseHeight * 5682 / 10000;
        measureChildWithSize(mBackgroundView, bgWidth, bgHeight);

        // calc title width and height
        final int labelHeight = baseHeight * 1949 / 10000;
        // The title is narrower than the background by 4.4% of the base width, e.g. 833 - 44 =
        // 789, and onLayout offsets it by half that so it stays horizontally centered.
        final int labelWidth = mBackgroundView.getMeasuredWidth() - baseWidth * 440 / 10000;
        // Text size must be set before the title is measured so the measure uses the chosen size.
        setTitleTextSize(baseHeight, labelWidth);
        measureChildWithSize(mTitleView, labelWidth, labelHeight);

        // calc inner background width and height
        final int innerBgWidth = baseWidth * 7889 / 10000;
        final int innerBgHeight = baseHeight * 4123 / 10000;
        measureChildWithSize(mInnerBackgroundView, innerBgWidth, innerBgHeight);

        // calc icon width and height
        final int iconWidth = mInnerBackgroundView.getMeasuredWidth();
        final int iconHeight = baseHeight * 2922 / 10000;
        measureChildWithSize(mIconView, iconWidth, iconHeight);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int baseWidth = getBaseWidth();
        final int baseHeight = getBaseHeight();
        if (baseWidth <= 0 || baseHeight <= 0) {
            return;
        }

        final int paddingTop = getPaddingTop();

        // layout background
        final int bgTop = paddingTop + baseHeight * 1700 / 10000;
        // The background is centered within the padding, e.g. (1000 - 833) / 2 = 83 with no
        // padding.
        final int bgLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - mBackgroundView.getMeasuredWidth()) / 2;
        layoutChild(mBackgroundView, bgLeft, bgTop);

        // layout title
        final int titleTop = bgTop - baseHeight * 260 / 10000;
        final int titleLeft = bgLeft + baseWidth * 220 / 10000;
        layoutChild(mTitleView, titleLeft, titleTop);

        // layout inner background
        final int innerBgTop = bgTop + baseHeight * 1429 / 10000;
        // Unlike the background, the inner background and icon are centered on the full width,
        // ignoring padding.
        final int innerBgLeft = (getWidth() - mInnerBackgroundView.getMeasuredWidth()) / 2;
        layoutChild(mInnerBackgroundView, innerBgLeft, innerBgTop);

        // layout icon
        final int iconTop = (mInnerBackgroundView.getBottom() + mInnerBackgroundView.getTop() - mIconView.getMeasuredHeight()) / 2;
        final int iconLeft = (getWidth() - mIconView.getMeasuredWidth()) / 2;
        layoutChild(mIconView, iconLeft, iconTop);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Rounded rectangles drawn here appear behind the children, which are drawn after onDraw;
        // a 1000 px base height gives a 17.9 px radius here and 6.5 px for the inner one.
        final float bgCornerRadius = getBaseHeight() * 0.0179f;
        canvas.drawRoundRect(mBackgroundView.getLeft(), mBackgroundView.getTop(), mBackgroundView.getRight(),
                mBackgroundView.getBottom(), bgCornerRadius, bgCornerRadius, mBackgroundPaint);

        final float rbgCornerRadius = getBaseHeight() * 0.0065f;
        canvas.drawRoundRect(mInnerBackgroundView.getLeft(), mInnerBackgroundView.getTop(), mInnerBackgroundView.getRight(),
                mInnerBackgroundView.getBottom(), rbgCornerRadius, rbgCornerRadius, mInnerBackgroundPaint);
    }

    private static void measureChildWithSize(final View view, final int width, final int height) {
        // EXACTLY forces each child to the computed size regardless of its own layout parameters.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * タイトルの文字サイズを設定する。<br>
     * <br>
     * 幅に収まらない場合、言語が中国語または日本語で、縮小すれば収まるときは文字サイズを縮小する。<br>
     */
    private void setTitleTextSize(final int baseHeight, final int labelWidth) {
        // Starting from the full size on every call keeps an earlier shrink from sticking once the
        // text fits again.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseHeight * TITLE_SMALL_SIZE_PERCENTAGE);

        final CharSequence text = mTitleView.getText();
        final float measuredTextWidth = mTitleView.getPaint().measureText(text, 0, text.length());
        // measureText uses the paint just resized, so the width matches the full-size text.
        if (measuredTextWidth <= labelWidth) {
            return;
        }
        // Text in other languages keeps the full size even when it is too wide.
        if (!isCJK()) {
            return;
        }

        // Example: full text 900 px wide in a 789 px label; 900 * 0.85 = 765 fits, so Chinese or
        // Japanese text is drawn at 28.3 px with a 1000 px base height.
        final float smallTextWidth = measuredTextWidth * TITLE_CJK_RATIO;
        if (smallTextWidth > labelWidth) {
            return;
        }

        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseHeight * TITLE_SMALL_SIZE_PERCENTAGE * TITLE_CJK_RATIO);
    }

    /**
     * 現在のロケールの言語が中国語または日本語かを確認する。
     */
    private boolean isCJK() {
        final Locale locale;

        final Configuration configuration = getResources().getConfiguration();
        // From Android N only the first locale in the list is checked, and an empty list counts as
        // not CJK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final LocaleList locales = configuration.getLocales();
            if (locales.isEmpty()) {
                locale = null;
            } else {
                locale = locales.get(0);
            }
        } else {
            locale = configuration.locale;
        }

        if (locale == null) {
            return false;
        }

        final String language = locale.getLanguage();
        // Only the language code is compared, so every Chinese or Japanese regional variant
        // matches.
        return language.equals(Locale.CHINESE.getLanguage())
                || language.equals(Locale.JAPANESE.getLanguage());
    }
}
