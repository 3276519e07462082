package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.FillFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.1's LineDataSet: one line, its width, its point circles and the
 * area filled under it. The curve options and the highlight look are kept; the chart draws the
 * line straight from point to point.
 */
public class LineDataSet extends DataSet<Entry> {

    private boolean mDrawCubic;
    private float mCubicIntensity = 0.2f;
    private boolean mDrawCircles = true;
    private float mLineWidth = 1f;
    private float mCircleSize = 4f;
    private int mCircleColor = 0xff8ceaff;
    private int mHighLightColor = 0xffbbbbbb;
    private boolean mDrawHorizontalHighlightIndicator = true;
    private int mFillColor = 0xff8ceaff;
    private int mFillAlpha = 85;
    private FillFormatter mFillFormatter;
    private boolean mDrawFilled;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawCubic(boolean enabled) {
        mDrawCubic = enabled;
    }

    /**
     * Stored as given, while the library clamps the intensity to between 0.05 and 1.
     */
    public void setCubicIntensity(float intensity) {
        mCubicIntensity = intensity;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    /**
     * Stored as given, while MPAndroidChart 2.1 clamps the width to between 0.2 and 10 and
     * converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlightIndicator = enabled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setFillFormatter(FillFormatter formatter) {
        mFillFormatter = formatter;
    }

    public FillFormatter getFillFormatter() {
        return mFillFormatter;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }
}
