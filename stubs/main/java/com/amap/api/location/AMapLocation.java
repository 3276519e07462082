package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's AMapLocation: an Android Location with the city found for
 * it and an error code (0 for a good fix) with its text.
 */
public class AMapLocation extends Location {

    private int mErrorCode;
    private String mErrorInfo = "success";
    private String mCity = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getCity() {
        return mCity;
    }

    void setCity(String city) {
        mCity = city == null ? "" : city;
    }
}
