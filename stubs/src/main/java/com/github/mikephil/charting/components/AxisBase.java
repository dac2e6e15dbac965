// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1 API), not served from Maven Central:
// an axis: its range, its label values (mEntries, set by the axis renderer) and how labels and lines look.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

/**
 * Holds an axis' range, label values and look for the renderers. Unlike MPAndroidChart, the label
 * count stays at its default of 6, since there is no setLabelCount, and the axis line width has no
 * setter.
 */
public abstract class AxisBase extends ComponentBase {
    public float[] mEntries = new float[] {};
    public float[] mCenteredEntries = new float[] {};
    public int mEntryCount;
    public int mDecimals;
    public float mAxisMaximum = 0f;
    public float mAxisMinimum = 0f;
    public float mAxisRange = 0f;

    protected ValueFormatter mAxisValueFormatter;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    private int mLabelCount = 6;
    private int mGridColor = Color.GRAY;
    private float mGridLineWidth = 1f;
    private int mAxisLineColor = Color.GRAY;
    private final float mAxisLineWidth = 1f;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    /**
     * The width is given in dp and kept in pixels.
     */
    public void setGridLineWidth(float width) {
        mGridLineWidth = Utils.convertDpToPixel(width);
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    /**
     * Without a formatter of its own, labels show the values with the axis' decimals.
     */
    public ValueFormatter getValueFormatter() {
        if (mAxisValueFormatter == null) {
            mAxisValueFormatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // MPAndroidChart's default formatter uses a DecimalFormat with thousands
                    // grouping, so 12000 reads "12,000" there but "12000" here.
                    return String.format("%." + mDecimals + "f", value);
                }
            };
        }
        return mAxisValueFormatter;
    }

    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) return "";
        return getValueFormatter().getAxisLabel(mEntries[index], this);
    }

    public String getLongestLabel() {
        String longest = "";
        for (int i = 0; i < mEntries.length; i++) {
            String text = getFormattedLabel(i);
            if (text != null && longest.length() < text.length()) longest = text;
        }
        return longest;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /**
     * Takes the data range for the ends not set by the app; an empty range is widened by 1 each way.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (min == max) {
            max = max + 1f;
            min = min - 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }
}
