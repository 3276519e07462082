package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.1's LineChart: each data set as a line from point to point in
 * the middle of each x slot, with its circles, and the area under it filled down to the fill
 * formatter's position (the bottom of the scale without one).
 */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas, float yMin, float yMax, int xCount) {
        RectF content = mViewPortHandler.getContentRect();
        float slot = content.width() / xCount;
        int setIndex = 0;
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                setIndex++;
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = content.left + slot * (e.getXIndex() + 0.5f);
                float y = toY(e.getVal(), yMin, yMax);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                float fillTo = set.getFillFormatter() != null
                        ? set.getFillFormatter().getFillLinePosition(set, this) : yMin;
                float fillY = Math.min(content.bottom, toY(fillTo, yMin, yMax));
                Path fill = new Path(line);
                fill.lineTo(content.left + slot * (entries.get(entries.size() - 1).getXIndex() + 0.5f), fillY);
                fill.lineTo(content.left + slot * (entries.get(0).getXIndex() + 0.5f), fillY);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
            mRenderPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mRenderPaint);
            mRenderPaint.setStrokeWidth(1f);
            for (Entry e : entries) {
                float x = content.left + slot * (e.getXIndex() + 0.5f);
                float y = toY(e.getVal(), yMin, yMax);
                if (set.isDrawCirclesEnabled()) {
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(set.getCircleColor());
                    // Circles are drawn solid here; the library by default leaves a hole in each.
                    canvas.drawCircle(x, y, dp(set.getCircleSize()), mRenderPaint);
                }
                drawValue(canvas, set, setIndex, e, x, y - dp(4f));
            }
            setIndex++;
        }
    }
}
