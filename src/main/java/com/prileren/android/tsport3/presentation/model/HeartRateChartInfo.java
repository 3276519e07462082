/*
 * Holds one chart bar: the lowest and highest heart rate for a labelled period, filled by
 * HeartrateInfo's day, month and year builders.
 */
package com.prileren.android.tsport3.presentation.model;

public class HeartRateChartInfo {
    public int max;
    public int min;
    public String label;

    public HeartRateChartInfo(){}

    /**
     * Arguments come as min then max, the reverse of the field declaration order.
     */
    public HeartRateChartInfo(int min, int max, String label) {
        this.max = max;
        this.min = min;
        this.label = label;
    }

    @Override
    public String toString() {
        return "HeartRateChartInfo{" +
                "max=" + max +
                ", min=" + min +
                ", label='" + label + '\'' +
                '}';
    }
}
