/*
 * Each data set draws across the whole slot, so several sets overlap, unlike the library, which
 * places grouped sets side by side in each slot.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Stand-in for MPAndroidChart 2.1's BarChart: one bar per entry in the slot of its x index,
 * coloured by its position in the data set (a stacked bar's parts by their place in the stack), with a grey shadow up to the top if asked for.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, float yMin, float yMax, int xCount) {
        RectF content = mViewPortHandler.getContentRect();
        float slot = content.width() / xCount;
        int setIndex = 0;
        for (BarDataSet set : mData.getDataSets()) {
            float space = slot * set.getBarSpacePercent() / 100f;
            for (int i = 0; i < set.getYVals().size(); i++) {
                BarEntry e = set.getYVals().get(i);
                float x = content.left + slot * e.getXIndex() + space / 2f;
                float zero = toY(Math.max(0f, yMin), yMin, yMax);
                float y = toY(e.getVal(), yMin, yMax);
                mRenderPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mRenderPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x, content.top, x + slot - space, content.bottom, mRenderPaint);
                }
                if (e.getVals() == null) {
                    mRenderPaint.setColor(set.getColor(i));
                    canvas.drawRect(x, Math.min(y, zero), x + slot - space, Math.max(y, zero), mRenderPaint);
                } else {
                    float base = 0f;
                    for (int k = 0; k < e.getVals().length; k++) {
                        mRenderPaint.setColor(set.getColor(k));
                        float bottom = toY(base, yMin, yMax);
                        base += e.getVals()[k];
                        canvas.drawRect(x, toY(base, yMin, yMax), x + slot - space, bottom, mRenderPaint);
                    }
                }
                // The value goes just above the bar's end even for a negative bar, whereas the
                // library puts a negative bar's value below its end.
                float valueY = mDrawValueAboveBar ? y - dp(3f) : y + dp(12f);
                drawValue(canvas, set, setIndex, e, x + (slot - space) / 2f, valueY);
            }
            setIndex++;
        }
    }
}
