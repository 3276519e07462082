package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.1's Chart and BarLineChartBase (the chart library can't be had
 * here): a view that keeps the data it is given and draws it plainly: grid lines and labels of
 * the left y axis, the x labels, the data (by the subclass), the values, the description and the
 * legend. Without data it writes the no-data text. Touch, drag, zoom and animation settings are
 * kept; the chart does not move.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    /** Paint for the text shown when there is no data, see {@link #getPaint(int)}. */
    public static final int PAINT_INFO = 7;

    protected T mData;
    private String mDescription = "Description";
    private String mNoDataText = "No chart data available.";
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mDefaultFormat = new DecimalFormat("#.#");

    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom;
    private boolean mHighlightPerDrag = true;
    private boolean mDrawGridBackground = true;
    private float mDragDecelerationFrictionCoef = 0.9f;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * Only PAINT_INFO yields a paint in this stub; the library also hands out others, such as the
     * description paint, where this gives null.
     */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? mInfoPaint : null;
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

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /** The data is drawn at once: the stand-in does not animate. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Draws the data sets inside the content rectangle, values scaled between yMin and yMax. */
    protected abstract void drawData(Canvas canvas, float yMin, float yMax, int xCount);

    /** Screen y of a value. */
    protected float toY(float value, float yMin, float yMax) {
        float bottom = mViewPortHandler.getContentRect().bottom;
        return bottom - (value - yMin) / (yMax - yMin) * mViewPortHandler.getContentRect().height();
    }

    /** Writes an entry's value (through the data's formatter) centred at x, its baseline at y. */
    protected void drawValue(Canvas canvas, DataSet<?> set, int setIndex, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        ValueFormatter formatter = mData.getValueFormatter();
        String text = formatter != null
                ? formatter.getFormattedValue(e.getVal(), e, setIndex, mViewPortHandler)
                : mDefaultFormat.format(e.getVal());
        // Values are always drawn dark grey here, unlike the library, which uses the data set's
        // value colour.
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(mData.getValueTextSize()));
        canvas.drawText(text, x, y, mTextPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getYValCount() == 0) {
            if (mNoDataText != null) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }

        // The scale runs from the smallest to the largest value with no margin, unlike the
        // library, whose y axis adds space above and below the data by default.
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        int xCount = mData.getXVals().size();
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
                xCount = Math.max(xCount, e.getXIndex() + 1);
            }
        }
        if (mAxisLeft.isStartAtZeroEnabled()) {
            yMin = Math.min(0f, yMin);
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        float textSize = dp(mXAxis.getTextSize());
        boolean drawXLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean drawYLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()
                && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        boolean drawLegend = mLegend.isEnabled();
        float left = getPaddingLeft() + (drawYLabels ? dp(30f) : dp(4f));
        float top = getPaddingTop() + dp(12f)
                + (drawXLabels && mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? textSize * 1.5f : 0f);
        float right = getWidth() - getPaddingRight() - dp(4f);
        float bottom = getHeight() - getPaddingBottom() - dp(4f)
                - (drawXLabels && mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? textSize * 1.5f : 0f)
                - (drawLegend ? dp(14f) : 0f);
        mViewPortHandler.setContentRect(left, top, right, bottom);

        if (mDrawGridBackground) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mViewPortHandler.getContentRect(), mRenderPaint);
        }
        drawYAxis(canvas, mAxisLeft, yMin, yMax, left, true);
        // The right axis gets grid lines and its axis line but never labels, unlike the library,
        // which labels it by default.
        drawYAxis(canvas, mAxisRight, yMin, yMax, right, false);

        drawData(canvas, yMin, yMax, xCount);

        if (drawXLabels) {
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextSize(textSize);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            List<String> labels = mData.getXVals();
            float slot = (right - left) / xCount;
            // every label that fits: a label gets at least its own width
            int step = 1;
            // Labels are thinned by taking each as four text sizes wide instead of measuring the
            // labels as the library does.
            while (step < labels.size() && slot * step < textSize * 4) {
                step++;
            }
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + textSize * 1.2f : top - textSize * 0.4f;
            for (int i = 0; i < labels.size(); i += step) {
                canvas.drawText(labels.get(i), left + slot * (i + 0.5f), y, mTextPaint);
            }
        }

        if (mDescription != null && !mDescription.isEmpty()) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(dp(9f));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, right, bottom - dp(4f), mTextPaint);
        }

        if (drawLegend) {
            float x = left;
            float y = getHeight() - getPaddingBottom() - dp(4f);
            mTextPaint.setColor(mLegend.getTextColor());
            mTextPaint.setTextSize(dp(mLegend.getTextSize()));
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getColor(0));
                canvas.drawRect(x, y - dp(8f), x + dp(8f), y, mRenderPaint);
                x += dp(12f);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, y, mTextPaint);
                x += mTextPaint.measureText(label) + dp(12f);
            }
        }
    }

    /** Grid lines across the content and, on the left axis, their values. */
    private void drawYAxis(Canvas canvas, YAxis axis, float yMin, float yMax, float x, boolean labels) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(1f);
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        mTextPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < count; i++) {
            // Grid values split the range evenly instead of into the rounded steps the library
            // picks.
            float value = yMin + (yMax - yMin) * i / (count - 1);
            float y = toY(value, yMin, yMax);
            if (axis.isDrawGridLinesEnabled()) {
                mRenderPaint.setColor(axis.getGridColor());
                canvas.drawLine(mViewPortHandler.getContentRect().left, y,
                        mViewPortHandler.getContentRect().right, y, mRenderPaint);
            }
            if (labels && axis.isDrawLabelsEnabled()) {
                canvas.drawText(mDefaultFormat.format(value), outside ? x - dp(3f) : x + dp(3f), y, mTextPaint);
            }
        }
        mRenderPaint.setColor(axis.getAxisLineColor());
        canvas.drawLine(x, mViewPortHandler.getContentRect().top, x,
                mViewPortHandler.getContentRect().bottom, mRenderPaint);
    }
}
