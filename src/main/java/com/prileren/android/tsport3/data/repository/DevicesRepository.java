/*
 * Gives the paired watch one shared entry point. getInstance lazily builds a single repository
 * over a local source and a remote source and returns that same object afterwards. Reading, saving
 * and deleting the device record go to the local source, while weather lookup, firmware version
 * checks and firmware download go to the remote source. Each method only passes its arguments and
 * callback through, so results arrive however the chosen source delivers them.
 */
package com.prileren.android.tsport3.data.repository;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.DevicesLocalDataSource;
import com.prileren.android.tsport3.data.repository.datasource.remote.DevicesRemoteDataSource;

/**
 * The paired watch: its record on the phone, and the weather and firmware services for it.
 */
public class DevicesRepository implements DevicesDataSource {

    /**
     * Set once by getInstance and never cleared, so both sources live as long as the process.
     */
    private static DevicesRepository INSTANCE;

    private final DevicesLocalDataSource mLocalDataSource;

    private final DevicesRemoteDataSource mRemoteDataSource;

    private DevicesRepository(@NonNull DevicesLocalDataSource localDataSource,
                              @NonNull DevicesRemoteDataSource remoteDataSource) {
        mLocalDataSource = localDataSource;
        mRemoteDataSource = remoteDataSource;
    }

    /**
     * synchronized runs the check and the creation under the class lock, so two threads calling at
     * once cannot each build a repository.
     */
    public static synchronized DevicesRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DevicesRepository(new DevicesLocalDataSource(), new DevicesRemoteDataSource());
        }
        return INSTANCE;
    }

    @Override
    public void getMyDevice(@NonNull GetMyDeviceCallback callback) {
        mLocalDataSource.getMyDevice(callback);
    }

    @Override
    public void saveDevice(@NonNull SmartDevice device) {
        mLocalDataSource.saveDevice(device);
    }

    @Override
    public void deleteDevice(SmartDevice device) {
        mLocalDataSource.deleteDevice(device);
    }

    @Override
    public void getLocalWeather(String city, @NonNull GetLocalWeatherCallback callback) {
        mRemoteDataSource.getLocalWeather(city, callback);
    }

    @Override
    public void checkOTAVersion(String version, String releaseDate, @NonNull CheckOTAVersionCallback callback) {
        mRemoteDataSource.checkOTAVersion(version, releaseDate, callback);
    }

    @Override
    public void checkS11OTAVersion(int version, String otaUrl, @NonNull CheckOTAVersionCallback callback) {
        mRemoteDataSource.checkS11OTAVersion(version, otaUrl, callback);
    }

    /**
     * The one device call that returns a value directly instead of through a callback; the boolean
     * comes unchanged from the remote source.
     */
    @Override
    public boolean downloadOTAVersion(String url, String file) {
        return mRemoteDataSource.downloadOTAVersion(url, file);
    }
}
