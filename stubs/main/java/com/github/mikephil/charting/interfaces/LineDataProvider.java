package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.LineData;

/**
 * Stand-in for MPAndroidChart 2.1's LineDataProvider: the line chart, as handed to a fill
 * formatter.
 */
public interface LineDataProvider {

    LineData getLineData();
}
