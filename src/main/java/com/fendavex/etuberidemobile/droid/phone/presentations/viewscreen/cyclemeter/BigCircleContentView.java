/*
 * Draws one unit label, centred horizontally near the bottom of the view, with a text size that
 * follows the view height. The label starts empty, so nothing is drawn until setMeasureEnum
 * supplies a unit string. The layout editor preview instead shows a fixed unit so the text is
 * visible at design time.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.cyclemeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.models.MeasureEnum;

public class BigCircleContentView extends View {
    /** テキストサイズの係数 */
    private static final float TEXT_SIZE_PER_HEIGHT = 1.26f;
    /** 単位のテキストペイント */
    private final TextPaint mUnitTextPaint;
    /** 単位のテキスト */
    private String mUnitText = "";

    /**
     * コンストラクタ
     *
     * @param context View生成元のContext
     */
    public BigCircleContentView(Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ
     *
     * @param context View生成元のContext
     * @param attrs   xmlタグに定義された属性
     */
    public BigCircleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Centre alignment makes the x passed to drawText in onDraw the middle of the text, so
        // width / 2 centres the label.
        mUnitTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mUnitTextPaint.setColor(context.getColor(R.color.font_color));
        mUnitTextPaint.setTextAlign(Paint.Align.CENTER);

        // エディタプレビュー
        if (isInEditMode()) {
            mUnitText = context.getString(R.string.in_item_kmh);
        } else {
            mUnitTextPaint.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_regular));
        }
    }

    /**
     * 単位をテキストを変更する
     *
     * @param measureEnum 単位
     */
    public void setMeasureEnum(MeasureEnum measureEnum) {
        String unit = measureEnum.getMeasureString(getContext());
        // Skipping an equal string avoids a redraw when the same unit is set repeatedly.
        if (unit.equals(mUnitText)) {
            return;
        }

        mUnitText = unit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // サイズ変更時にテキストサイズを変更する
        mUnitTextPaint.setTextSize(h * 0.0629f * TEXT_SIZE_PER_HEIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!mUnitText.isEmpty()) {
            // The baseline sits at 81.29% of the height, e.g. y ≈ 813 px for a view 1000 px tall.
            canvas.drawText(mUnitText, getWidth() / 2f, getHeight() * 0.8129f, mUnitTextPaint);
        }
    }
}
