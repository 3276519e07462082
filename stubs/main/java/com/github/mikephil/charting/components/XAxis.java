package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 2.1's XAxis: the x labels, drawn under or over the data.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
