// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1 API), not served from Maven Central:
// the renderer of the horizontal axis; apps subclass it to choose the label values.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Places and draws the horizontal axis' labels, grid lines and axis line.
 */
public class XAxisRenderer extends AxisRenderer {
    protected final XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        super.computeAxisValues(min, max);
        computeSize();
    }

    /**
     * Measures the longest label into the axis' label width and height.
     */
    protected void computeSize() {
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        mXAxis.mLabelWidth = Math.round(mAxisLabelPaint.measureText(mXAxis.getLongestLabel()));
        mXAxis.mLabelHeight = Math.round(metrics.descent - metrics.ascent);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) return;
        preparePaints();
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
            ? mViewPortHandler.contentBottom() + mXAxis.getYOffset() - metrics.ascent
            : mViewPortHandler.contentTop() - mXAxis.getYOffset() - metrics.descent;
        // Every label value is drawn here, even one whose x falls outside the content.
        // MPAndroidChart draws only labels inside the view port.
        for (int i = 0; i < mXAxis.mEntryCount && i < mXAxis.mEntries.length; i++) {
            c.drawText(mXAxis.getFormattedLabel(i), toPixel(mXAxis.mEntries[i], true), y, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        preparePaints();
        for (int i = 0; i < mXAxis.mEntryCount && i < mXAxis.mEntries.length; i++) {
            float x = toPixel(mXAxis.mEntries[i], true);
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        preparePaints();
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
