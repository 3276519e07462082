/*
 * Keeps whether an axis draws labels and grid lines, both on at first, and its grid and line
 * colours, gray at first.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart 2.1's AxisBase: whether an axis draws its labels, its grid lines,
 * and their colours.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean mDrawLabels = true;
    private boolean mDrawGridLines = true;
    private int mGridColor = Color.GRAY;
    private int mAxisLineColor = Color.GRAY;

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }
}
