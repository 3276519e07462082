/*
 * Reads cached positions from the platform location service, streams GPS updates to one app-wide
 * callback, and looks up the city for a position over HTTP. Each position read, registration and
 * unregistration checks a runtime location permission first, and returns null or does nothing when
 * it is missing. addLocationListener stores the callback in a static field and registers the
 * single static MyLocationListener, which forwards each fix to it; unRegisterListener removes that
 * same instance. getCity reports through the same stored callback, so a callback must already be
 * stored for its result to reach anyone.
 */
package com.prileren.android.tsport3.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {

    /**
     * Single callback shared by GPS updates and getCity results. Being static, a later
     * registration replaces an earlier one, and it stays set after unRegisterListener.
     */
    private static ILocationListener mLocationListener;

    /**
     * Receives position fixes, the resolved city name and lookup failures; onError is raised only
     * by getCity.
     */
    public interface ILocationListener {
        void onSuccessLocation(Location location);

        void onSuccessGetCity(String city);

        void onError();
    }

    /**
     * Minimum time between GPS updates in milliseconds, as passed to requestLocationUpdates.
     */
    private static final long REFRESH_TIME = 1000;

    /**
     * Minimum distance in meters between updates; zero means updates are not filtered by distance.
     */
    private static final float METER_POSITION = 0;

    /**
     * Kept as one static instance so that removeUpdates in unRegisterListener gets the very object
     * that was registered.
     */
    private static LocationListener listener = new MyLocationListener();

    /**
     * Forwards only onLocationChanged to the stored callback; status changes and provider on/off
     * changes are ignored.
     */
    private static class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // A fix that arrives before any callback was stored is dropped.
            if (mLocationListener != null) {
                mLocationListener.onSuccessLocation(location);
            }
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
    }

    /**
     * Returns the cached GPS fix without waiting for a new one. It is null when the fine
     * permission is missing, the GPS provider is off, or no fix has been cached yet.
     */
    public static Location getGPSLocation(@NonNull Context context) {
        Location location = null;
        LocationManager locationManager = getLocationManager(context);
        // The permission check comes before getLastKnownLocation, which would otherwise throw a
        // SecurityException.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return location;
    }

    /**
     * Works like getGPSLocation but for the network provider, which needs only the coarse
     * permission.
     */
    public static Location getNetWorkLocation(Context context) {
        Location location = null;
        LocationManager locationManager = getLocationManager(context);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return location;
    }

    /**
     * Lets the platform pick the best enabled provider for the criteria and returns that
     * provider's cached fix; a null criteria means no requirements.
     */
    public static Location getBestLocation(Context context, Criteria criteria) {
        LocationManager locationManager = getLocationManager(context);
        if (criteria == null) {
            criteria = new Criteria();
        }
        String providerName = locationManager.getBestProvider(criteria, true);
        // When no enabled provider matched, it falls back to the cached network fix, which then
        // does its own permission check.
        if (TextUtils.isEmpty(providerName)) {
            return getNetWorkLocation(context);
        }
        // Returns null only when both permissions are missing; with just one granted it still asks
        // the chosen provider.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return locationManager.getLastKnownLocation(providerName);
    }

    /**
     * Registers with the default one-second, zero-meter settings.
     */
    public static void addLocationListener(Context context, ILocationListener locationListener) {
        addLocationListener(context, REFRESH_TIME, METER_POSITION, locationListener);

    }

    public static void addLocationListener(Context context, long time, float meter, ILocationListener locationListener) {
        // A null callback keeps the one already stored, so passing null only re-registers for
        // updates.
        if (locationListener != null) {
            mLocationListener = locationListener;
        }
        // Recreates the forwarder if it was cleared; normally the static initializer has already
        // set it.
        if (listener == null){
            listener = new MyLocationListener();
        }
        LocationManager locationManager = getLocationManager(context);
        // Only the GPS provider is registered, and it needs the fine permission.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The platform delivers these updates on the calling thread's Looper, so the caller's
        // thread needs one. Calling this again with the same listener replaces the earlier request
        // rather than adding a second one.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time, meter, listener);

    }

    /**
     * Stops GPS updates for the shared forwarder. A null context is ignored, and the stored
     * callback is not cleared.
     */
    public static void unRegisterListener(Context context) {
        if (context == null){
            return;
        }
        if (listener != null) {
            LocationManager locationManager = getLocationManager(context);
            // Unlike registration, it goes ahead when either permission is granted.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.removeUpdates(listener);
        }

    }

    private static LocationManager getLocationManager(@NonNull Context context) {
        return (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
    }

    /**
     * 通过 Google 地理编码服务解析位置所在城市
     *
     * @param location
     */
    public static void getCity(final Context context, final Location location) {
        // The HTTP call blocks, so it runs on a new thread, and every callback from here fires on
        // that thread, not the main thread.
        new Thread() {

            public void run() {

                OkHttpClient mOkHttpClient = new OkHttpClient();
                String key = "";
                try {
                    // The key is read from the app's manifest meta-data under the Maps API key
                    // name. If the package lookup fails, key keeps its initial value and the
                    // request is still sent.
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    key = appInfo.metaData.getString("com.google.android.maps.v2.API_KEY");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    // The spaces (%20) around the lat,lng pair are part of the query. Only baseUrl
                    // is logged, so the key never reaches the log. The system property
                    // tsport3.geocode points the lookup at another host.
                    String baseUrl = System.getProperty("tsport3.geocode", "https://maps.google.com") + "/maps/api/geocode/json?latlng=%20" + location.getLatitude() + "," + location.getLongitude() + "%20&language=en-US&sensor=true&key=";
                    String url = baseUrl + key;
                    Log.i("getCity", "url:" + baseUrl);
                    Request request = new Request.Builder().url(url).build();
                    // execute blocks until the response arrives; network failures land in the
                    // IOException branch and raise onError.
                    Response response = mOkHttpClient.newCall(request).execute();
                    String jsons = response.body().string();
                    JSONObject jsobjOrigin = new JSONObject(jsons);
                    JSONArray jsonArray = jsobjOrigin.getJSONArray("results");
                    // Only the first result is used; an empty results array makes getJSONObject(0)
                    // throw, which ends in onError.
                    JSONObject firstResult = jsonArray.getJSONObject(0);
                    JSONArray jarray = firstResult.getJSONArray("address_components");// address_components
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject obj = jarray.getJSONObject(i);
                        // getString on an array field returns its JSON text, so the check below
                        // needs exactly that order and spelling of the two types.
                        String types = obj.getString("types");
                        if ("[\"locality\",\"political\"]".equals(types)) {
                            String locality = obj.getString("long_name");
                            // onSuccessGetCity fires once per matching component. It can therefore
                            // fire more than once, or not at all, and no onError is raised when
                            // nothing matches.
                            if (mLocationListener != null) {
                                mLocationListener.onSuccessGetCity(locality);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mLocationListener != null) {
                        mLocationListener.onError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mLocationListener != null) {
                        mLocationListener.onError();
                    }
                }
            }

        }.start();
    }
}
