package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationListener (the SDK can't be had here): receives
 * each fix, or a failed one, from {@link AMapLocationClient}.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
