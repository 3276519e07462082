/*
 * Holds one position fix as plain values. set replaces all four together, so the getters read
 * values from the same call; before the first set, each reads 0.
 */
package com.prileren.android.tsport3.presentation.model;

/**
 * The phone's last known position, kept for the watch's GNSS assistance data.
 */
public class LocationInfo {

    private double latitude;

    private double longitude;

    private double altitude;

    private float accuracy;

    public void set(double latitude, double longitude, double altitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
