// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1 API), not served from Maven Central:
// computes an axis' label values and draws its labels, grid lines and axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final Transformer mTrans;
    protected final AxisBase mAxis;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint();
    protected final Paint mAxisLinePaint = new Paint();

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    public void computeAxis(float min, float max, boolean inverted) {
        computeAxisValues(inverted ? max : min, inverted ? min : max);
    }

    /**
     * Labels at multiples of a round interval (1, 2, 5 or 10 times a power of ten) that gives about the axis'
     * label count between min and max.
     */
    protected void computeAxisValues(float min, float max) {
        double range = Math.abs(max - min);
        int labelCount = mAxis.getLabelCount();
        if (labelCount <= 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[] {};
            mAxis.mCenteredEntries = new float[] {};
            mAxis.mEntryCount = 0;
            return;
        }
        double rawInterval = range / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawInterval)));
        double significant = rawInterval / magnitude;
        double interval = (significant <= 1 ? 1 : significant <= 2 ? 2 : significant <= 5 ? 5 : 10) * magnitude;
        double low = Math.min(min, max);
        double first = Math.ceil(low / interval);
        int count = (int) (Math.floor(Math.max(min, max) / interval) - first) + 1;
        float[] entries = new float[Math.max(0, count)];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = (float) ((first + i) * interval);
        }
        mAxis.mEntries = entries;
        mAxis.mCenteredEntries = entries;
        mAxis.mEntryCount = entries.length;
        mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    // pixel position of an axis value: x for a horizontal axis, y for a vertical one
    protected float toPixel(float value, boolean horizontal) {
        float[] point = horizontal ? new float[] {value, 0f} : new float[] {0f, value};
        mTrans.pointValuesToPixel(point);
        return horizontal ? point[0] : point[1];
    }

    protected void preparePaints() {
        mAxisLabelPaint.setTextSize(mAxis.getTextSize());
        mAxisLabelPaint.setColor(mAxis.getTextColor());
        mGridPaint.setColor(mAxis.getGridColor());
        mGridPaint.setStrokeWidth(mAxis.getGridLineWidth());
        mAxisLinePaint.setColor(mAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mAxis.getAxisLineWidth());
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);
}
