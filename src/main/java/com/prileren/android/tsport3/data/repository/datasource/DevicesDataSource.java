/*
 * Contract for the paired watch's record and its network services. Reads and checks answer through
 * callbacks that have separate success and failure methods. Saves, deletes and the firmware
 * download return directly.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.entities.Weather;

import java.util.ArrayList;

/**
 * The paired watch's record, and the network services for it: weather and firmware.
 */
public interface DevicesDataSource {

    interface GetMyDeviceCallback {
        void onDeviceLoaded(SmartDevice device);

        void onDataNotAvailable();
    }

    interface GetLocalWeatherCallback {
        void onGetWeatherSuccess(ArrayList<Weather> list);

        void onGetWeatherFailed();
    }

    /**
     * DevicesRemoteDataSource uses the one-argument offer for checkOTAVersion. It uses the
     * three-argument offer, with the new version number as the Object, for checkS11OTAVersion.
     */
    interface CheckOTAVersionCallback {
        void onUpdateFirmware(String url);

        void onUpdateFirmware(String url, Object object, String md5);

        void onNoNeedUpdate();
    }

    void getMyDevice(@NonNull GetMyDeviceCallback callback);

    /**
     * Replaces the stored record.
     */
    void saveDevice(@NonNull SmartDevice device);

    /**
     * null deletes every record.
     */
    void deleteDevice(SmartDevice device);

    void getLocalWeather(String city, @NonNull GetLocalWeatherCallback callback);

    /**
     * Version and release date are strings here, while checkS11OTAVersion takes an int version
     * plus the service URL to ask.
     */
    void checkOTAVersion(String version, String releaseDate, @NonNull CheckOTAVersionCallback callback);

    void checkS11OTAVersion(int version, String otaUrl, @NonNull CheckOTAVersionCallback callback);

    /**
     * The remote implementation blocks until the download ends and returns whether the file was
     * saved.
     */
    boolean downloadOTAVersion(String url, String file);
}
