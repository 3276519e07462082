/*
 * Keeps the paired watch's record in the table given by the base class. saveDevice clears the
 * table before inserting, so afterwards it holds just that record. getMyDevice answers with the
 * first row loaded.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.dao.SmartDeviceDao;
import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.datasource.DevicesDataSource;

import java.util.List;

/**
 * The record of the one paired watch.
 */
public class DevicesLocalDataSource extends LocalDataSource<SmartDevice, SmartDeviceDao> {

    public void getMyDevice(@NonNull DevicesDataSource.GetMyDeviceCallback callback) {
        List<SmartDevice> list = getAll();
        if (list.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            // If several rows are stored, only the first one loaded is answered.
            callback.onDeviceLoaded(list.get(0));
        }
    }

    public void saveDevice(@NonNull SmartDevice device) {
        // The delete and the insert run in one transaction, so an exception in the insert rolls
        // back the delete as well.
        mDaoSession.runInTx(() -> {
            deleteAll();
            insert(device);
        });
    }

    public void deleteDevice(SmartDevice device) {
        // A null device clears every row instead of failing.
        if (device == null) {
            deleteAll();
        } else {
            mDao.delete(device);
        }
    }

    @Override
    protected SmartDeviceDao getDao() {
        return mDaoSession.getSmartDeviceDao();
    }
}
