// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1 API), not served from Maven Central:
// a vertical axis, on the left or the right of the content.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;

public class YAxis extends AxisBase {
    private final AxisDependency mAxisDependency;
    private int mZeroLineColor = Color.GRAY;

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    /**
     * The width the labels need beside the content.
     */
    public float getRequiredWidthSpace(Paint paint) {
        paint.setTextSize(mTextSize);
        return paint.measureText(getLongestLabel()) + getXOffset() * 2f;
    }
}
