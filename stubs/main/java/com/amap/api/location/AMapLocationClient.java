package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the AMap location SDK's AMapLocationClient (the SDK can't be had here): answers
 * from Android's LocationManager, by the providers the option's mode names, and names the city
 * of the fix with Android's Geocoder, in the option's language. The listener hears on the main
 * thread: a fix (error code 0, the city empty when the Geocoder finds none) or an error code
 * when there is no location permission or no enabled provider.
 */
public class AMapLocationClient {

    static final int ERROR_NO_PERMISSION = 12;
    static final int ERROR_NO_PROVIDER = 13;
    private static final long UPDATE_INTERVAL = 2000;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    private final LocationListener mFixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(ERROR_NO_PERMISSION, "no location permission");
            return;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = mOption.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors
                && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            fail(ERROR_NO_PROVIDER, "location providers disabled");
            return;
        }

        if (!mOption.isOnceLocationLatest()) {
            // a cached fix will do: the newest one of the providers
            Location last = null;
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                deliver(last);
                if (mOption.isOnceLocation()) {
                    return;
                }
            }
        }
        if (mOption.isOnceLocation()) {
            manager.requestSingleUpdate(providers.get(0), mFixListener, Looper.getMainLooper());
        } else {
            manager.requestLocationUpdates(providers.get(0), UPDATE_INTERVAL, 0, mFixListener, Looper.getMainLooper());
        }
    }

    /** Stops the updates asked for; a later startLocation asks again. */
    public void stopLocation() {
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mFixListener);
    }

    /** Stops the updates and forgets the listener: the client is not used again. */
    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void fail(int code, String info) {
        final AMapLocation location = new AMapLocation("", code, info);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
            }
        });
    }

    /** Names the city off the main thread (the Geocoder may go to the network), then tells the listener. */
    private void deliver(Location fix) {
        final AMapLocation location = new AMapLocation(fix);
        new Thread() {
            @Override
            public void run() {
                location.setCity(cityOf(location));
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onLocationChanged(location);
                        }
                    }
                });
            }
        }.start();
    }

    private String cityOf(Location location) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        Locale locale;
        switch (mOption.getGeoLanguage()) {
            case EN:
                locale = Locale.ENGLISH;
                break;
            case ZH:
                locale = Locale.CHINESE;
                break;
            default:
                locale = Locale.getDefault();
        }
        try {
            List<Address> addresses = new Geocoder(mContext, locale)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            // no city for this fix
        }
        return "";
    }
}
