package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 2.1's Entry (the chart library can't be had here): one value at
 * one x index of the chart's x labels.
 */
public class Entry {

    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
