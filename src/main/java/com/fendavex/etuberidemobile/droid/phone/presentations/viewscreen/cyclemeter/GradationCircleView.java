/*
 * Paints a filled circle with a radial gradient whose visible radius grows from a minimum to a
 * maximum as a 0–100 gradation value rises. The colour, centre and radius setters rebuild the
 * paint's RadialGradient shader. setGradationValue only triggers a redraw, because onDraw shrinks
 * the whole circle by scaling the canvas around the centre, which scales the shader with it. The
 * gradient stops come from an array resource, or from a fixed three-stop list in the layout editor
 * preview.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.cyclemeter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.fendavex.etuberidemobile.droid.phone.R;

/**
 * グラデーションの円を描画するView
 */
public class GradationCircleView extends View {
    /** 円の開始色 */
    private int mStartColor = Color.YELLOW;
    /** 円の終了色 */
    private int mEndColor = Color.TRANSPARENT;
    /** グラデーション値 */
    private float gradationValue = 0;
    /** 中心位置(X) */
    private float contextX = 0f;
    /** 中心位置(Y) */
    private float contextY = 0f;
    /** 最小の半径 */
    private float mMinRadius;
    /** 最大の半径 */
    private float mMaxRadius;
    /** 描画用ペイント */
    private final Paint mPaint;
    /** グラデーションのストップリスト */
    private final float[] mGradationStops;

    /**
     * コンストラクタ
     *
     * @param context View生成元のContext
     */
    public GradationCircleView(Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ
     *
     * @param context View生成元のContext
     * @param attrs   xmlタグに定義された属性
     */
    public GradationCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        // エディタプレビュー
        if (isInEditMode()) {
            // Three stops match the three colours built in drawGradationCircle. RadialGradient
            // rejects colour and position arrays of different lengths, so the resource array must
            // also hold three entries.
            mGradationStops = new float[]{0f, 0.5f, 1f};
        } else {
            mGradationStops = getGradationPointList(R.array.assist_back_gradation_circle_point);
        }
    }

    /**
     * 円の開始色を設定
     *
     * @param circleStartColor 開始色
     */
    public void setCircleStartColor(int circleStartColor) {
        mStartColor = circleStartColor;
        drawGradationCircle();
        invalidate();
    }

    /**
     * グラデーション値を取得
     *
     * @return グラデーション値
     */
    public float getGradationValue() {
        return gradationValue;
    }

    /**
     * グラデーション値を設定
     *
     * @param gradationValue グラデーション値
     */
    public void setGradationValue(float gradationValue) {
        this.gradationValue = gradationValue;
        invalidate();
    }

    /**
     * 円の終了色を設定
     *
     * @param circleEndColor 終了色
     */
    public void setCircleEndColor(int circleEndColor) {
        mEndColor = circleEndColor;
        drawGradationCircle();
        invalidate();
    }

    /**
     * 中心位置を設定
     *
     * @param contextX 中心位置(X)
     * @param contextY 中心位置(Y)
     */
    public void setCenter(float contextX, float contextY) {
        this.contextX = contextX;
        this.contextY = contextY;

        drawGradationCircle();
        invalidate();
    }

    /**
     * 半径を設定
     *
     * @param minRadius 最小半径
     * @param maxRadius 最大半径
     */
    public void setRadius(float minRadius, float maxRadius) {
        mMinRadius = minRadius;
        mMaxRadius = maxRadius;

        drawGradationCircle();
        invalidate();
    }

    /**
     * 円の開始色を取得
     *
     * @return 開始色
     */
    public int getCircleStartColor() {
        return mStartColor;
    }

    /**
     * 円の終了色を取得
     *
     * @return 終了色
     */
    public int getCircleEndColor() {
        return mEndColor;
    }

    /**
     * パラメータの初期化
     *
     * @param startColor 開始色
     * @param endColor   終了色
     */
    public void init(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        drawGradationCircle();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A value at or near zero draws nothing, leaving the area empty rather than showing a
        // circle of the minimum radius.
        if (gradationValue <= 1E-7f) {
            return;
        }

        // save and restore keep the scale from affecting later drawing on the same canvas.
        canvas.save();
        // Maps the value to a fraction of the maximum radius: with min 50, max 100 and value 50,
        // scale is (50 + 50 * 50 / 100) / 100 = 0.75, so the circle appears with radius 75.
        float scale = (mMinRadius + ((mMaxRadius - mMinRadius) * gradationValue / 100f)) / mMaxRadius;
        canvas.scale(scale, scale, contextX, contextY);
        canvas.drawCircle(contextX, contextY, mMaxRadius, mPaint);
        canvas.restore();
    }

    /**
     * グラデーション円のシェーダーを設定する
     */
    private void drawGradationCircle() {
        // No shader is built while the maximum radius is not positive. Colours and centre set
        // before setRadius are stored, and they take effect only once setRadius supplies a
        // positive maximum and calls this again.
        if (mMaxRadius <= 0f) {
            return;
        }

        // Repeating the start colour keeps the area between the first two stops solid before it
        // fades to the end colour; with the preview stops 0, 0.5 and 1, the inner half is solid.
        int[] circleColors = new int[]{mStartColor, mStartColor, mEndColor};
        Shader gradientShader = new RadialGradient(
                contextX, contextY, mMaxRadius, circleColors, mGradationStops, Shader.TileMode.CLAMP
        );
        mPaint.setShader(gradientShader);
    }

    /**
     * xmlリソースからグラデーションのstopsリストを取得
     *
     * @param resourceId リソースID
     * @return グラデーションのstopsリスト
     */
    private float[] getGradationPointList(int resourceId) {
        TypedArray points = getResources().obtainTypedArray(resourceId);
        int pointSize = points.length();
        float[] pointList = new float[pointSize];
        for (int index = 0; index < pointSize; index++) {
            // Undefined entries become 0f, and the TypedArray is recycled before the list is
            // returned.
            pointList[index] = points.getFloat(index, 0f);
        }
        points.recycle();
        return pointList;
    }
}
