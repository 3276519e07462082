package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Wheel picker over min..max in steps of an interval. The wheel inside holds the steps; the value
 * methods speak in stepped values: min 150, max 200, interval 10 offers 150, 160 ... 200.
 */
public class NumberPicker extends FrameLayout {

    private final android.widget.NumberPicker mWheel;
    private int mMinValue;
    private int mMaxValue;
    private int mInterval = 1;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWheel = new android.widget.NumberPicker(context);
        addView(mWheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        applyRange();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        applyRange();
    }

    public void setInterval(int interval) {
        mInterval = interval;
        applyRange();
    }

    /**
     * A value between two steps takes the step below it.
     */
    public void setValue(int value) {
        mWheel.setValue((value - mMinValue) / mInterval);
    }

    public int getValue() {
        return mMinValue + mWheel.getValue() * mInterval;
    }

    /**
     * Labels in place of the numbers, one per step.
     */
    public void setDisplayedValues(String[] displayedValues) {
        mWheel.setDisplayedValues(displayedValues);
    }

    private void applyRange() {
        String[] labels = new String[Math.max((mMaxValue - mMinValue) / mInterval, 0) + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(mMinValue + i * mInterval);
        }
        // the old labels may be fewer than the new steps: drop them before the range changes
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(labels.length - 1);
        mWheel.setDisplayedValues(labels);
    }
}
