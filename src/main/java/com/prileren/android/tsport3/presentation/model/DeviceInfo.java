/*
 * Converts a stored SmartDevice record to a view model and back. fromEntity copies address, name,
 * chip type and firmware version and turns the stored sync time into display text; toEntity copies
 * the same four fields back but stamps the current time as the sync time, so the display string is
 * never written back.
 */
package com.prileren.android.tsport3.presentation.model;

import android.content.Context;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SmartDevice;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;

public class DeviceInfo {
    private String mAddress;
    private String mName;
    private String mChipType;
    private String mFirmwareVersion;
    private String mSyncTime;

    public static DeviceInfo fromEntity(Context context, SmartDevice smartDevice) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.mAddress = smartDevice.getAddress();
        deviceInfo.mName = smartDevice.getName();
        deviceInfo.mChipType = smartDevice.getChipType();
        deviceInfo.mFirmwareVersion = smartDevice.getFirmwareVersion();
        // The stored sync time is read as epoch milliseconds in the default zone; a moment from
        // today shows as the localized "today" string plus HH:mm:ss, such as "Today 14:05:09", and
        // anything older shows as yyyy-MM-dd HH:mm:ss.
        DateTime dateTime = new DateTime(smartDevice.getSync_time());
        if (DateUtils.isToday(dateTime)) {
            deviceInfo.mSyncTime = context.getString(R.string.today) + " " + dateTime.toString("HH:mm:ss");
        }else {
            deviceInfo.mSyncTime = dateTime.toString("yyyy-MM-dd HH:mm:ss");
        }
        return deviceInfo;
    }

    public static SmartDevice toEntity(DeviceInfo deviceInfo) {
        SmartDevice smartDevice = new SmartDevice();
        smartDevice.setAddress(deviceInfo.getAddress());
        smartDevice.setName(deviceInfo.getName());
        smartDevice.setChipType(deviceInfo.getChipType());
        smartDevice.setFirmwareVersion(deviceInfo.getFirmwareVersion());
        // Saving marks the record as synced now, regardless of the mSyncTime text this object
        // holds.
        smartDevice.setSync_time(System.currentTimeMillis());
        return smartDevice;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getChipType() {
        return mChipType;
    }

    public void setChipType(String chipType) {
        mChipType = chipType;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    /**
     * Holds only the text formatted by fromEntity; there is no setter, so an instance built any
     * other way returns null here.
     */
    public String getSyncTime() {
        return mSyncTime;
    }
}
