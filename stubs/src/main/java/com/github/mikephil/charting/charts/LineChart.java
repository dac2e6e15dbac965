// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1 API), not served from Maven Central:
// a line chart view, inflatable from layouts. It keeps its data, axes and renderers; on every draw it sets the
// axis ranges (the app's minimum/maximum, else the data's), lets the axis renderers compute the label values, and
// draws the grid background, grid and axis lines, the lines and circles of the data sets and the axis labels (through
// the axes' value formatters). Legend, description and value labels are kept but not drawn; there are no gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A View that recomputes its layout when the data or the size changes and again on each draw that
 * has data: computeAxes sets the axis ranges, lets the enabled renderers make their label values,
 * then shrinks the content area by the label space and the extra offsets, keeping at least 15 dp
 * on each side, and prepares both transformers to map values to pixels.
 */
public class LineChart extends View {
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMeasurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMinOffset = Utils.convertDpToPixel(15f);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    private YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    private LineData mData;
    private boolean mScaleEnabled = true;
    private boolean mTouchEnabled = true;
    private boolean mDrawGridBackground = false;
    private float mExtraRightOffset = 0f;
    private float mExtraBottomOffset = 0f;

    public LineChart(Context context) {
        super(context);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return mData;
    }

    /**
     * Sets the axis ranges from the data and lets the renderers compute the labels.
     */
    public void notifyDataSetChanged() {
        if (mData == null) return;
        computeAxes();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public XAxisRenderer getXAxisRenderer() {
        return mXAxisRenderer;
    }

    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) {
        mXAxisRenderer = xAxisRenderer;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public void setRendererLeftYAxis(YAxisRenderer rendererLeftYAxis) {
        mAxisRendererLeft = rendererLeftYAxis;
    }

    /**
     * The offset is given in dp and kept in pixels.
     */
    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraRightOffset() {
        return mExtraRightOffset;
    }

    /**
     * The offset is given in dp and kept in pixels.
     */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        notifyDataSetChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        computeAxes();
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        // Each data set is drawn, hidden ones too, unlike MPAndroidChart, which skips a set whose
        // isVisible is false.
        for (ILineDataSet dataSet : mData.getDataSets()) {
            drawDataSet(canvas, dataSet);
        }
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
    }

    private void computeAxes() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        if (mAxisLeft.isEnabled()) mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        if (mAxisRight.isEnabled()) mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
        if (mXAxis.isEnabled()) mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        calculateOffsets();
    }

    // The content area leaves room for the axis labels and the extra offsets.
    private void calculateOffsets() {
        float left = mAxisLeft.isEnabled() ? mAxisLeft.getRequiredWidthSpace(mMeasurePaint) : 0f;
        float right = (mAxisRight.isEnabled() ? mAxisRight.getRequiredWidthSpace(mMeasurePaint) : 0f) + mExtraRightOffset;
        float top = 0f;
        float bottom = mExtraBottomOffset;
        if (mXAxis.isEnabled()) {
            float labelSpace = mXAxis.mLabelHeight + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += labelSpace;
            } else {
                top += labelSpace;
            }
        }
        mViewPortHandler.restrainViewPort(Math.max(mMinOffset, left), Math.max(mMinOffset, top),
            Math.max(mMinOffset, right), Math.max(mMinOffset, bottom));
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet dataSet) {
        int count = dataSet.getEntryCount();
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry entry = dataSet.getEntryForIndex(i);
            points[i * 2] = entry.getX();
            points[i * 2 + 1] = entry.getY();
        }
        // Each set goes through the left-axis transformer whatever its axis dependency, unlike
        // MPAndroidChart, which picks the transformer by the set's axis.
        mLeftAxisTransformer.pointValuesToPixel(points);
        // Points are joined by straight segments only; the set's line mode (cubic, stepped) is not
        // read, unlike MPAndroidChart.
        if (count > 1) {
            Path path = new Path();
            path.moveTo(points[0], points[1]);
            for (int i = 1; i < count; i++) {
                path.lineTo(points[i * 2], points[i * 2 + 1]);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(dataSet.getColor());
            mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
            canvas.drawPath(path, mRenderPaint);
        }
        if (dataSet.isDrawCirclesEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                mRenderPaint.setColor(dataSet.getCircleColor(i));
                // Circles are a fixed 4 dp with a 2 dp hole that is always drawn, whereas
                // MPAndroidChart takes the set's circle radius, hole radius and hole switch.
                canvas.drawCircle(points[i * 2], points[i * 2 + 1], Utils.convertDpToPixel(4f), mRenderPaint);
                mRenderPaint.setColor(dataSet.getCircleHoleColor());
                canvas.drawCircle(points[i * 2], points[i * 2 + 1], Utils.convertDpToPixel(2f), mRenderPaint);
            }
        }
    }
}
