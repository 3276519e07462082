/*
 * Immutable latitude and longitude pair; the constructor takes latitude first, while
 * Converter.getEncryPoint takes longitude first.
 */
package com.prileren.android.tsport3.utils;

/**
 * A map point in degrees.
 */
public class CPoint {

    private final double latitude;

    private final double longitude;

    public CPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
