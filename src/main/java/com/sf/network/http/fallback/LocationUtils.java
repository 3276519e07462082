/*
 * Returns the device's last known location, taken from GPS or else the network provider among the
 * enabled providers. It returns null when neither is enabled, when no fix is cached, or when the
 * call throws, for example without location permission. The LocationManager comes from the first
 * context passed in and is reused on later calls.
 */
package com.sf.network.http.fallback;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationUtils {

    private static LocationManager mLocationManager = null;

    /*获取当前位置的经纬度*/
    public static Location getLocation(Context content) {
        Location result = null;
        List<String> prolist;
        try {
            if (mLocationManager == null) {
                mLocationManager = ((LocationManager) content
                        .getSystemService(Context.LOCATION_SERVICE));
            }
            // true limits the list to enabled providers.
            prolist = mLocationManager.getProviders(true);
            // If GPS is enabled but has no cached fix, null is returned without trying the network
            // provider.
            if (prolist != null && prolist.contains(LocationManager.GPS_PROVIDER)) {
                result = mLocationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (prolist != null && prolist.contains(LocationManager.NETWORK_PROVIDER)) {
                result = mLocationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
