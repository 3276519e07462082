package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 2.1's BarEntry: the value of one bar, or of a stacked bar whose
 * parts are drawn bottom up in the data set's colours by their position in the stack.
 */
public class BarEntry extends Entry {

    private float[] mVals;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
        mVals = vals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float val : vals) {
            sum += val;
        }
        return sum;
    }

    /** The stacked parts, or null for a plain bar. */
    public float[] getVals() {
        return mVals;
    }
}
