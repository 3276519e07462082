package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationClientOption: which providers a fix may come
 * from, whether one fix ends the request, whether a cached fix will do, and the language the
 * city is named in.
 */
public class AMapLocationClientOption {

    public enum GeoLanguage {
        DEFAULT, ZH, EN
    }

    /** Battery_Saving: network only; Device_Sensors: GPS only; Hight_Accuracy: GPS, then network. */
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private GeoLanguage mGeoLanguage = GeoLanguage.DEFAULT;
    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private boolean mOnceLocation;
    private boolean mOnceLocationLatest;

    public AMapLocationClientOption setGeoLanguage(GeoLanguage language) {
        mGeoLanguage = language;
        return this;
    }

    GeoLanguage getGeoLanguage() {
        return mGeoLanguage;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mLocationMode = mode;
        return this;
    }

    AMapLocationMode getLocationMode() {
        return mLocationMode;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    boolean isOnceLocation() {
        return mOnceLocation;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        mOnceLocationLatest = latest;
        return this;
    }

    boolean isOnceLocationLatest() {
        return mOnceLocationLatest;
    }
}
