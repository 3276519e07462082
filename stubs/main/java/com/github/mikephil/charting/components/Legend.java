package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 2.1's Legend: a colour box and the label of each data set, under
 * the chart.
 */
public class Legend extends ComponentBase {
}
